/*
 * Carries a papers-list entry across Android components as a Parcelable, writing type and then
 * both vNew and vPic, whichever of them is set.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the papers list: type "new" holds a paper (vNew), "pic" a poster (vPic).
 */
public class NewItem implements Parcelable {
    public String type;
    public PaperInfo vNew;
    public NewsPic vPic;

    public NewItem() {
    }

    /**
     * Reads type, vNew and vPic in the order writeToParcel writes them; each nested object is
     * found through its own class loader, and a null that was written comes back null.
     */
    protected NewItem(Parcel in) {
        this.type = in.readString();
        this.vNew = in.readParcelable(PaperInfo.class.getClassLoader());
        this.vPic = in.readParcelable(NewsPic.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.vNew, flags);
        dest.writeParcelable(this.vPic, flags);
    }

    public static final Creator<NewItem> CREATOR = new Creator<NewItem>() {
        @Override
        public NewItem createFromParcel(Parcel source) {
            return new NewItem(source);
        }

        @Override
        public NewItem[] newArray(int size) {
            return new NewItem[size];
        }
    };
}

/*
 * Carries a tag across Android components as a Parcelable of twelve strings, written and read in
 * declaration order. Both spellings of the kind and id fields are kept and parcelled separately,
 * so toptype and topType are independent values.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag (type, zone, year ...) of a movie, wei or paper. toptype says which kind of content it
 * belongs to; gw2c is the script a tap runs. Some older screens name fields topType and tagId.
 */
public class TagItem implements Parcelable {
    public String id;
    public String name;
    public String type;
    public String toptype;
    /**
     * Independent of toptype: nothing copies one into the other, so a reader must check whichever
     * spelling was filled.
     */
    public String topType;
    public String tagId;
    public String gw2c;
    public String color;
    public String hot;
    public String pk;
    public String image;
    public String img;

    public TagItem() {
    }

    /**
     * Reads the twelve strings in the order writeToParcel writes them; adding or moving a field on
     * one side only misaligns every later value.
     */
    protected TagItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.toptype = in.readString();
        this.topType = in.readString();
        this.tagId = in.readString();
        this.gw2c = in.readString();
        this.color = in.readString();
        this.hot = in.readString();
        this.pk = in.readString();
        this.image = in.readString();
        this.img = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.toptype);
        dest.writeString(this.topType);
        dest.writeString(this.tagId);
        dest.writeString(this.gw2c);
        dest.writeString(this.color);
        dest.writeString(this.hot);
        dest.writeString(this.pk);
        dest.writeString(this.image);
        dest.writeString(this.img);
    }

    /**
     * The framework finds this CREATOR by name to rebuild TagItem objects, as MovieInfo does when
     * it reads its tagmap list.
     */
    public static final Creator<TagItem> CREATOR = new Creator<TagItem>() {
        @Override
        public TagItem createFromParcel(Parcel source) {
            return new TagItem(source);
        }

        @Override
        public TagItem[] newArray(int size) {
            return new TagItem[size];
        }
    };
}

/*
 * Carries an account's id and name between Android components as a Parcelable: writeToParcel
 * writes the two strings in a set order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A cash account bound to the wallet (Gson names the fields as the JSON does). */
public class AccountInfo implements Parcelable {
    public String id;
    public String account_name;

    public AccountInfo() {
    }

    /**
     * The read order must match writeToParcel exactly, so a new field has to be added at the same
     * place in both methods.
     */
    protected AccountInfo(Parcel in) {
        this.id = in.readString();
        this.account_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.account_name);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}

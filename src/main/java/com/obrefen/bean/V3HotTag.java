/*
 * Holds an int id and three strings and makes them Parcelable. There is no Parcel constructor.
 * Instead, the CREATOR builds an instance with the implicit no-argument constructor and assigns
 * the fields itself, in the same order that writeToParcel writes them.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class  V3HotTag implements Parcelable{
    public int id;
    public String name;
    public String color;
    public String online_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.color);
        dest.writeString(this.online_time);
    }

    public static final Parcelable.Creator<V3HotTag> CREATOR = new Parcelable.Creator<V3HotTag>(){
        @Override
        public V3HotTag createFromParcel(Parcel in){
            // Reads must follow writeToParcel exactly: the int comes first, then name, color and
            // online_time.
            V3HotTag tag = new V3HotTag();
            tag.id = in.readInt();
            tag.name = in.readString();
            tag.color = in.readString();
            tag.online_time = in.readString();
            return tag;
        }
        @Override
        public V3HotTag[] newArray(int size){
            return new V3HotTag[size];
        }

    };
}

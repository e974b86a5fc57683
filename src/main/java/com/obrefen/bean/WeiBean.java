/*
 * Holds one item's fields and moves seventeen of them through a Parcel. writeToParcel and the
 * CREATOR follow one hand-kept order, which is not declaration order, so both sides must change
 * together. Fields that the parcel skips keep their initializer values after unparcelling, because
 * the CREATOR starts from a fresh WeiBean.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeiBean implements Parcelable{
    public String id = "0";
    public String cachetime= "0";
    public int pos = 0;
    public String title = "";
    public String intro = "";
    public String linkname = "";
    public String linkid = "0";
    /**
     * channelname is never written to the parcel, so after a round trip it is reset to "" even
     * though channelid survives.
     */
    public String channelname = "";
    public String channelid = "0";
    public String lastname = "没有连载关联";
    public String lastid = "0";
    public String tags = "";
    public String activeid = "0";
    public boolean isGf = false;
    public boolean isAddTop = false;
    /**
     * Starts as an empty list, but the CREATOR replaces it with the result of
     * createTypedArrayList, which is null if a null list was written.
     */
    public ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
    public ArrayList<MovieBean> relationList;//关联的动画列表
    public String topImage = "";   //用来显示顶部最后一个加图标
    // The older draft screens keep these; they are not parcelled.
    public String cacheTime;
    public String description = "";
    public String channelName;
    public String channelId = "0";
    public String linkName;
    public String linkId = "0";
    public String lastName;
    public String lastId = "0";
    public String activeId = "0";
    public ArrayList<ImageItem> items;
    public ArrayList stories;
    public ArrayList relations;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cachetime);
        dest.writeString(this.title);
        // pos is written between title and intro rather than in declaration order. The CREATOR
        // reads it at the same spot, and moving either call alone would misread every later value.
        dest.writeInt(this.pos);
        dest.writeString(this.intro);
        dest.writeString(this.linkname);
        dest.writeString(this.linkid);
        dest.writeString(this.lastname);
        dest.writeString(this.lastid);
        dest.writeString(this.tags);
        dest.writeString(this.activeid);
        dest.writeString(this.channelid);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The CREATOR treats any
        // nonzero byte as true.
        dest.writeByte(this.isGf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAddTop ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.dataList);
        dest.writeTypedList(this.relationList);
        dest.writeString(this.topImage);
    }

    public static final Parcelable.Creator<WeiBean> CREATOR = new Parcelable.Creator<WeiBean>() {
        public WeiBean createFromParcel(Parcel source) {
            // Fields the parcel skips keep this fresh instance's values. For example, description
            // stays "" and linkId stays "0".
            WeiBean bean = new WeiBean();
            bean.id = source.readString();
            bean.cachetime = source.readString();
            bean.title = source.readString();
            bean.pos = source.readInt();
            bean.intro = source.readString();
            bean.linkname = source.readString();
            bean.linkid = source.readString();
            bean.lastname = source.readString();
            bean.lastid = source.readString();
            bean.tags = source.readString();
            bean.activeid = source.readString();
            bean.channelid = source.readString();
            bean.isGf = source.readByte() != 0;
            bean.isAddTop = source.readByte() != 0;
            bean.dataList = source.createTypedArrayList(ImageItem.CREATOR);
            bean.relationList = source.createTypedArrayList(MovieBean.CREATOR);
            bean.topImage = source.readString();
            return bean;
        }

        public WeiBean[] newArray(int size) {
            return new WeiBean[size];
        }
    };
}

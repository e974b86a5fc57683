/*
 * Holds an item's fields and carries fourteen of them through a Parcel. writeToParcel and the
 * CREATOR follow one hand-kept order, with pos written after title rather than in declaration
 * order. The layout matches WeiBean's through activeid but has no channelid, relationList or
 * topImage, so a parcel written by one class cannot be read by the other's CREATOR.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 缓存到本地对象
 */
public class WeiCacheBean implements Parcelable{
    public String id = "0";
    public String cachetime= "0";
    public int pos = 0;
    public String title = "";
    public String intro = "";
    /**
     * linkname and lastname start with non-empty literal defaults. A parcel round trip replaces
     * them with whatever values were written.
     */
    public String linkname = "原创频道";
    public String linkid = "0";
    public String lastname = "没有连载关联";
    public String lastid = "0";
    public String tags = "";
    public String activeid = "0";
    public boolean isGf = false;
    public boolean isAddTop = false;
    /**
     * Unlike WeiBean's dataList, this field starts null. writeTypedList and createTypedArrayList
     * keep a null list as null across a round trip.
     */
    public ArrayList<ImageItem> dataList;  //用作图片存储
    // The older draft screens (pickers, uploader) keep these; they are not parcelled.
    public String cacheId;
    public String weiId;
    public String sortId = "0";
    public String createState = "0";
    public String movieId;
    public String movieName;
    public String channelId = "0";
    public String channelName;
    public String activeId = "0";
    public String linkOpus;
    public String serialised;
    public String desc;
    public String cover;
    public String groupId;
    public int coverIndex;
    public int position;
    public boolean fromGallery;
    public boolean gifCover;
    public boolean useImageDisplayer;
    public ArrayList<ImageItem> images;
    public ArrayList<ImageItem> imageItems;
    public ArrayList<ImageItem> imageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cachetime);
        dest.writeString(this.title);
        dest.writeInt(this.pos);
        dest.writeString(this.intro);
        dest.writeString(this.linkname);
        dest.writeString(this.linkid);
        dest.writeString(this.lastname);
        dest.writeString(this.lastid);
        dest.writeString(this.tags);
        dest.writeString(this.activeid);
        // Each boolean is one byte, 1 or 0. On read, any nonzero byte counts as true.
        dest.writeByte(this.isGf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAddTop ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.dataList);
    }

    public static final Parcelable.Creator<WeiCacheBean> CREATOR = new Parcelable.Creator<WeiCacheBean>() {
        public WeiCacheBean createFromParcel(Parcel source) {
            // Fields outside the parcel keep this fresh instance's values. For example, sortId and
            // createState stay "0", coverIndex stays 0 and fromGallery stays false.
            WeiCacheBean bean = new WeiCacheBean();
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
            bean.isGf = source.readByte() != 0;
            bean.isAddTop = source.readByte() != 0;
            bean.dataList = source.createTypedArrayList(ImageItem.CREATOR);
            return bean;
        }

        public WeiCacheBean[] newArray(int size) {
            return new WeiCacheBean[size];
        }
    };
}

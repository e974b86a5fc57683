/*
 * Passes a picture between Android components as a Parcelable by writing 25 strings, then 4 ints,
 * then 5 flags as bytes, in declaration order, and reading them back in the same order. Near-alike
 * fields such as path, localPath and imagePath, or isSelected and selected, are separate values:
 * each is parcelled on its own, and nothing here copies one into another.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a wei in the making: a phone photo (path, thumbnail), a picture from the
 * official galleries (imgurl) or one already uploaded (url). posinfo and selectIndex are its place
 * among the selected pictures, 0 when not selected.
 */
public class ImageItem implements Parcelable {
    public String id;
    public String imageId;
    public String imageName;
    public String imageIntro;
    public String imageSize;
    public String imgurl;
    public String imageUrl;
    public String url;
    public String thumbUrl;
    public String remoteUrl;
    public String path;
    public String localPath;
    public String imagePath;
    public String thumbPath;
    public String thumbnail;
    public String thumbnailPath;
    public String name;
    public String title;
    public String text;
    public String desc;
    public String description;
    public String intro;
    public String date;
    public String time;
    /**
     * size is text, like imageSize, and both are separate from width and height.
     */
    public String size;
    /**
     * width and height are ints starting at 0, so an item whose size was never set reads as 0 by
     * 0.
     */
    public int width;
    public int height;
    /**
     * posinfo and selectIndex are two separate ints: setting one does not change the other, and
     * both start at 0, the unselected value.
     */
    public int posinfo;
    public int selectIndex;
    /**
     * isImage is the only field with a starting value, true, so a fresh item counts as an image
     * until set otherwise; the parcel carries whatever value it holds at writing.
     */
    public boolean isImage = true;
    public boolean isInfo;
    public boolean isDel;
    public boolean isSelected;
    public boolean selected;

    public ImageItem() {
    }

    /**
     * Reads mirror writeToParcel: strings first, then ints with readInt, then flags with readByte,
     * where any nonzero byte reads as true. Changing the order or count on one side only makes
     * later reads take bytes meant for other fields.
     */
    protected ImageItem(Parcel in) {
        this.id = in.readString();
        this.imageId = in.readString();
        this.imageName = in.readString();
        this.imageIntro = in.readString();
        this.imageSize = in.readString();
        this.imgurl = in.readString();
        this.imageUrl = in.readString();
        this.url = in.readString();
        this.thumbUrl = in.readString();
        this.remoteUrl = in.readString();
        this.path = in.readString();
        this.localPath = in.readString();
        this.imagePath = in.readString();
        this.thumbPath = in.readString();
        this.thumbnail = in.readString();
        this.thumbnailPath = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.desc = in.readString();
        this.description = in.readString();
        this.intro = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        this.size = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.posinfo = in.readInt();
        this.selectIndex = in.readInt();
        this.isImage = in.readByte() != 0;
        this.isInfo = in.readByte() != 0;
        this.isDel = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imageId);
        dest.writeString(this.imageName);
        dest.writeString(this.imageIntro);
        dest.writeString(this.imageSize);
        dest.writeString(this.imgurl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.url);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.path);
        dest.writeString(this.localPath);
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbPath);
        dest.writeString(this.thumbnail);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.desc);
        dest.writeString(this.description);
        dest.writeString(this.intro);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.posinfo);
        dest.writeInt(this.selectIndex);
        // Flags are written last, after the ints, so a new flag added at the end of both methods
        // leaves earlier fields in place.
        dest.writeByte((byte) (this.isImage ? 1 : 0));
        dest.writeByte((byte) (this.isInfo ? 1 : 0));
        dest.writeByte((byte) (this.isDel ? 1 : 0));
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * CREATOR is found by this exact name, and newArray returns an array of nulls of the given
     * length.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}

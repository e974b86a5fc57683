/*
 * Holds one movie as the v3 screens read it and carries it between Android components through a
 * Parcel. Many values come in several spellings (subTitle and subtitle, desc and description,
 * cover, coverUrl and imageUrl), and each spelling is its own field that is parcelled on its own.
 * writeToParcel writes the strings, then the one int, the five flags as bytes, the four lists and
 * the two Serializable blocks, and the Parcel constructor reads them back in that same order. Any
 * field out of step shifts every value after it.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A movie as the v3 screens read it (intro, album, reader).
 */
public class V3MovieInfo implements Parcelable {
    public String id;
    public String movieId;
    public String name;
    public String title;
    public String subTitle;
    public String subtitle;
    public String tagLine;
    public String description;
    public String desc;
    public String area;
    public String genre;
    public String year;
    public String tagsText;
    public String poster;
    public String cover;
    public String coverUrl;
    public String imageUrl;
    public String bigPic;
    public String level;
    public String pageCount;
    public String downCount;
    public String commentTotal;
    public String commentCount;
    public String danmakuCount;
    public String score;
    public String scoreCount;
    public String userScore;
    public String userComment;
    public String myComment;
    public String ratingText;
    public String ratingCount;
    public String totalScore;
    public String updateTime;
    public String releaseInfo;
    public String linkId;
    public String seasonId;
    public String tagFlag;
    public String onlineTime;
    public String extraInfo;
    public String extraNote;
    public String titleInfo;
    public String titleDetail;
    public String sharePath;
    public String shareSlug;
    public String shareSuffix;
    public String shareTitle;
    public String baseTime;
    public String keepTime;
    public String time;
    public int onlineState;
    public boolean collected;
    public boolean isDing;
    public boolean isFavorite;
    public boolean favorited;
    public boolean paidContent;
    public ArrayList<GraphMaker> makers;
    public ArrayList<GraphMaker> authors;
    public ArrayList<GraphMaker> graphMakers;
    public ArrayList<TagItem> tags;
    public Extra extra;
    public Info info;

    public V3MovieInfo() {
    }

    /**
     * Reads back what writeToParcel wrote, field for field and in the same sequence. The Parcel
     * carries no names, so one read too many or too few gives every later field the wrong value.
     */
    protected V3MovieInfo(Parcel in) {
        this.id = in.readString();
        this.movieId = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.subtitle = in.readString();
        this.tagLine = in.readString();
        this.description = in.readString();
        this.desc = in.readString();
        this.area = in.readString();
        this.genre = in.readString();
        this.year = in.readString();
        this.tagsText = in.readString();
        this.poster = in.readString();
        this.cover = in.readString();
        this.coverUrl = in.readString();
        this.imageUrl = in.readString();
        this.bigPic = in.readString();
        this.level = in.readString();
        this.pageCount = in.readString();
        this.downCount = in.readString();
        this.commentTotal = in.readString();
        this.commentCount = in.readString();
        this.danmakuCount = in.readString();
        this.score = in.readString();
        this.scoreCount = in.readString();
        this.userScore = in.readString();
        this.userComment = in.readString();
        this.myComment = in.readString();
        this.ratingText = in.readString();
        this.ratingCount = in.readString();
        this.totalScore = in.readString();
        this.updateTime = in.readString();
        this.releaseInfo = in.readString();
        this.linkId = in.readString();
        this.seasonId = in.readString();
        this.tagFlag = in.readString();
        this.onlineTime = in.readString();
        this.extraInfo = in.readString();
        this.extraNote = in.readString();
        this.titleInfo = in.readString();
        this.titleDetail = in.readString();
        this.sharePath = in.readString();
        this.shareSlug = in.readString();
        this.shareSuffix = in.readString();
        this.shareTitle = in.readString();
        this.baseTime = in.readString();
        this.keepTime = in.readString();
        this.time = in.readString();
        // onlineState is the only int, and it sits between the strings and the flag bytes, just as
        // in writeToParcel.
        this.onlineState = in.readInt();
        // Each flag travels as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads as true. So collected = true goes out as 1 and comes back as true.
        this.collected = in.readByte() != 0;
        this.isDing = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.favorited = in.readByte() != 0;
        this.paidContent = in.readByte() != 0;
        // The three GraphMaker lists and the tag list are rebuilt with their types' CREATORs. A
        // list written as null comes back as null, not as an empty list, so readers must still
        // check for null.
        this.makers = in.createTypedArrayList(GraphMaker.CREATOR);
        this.authors = in.createTypedArrayList(GraphMaker.CREATOR);
        this.graphMakers = in.createTypedArrayList(GraphMaker.CREATOR);
        this.tags = in.createTypedArrayList(TagItem.CREATOR);
        // Extra and Info are nested Serializable classes, so they go through Java serialization
        // instead of Parcelable. The casts hold because writeToParcel writes exactly these two
        // objects at this point, and a null field comes back null.
        this.extra = (Extra) in.readSerializable();
        this.info = (Info) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in the order the Parcel constructor reads them. A new field must go
        // into both methods at the same position.
        dest.writeString(this.id);
        dest.writeString(this.movieId);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.subtitle);
        dest.writeString(this.tagLine);
        dest.writeString(this.description);
        dest.writeString(this.desc);
        dest.writeString(this.area);
        dest.writeString(this.genre);
        dest.writeString(this.year);
        dest.writeString(this.tagsText);
        dest.writeString(this.poster);
        dest.writeString(this.cover);
        dest.writeString(this.coverUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.bigPic);
        dest.writeString(this.level);
        dest.writeString(this.pageCount);
        dest.writeString(this.downCount);
        dest.writeString(this.commentTotal);
        dest.writeString(this.commentCount);
        dest.writeString(this.danmakuCount);
        dest.writeString(this.score);
        dest.writeString(this.scoreCount);
        dest.writeString(this.userScore);
        dest.writeString(this.userComment);
        dest.writeString(this.myComment);
        dest.writeString(this.ratingText);
        dest.writeString(this.ratingCount);
        dest.writeString(this.totalScore);
        dest.writeString(this.updateTime);
        dest.writeString(this.releaseInfo);
        dest.writeString(this.linkId);
        dest.writeString(this.seasonId);
        dest.writeString(this.tagFlag);
        dest.writeString(this.onlineTime);
        dest.writeString(this.extraInfo);
        dest.writeString(this.extraNote);
        dest.writeString(this.titleInfo);
        dest.writeString(this.titleDetail);
        dest.writeString(this.sharePath);
        dest.writeString(this.shareSlug);
        dest.writeString(this.shareSuffix);
        dest.writeString(this.shareTitle);
        dest.writeString(this.baseTime);
        dest.writeString(this.keepTime);
        dest.writeString(this.time);
        dest.writeInt(this.onlineState);
        // Each flag is written as the byte 1 or 0, which the constructor turns back into a boolean
        // with != 0.
        dest.writeByte((byte) (this.collected ? 1 : 0));
        dest.writeByte((byte) (this.isDing ? 1 : 0));
        dest.writeByte((byte) (this.isFavorite ? 1 : 0));
        dest.writeByte((byte) (this.favorited ? 1 : 0));
        dest.writeByte((byte) (this.paidContent ? 1 : 0));
        // writeTypedList writes a list's length and then each element through the element's own
        // writeToParcel. A null list is marked as such and is read back as null.
        dest.writeTypedList(this.makers);
        dest.writeTypedList(this.authors);
        dest.writeTypedList(this.graphMakers);
        dest.writeTypedList(this.tags);
        // Extra and Info go through Java serialization together with their String fields. A null
        // block is written as null, so readSerializable gives null back.
        dest.writeSerializable(this.extra);
        dest.writeSerializable(this.info);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a V3MovieInfo from a Parcel,
     * such as an Intent extra or an object read by another object's readParcelable.
     */
    public static final Creator<V3MovieInfo> CREATOR = new Creator<V3MovieInfo>() {
        @Override
        public V3MovieInfo createFromParcel(Parcel source) {
            return new V3MovieInfo(source);
        }

        @Override
        public V3MovieInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for Android to fill
            // when it reads an array of movies.
            return new V3MovieInfo[size];
        }
    };

    /** The maker's line on the intro page. */
    public static class Extra implements Serializable {
        public String authorName;
        public String intro;
        public String dingCount;
    }

    /** The three info lines under an album's poster. */
    public static class Info implements Serializable {
        public String firstLine;
        public String secondLine;
        public String thirdLine;
    }
}

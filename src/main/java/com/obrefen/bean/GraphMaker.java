/*
 * Moves a user between Android components as a Parcelable by writing each of its 46 string fields
 * in declaration order and reading them back in that same order. It has no other methods, so
 * paired spellings such as belike and beLike are wholly separate values: each is parcelled on its
 * own, and neither is copied into the other.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user: a maker of graphs and weis, a commenter, a follower. Gson fills it from the user JSON,
 * whose keys the lower-case fields carry; the camel-case ones are what older screens fill by hand.
 */
public class GraphMaker implements Parcelable {
    /**
     * Every field is a string, counts and flags included, so callers parse numbers such as fans or
     * level themselves and must allow for null when a field was never set.
     */
    public String id;
    public String name;
    public String avatar;
    public String sex;
    public String role;
    public String level;
    public String feeling;
    public String works;
    public String fans;
    public String follow;
    /**
     * isfollow is kept apart from follow, and this class never derives one from the other.
     */
    public String isfollow;
    public String like;
    public String belike;
    public String becai;
    public String bekeep;
    public String beplayed;
    public String beshare;
    public String befollow;
    /**
     * These camel-case counters match the lower-case set above by name only, so a screen that
     * reads beLike sees null if only belike was filled.
     */
    public String beLike;
    public String beCai;
    public String beKeep;
    public String bePlayed;
    public String beShare;
    public String beFollow;
    public String avatar_bg;
    public String avatarBg;
    public String comment_all;
    public String comment_new;
    public String commentAll;
    public String commentNew;
    /**
     * follow_time and follow_show_time sit beside followTime and followShowTime, and nothing here
     * keeps the snake-case and camel-case pairs in step.
     */
    public String follow_time;
    public String follow_show_time;
    public String followTime;
    public String followShowTime;
    public String addtime;
    public String showtime;
    public String shield_time;
    public String shield_show_time;
    /**
     * The fields from authorId on have no snake-case twin in this class.
     */
    public String authorId;
    public String movieCount;
    public String readCount;
    public String fanCount;
    public String likeCount;
    public String currentChapter;
    public String totalChapters;
    public String purchaseFlag;

    public GraphMaker() {
    }

    /**
     * Reads the 46 strings in exactly the order writeToParcel writes them. If one read were
     * dropped, each later field would take the string meant for the field before it.
     */
    protected GraphMaker(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.sex = in.readString();
        this.role = in.readString();
        this.level = in.readString();
        this.feeling = in.readString();
        this.works = in.readString();
        this.fans = in.readString();
        this.follow = in.readString();
        this.isfollow = in.readString();
        this.like = in.readString();
        this.belike = in.readString();
        this.becai = in.readString();
        this.bekeep = in.readString();
        this.beplayed = in.readString();
        this.beshare = in.readString();
        this.befollow = in.readString();
        this.beLike = in.readString();
        this.beCai = in.readString();
        this.beKeep = in.readString();
        this.bePlayed = in.readString();
        this.beShare = in.readString();
        this.beFollow = in.readString();
        this.avatar_bg = in.readString();
        this.avatarBg = in.readString();
        this.comment_all = in.readString();
        this.comment_new = in.readString();
        this.commentAll = in.readString();
        this.commentNew = in.readString();
        this.follow_time = in.readString();
        this.follow_show_time = in.readString();
        this.followTime = in.readString();
        this.followShowTime = in.readString();
        this.addtime = in.readString();
        this.showtime = in.readString();
        this.shield_time = in.readString();
        this.shield_show_time = in.readString();
        this.authorId = in.readString();
        this.movieCount = in.readString();
        this.readCount = in.readString();
        this.fanCount = in.readString();
        this.likeCount = in.readString();
        this.currentChapter = in.readString();
        this.totalChapters = in.readString();
        this.purchaseFlag = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in declaration order; null strings are allowed, since writeString and readString
        // carry null through.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.sex);
        dest.writeString(this.role);
        dest.writeString(this.level);
        dest.writeString(this.feeling);
        dest.writeString(this.works);
        dest.writeString(this.fans);
        dest.writeString(this.follow);
        dest.writeString(this.isfollow);
        dest.writeString(this.like);
        dest.writeString(this.belike);
        dest.writeString(this.becai);
        dest.writeString(this.bekeep);
        dest.writeString(this.beplayed);
        dest.writeString(this.beshare);
        dest.writeString(this.befollow);
        dest.writeString(this.beLike);
        dest.writeString(this.beCai);
        dest.writeString(this.beKeep);
        dest.writeString(this.bePlayed);
        dest.writeString(this.beShare);
        dest.writeString(this.beFollow);
        dest.writeString(this.avatar_bg);
        dest.writeString(this.avatarBg);
        dest.writeString(this.comment_all);
        dest.writeString(this.comment_new);
        dest.writeString(this.commentAll);
        dest.writeString(this.commentNew);
        dest.writeString(this.follow_time);
        dest.writeString(this.follow_show_time);
        dest.writeString(this.followTime);
        dest.writeString(this.followShowTime);
        dest.writeString(this.addtime);
        dest.writeString(this.showtime);
        dest.writeString(this.shield_time);
        dest.writeString(this.shield_show_time);
        dest.writeString(this.authorId);
        dest.writeString(this.movieCount);
        dest.writeString(this.readCount);
        dest.writeString(this.fanCount);
        dest.writeString(this.likeCount);
        dest.writeString(this.currentChapter);
        dest.writeString(this.totalChapters);
        dest.writeString(this.purchaseFlag);
    }

    /**
     * The Parcelable machinery finds CREATOR by this exact name. createFromParcel hands the parcel
     * to the protected constructor, and newArray makes an array of nulls of the given size.
     */
    public static final Creator<GraphMaker> CREATOR = new Creator<GraphMaker>() {
        @Override
        public GraphMaker createFromParcel(Parcel source) {
            return new GraphMaker(source);
        }

        @Override
        public GraphMaker[] newArray(int size) {
            return new GraphMaker[size];
        }
    };
}

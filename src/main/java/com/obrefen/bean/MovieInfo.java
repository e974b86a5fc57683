/*
 * Gson, Parcel and Java serialization each move this movie, and the Parcel path is the one with a
 * strict layout. The Parcel constructor and writeToParcel both walk the same sequence: the
 * thirty-seven strings in declaration order, then coming and y_read, then isLove and isSc as
 * bytes, then readdata, users and tagmap. Several older accessors go by other names than the
 * fields they touch, and the cai, ding and played accessors read and write inside readdata rather
 * than on this object.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A movie told in pictures. Gson fills it from the movie JSON, whose keys the fields carry
 * (gmscoreusers excepted); readdata holds its counters, users its makers and tagmap its tags.
 * The older screens pass it as Serializable, filled by the setters (users and tagmap unset).
 */
public class MovieInfo implements Parcelable, Serializable {
    public String id;
    public String name;
    public String subtitle;
    public String intro;
    public String author;
    public String actor;
    public String bpic;
    public String spic;
    public String pic;
    public String score;
    public String gmscore;
    /**
     * Gson maps the JSON key gmscoreusers onto this differently spelled field; without the
     * annotation Gson would look for a key spelled like the field and leave it null.
     */
    @SerializedName("gmscoreusers")
    public String gmsorceusers;
    public String gmsorceusers_txt;
    public String usersorce;
    public String showtime;
    public String onlinetime;
    public String comingtime;
    public String zone;
    public String zoneid;
    public String tagstr;
    public String tag_icon;
    public String nametag;
    public String badge_text;
    public String badge_color;
    public String editornote;
    public String comments;
    public String poptxts;
    public String formattime;
    public String seasonid;
    public String totalpage;
    public String totalsize;
    public String reading_time;
    public String sum;
    public String top;
    public String orkey;
    public String jian;
    public String hot;
    /**
     * setComing stores 1 or 0 here, while Gson writes whatever integer the JSON carries.
     */
    public int coming;
    public int y_read;
    public boolean isLove;
    public boolean isSc;
    /**
     * Starts as an empty ReadData so the readdata accessors can write into it before any data
     * arrives; Parcel reading replaces it with what was written, which is null if readdata was
     * null at writing time.
     */
    public ReadData readdata = new ReadData();
    /**
     * Null after the no-argument constructor; writeTypedList and createTypedArrayList carry a null
     * list through a Parcel as null.
     */
    public ArrayList<GraphMaker> users;
    public ArrayList<TagItem> tagmap;

    /**
     * Gson builds objects through this constructor, so readdata keeps its fresh ReadData unless
     * the JSON has a readdata key.
     */
    public MovieInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added, removed or moved on one side
     * only misaligns every later read.
     */
    protected MovieInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.subtitle = in.readString();
        this.intro = in.readString();
        this.author = in.readString();
        this.actor = in.readString();
        this.bpic = in.readString();
        this.spic = in.readString();
        this.pic = in.readString();
        this.score = in.readString();
        this.gmscore = in.readString();
        this.gmsorceusers = in.readString();
        this.gmsorceusers_txt = in.readString();
        this.usersorce = in.readString();
        this.showtime = in.readString();
        this.onlinetime = in.readString();
        this.comingtime = in.readString();
        this.zone = in.readString();
        this.zoneid = in.readString();
        this.tagstr = in.readString();
        this.tag_icon = in.readString();
        this.nametag = in.readString();
        this.badge_text = in.readString();
        this.badge_color = in.readString();
        this.editornote = in.readString();
        this.comments = in.readString();
        this.poptxts = in.readString();
        this.formattime = in.readString();
        this.seasonid = in.readString();
        this.totalpage = in.readString();
        this.totalsize = in.readString();
        this.reading_time = in.readString();
        this.sum = in.readString();
        this.top = in.readString();
        this.orkey = in.readString();
        this.jian = in.readString();
        this.hot = in.readString();
        this.coming = in.readInt();
        this.y_read = in.readInt();
        // Each boolean is one byte; any non-zero byte reads as true.
        this.isLove = in.readByte() != 0;
        this.isSc = in.readByte() != 0;
        // ReadData's class loader lets the framework find ReadData's CREATOR while unparcelling.
        this.readdata = in.readParcelable(ReadData.class.getClassLoader());
        this.users = in.createTypedArrayList(GraphMaker.CREATOR);
        this.tagmap = in.createTypedArrayList(TagItem.CREATOR);
    }

    /**
     * Returns 0 because nothing parcelled here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads; keep both sides aligned when
        // adding a field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subtitle);
        dest.writeString(this.intro);
        dest.writeString(this.author);
        dest.writeString(this.actor);
        dest.writeString(this.bpic);
        dest.writeString(this.spic);
        dest.writeString(this.pic);
        dest.writeString(this.score);
        dest.writeString(this.gmscore);
        dest.writeString(this.gmsorceusers);
        dest.writeString(this.gmsorceusers_txt);
        dest.writeString(this.usersorce);
        dest.writeString(this.showtime);
        dest.writeString(this.onlinetime);
        dest.writeString(this.comingtime);
        dest.writeString(this.zone);
        dest.writeString(this.zoneid);
        dest.writeString(this.tagstr);
        dest.writeString(this.tag_icon);
        dest.writeString(this.nametag);
        dest.writeString(this.badge_text);
        dest.writeString(this.badge_color);
        dest.writeString(this.editornote);
        dest.writeString(this.comments);
        dest.writeString(this.poptxts);
        dest.writeString(this.formattime);
        dest.writeString(this.seasonid);
        dest.writeString(this.totalpage);
        dest.writeString(this.totalsize);
        dest.writeString(this.reading_time);
        dest.writeString(this.sum);
        dest.writeString(this.top);
        dest.writeString(this.orkey);
        dest.writeString(this.jian);
        dest.writeString(this.hot);
        dest.writeInt(this.coming);
        dest.writeInt(this.y_read);
        dest.writeByte((byte) (this.isLove ? 1 : 0));
        dest.writeByte((byte) (this.isSc ? 1 : 0));
        // flags is handed on so readdata is written in the same context as this object.
        dest.writeParcelable(this.readdata, flags);
        // Each list is written as its size, or -1 when null, followed by each element's own
        // writeToParcel output.
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.tagmap);
    }

    /**
     * The framework looks this field up by name to rebuild MovieInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<MovieInfo> CREATOR = new Creator<MovieInfo>() {
        @Override
        public MovieInfo createFromParcel(Parcel source) {
            return new MovieInfo(source);
        }

        @Override
        public MovieInfo[] newArray(int size) {
            return new MovieInfo[size];
        }
    };

    // Accessors of the older screens, which fill a movie field by field.

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getBpic() {
        return bpic;
    }

    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    /**
     * Older names map to newer fields: online_time to onlinetime, or_key to orkey, sub_title to
     * subtitle, tag to tagstr, size to totalsize and coming_time to comingtime.
     */
    public String getOnline_time() {
        return onlinetime;
    }

    public void setOnline_time(String onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getOr_key() {
        return orkey;
    }

    public void setOr_key(String orkey) {
        this.orkey = orkey;
    }

    public String getSub_title() {
        return subtitle;
    }

    public void setSub_title(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Reads and writes the tagstr string, not the tagmap list.
     */
    public String getTag() {
        return tagstr;
    }

    public void setTag(String tagstr) {
        this.tagstr = tagstr;
    }

    public String getSize() {
        return totalsize;
    }

    public void setSize(String totalsize) {
        this.totalsize = totalsize;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getJian() {
        return jian;
    }

    public void setJian(String jian) {
        this.jian = jian;
    }

    public String getComing_time() {
        return comingtime;
    }

    public void setComing_time(String comingtime) {
        this.comingtime = comingtime;
    }

    /**
     * Delegates to readdata, which must be non-null; it is after the no-argument constructor, but
     * a Parcel can replace it with null.
     */
    public String getCai() {
        return readdata.cai;
    }

    public void setCai(String cai) {
        readdata.cai = cai;
    }

    public void setDing(String ding) {
        readdata.ding = ding;
    }

    public String getPlayed() {
        return readdata.played;
    }

    public void setPlayed(String played) {
        readdata.played = played;
    }

    /**
     * Turns the int back into text, so a movie set with "1" reads back "1" and any other input
     * reads back "0".
     */
    public String getComing() {
        return String.valueOf(coming);
    }

    /** "1" for a movie that is announced but not online yet. */
    public void setComing(String coming) {
        // Comparing through "1".equals makes a null argument yield 0 instead of throwing; "01" or
        // " 1" also yield 0.
        this.coming = "1".equals(coming) ? 1 : 0;
    }

    public void setY_read(int y_read) {
        this.y_read = y_read;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }
}

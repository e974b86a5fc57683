/*
 * Represents one comment with author details, a score and a list of replies, and flattens itself
 * into a Parcel for passing between Android components. The parcel order is id, content, oo, the
 * six time and author strings, reply_number, score and finally the reply list. This differs from
 * declaration order, so both methods must be edited together.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentItem implements Parcelable {
    public int id ;       //主键ID
    public String content ; //评论内容
    public int oo ;       //卧看币数
    public String add_time;  //评论时间
    public String show_time ;  //用于显示的时间 多久前
    public String uid;         //评论用户ID
    public String uname;       //评论用户昵称
    public String uavatar;       //评论用户头像
    public String utag ;    //评论用户标签
    public String score;       //评分
    public int reply_number;      //回复条数
    public ArrayList<ReplyList> reply_list;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only this protected constructor exists, so instances come from the CREATOR or from code in
     * this package or a subclass.
     */
    protected CommentItem(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.oo = in.readInt();
        this.add_time = in.readString();
        this.show_time = in.readString();
        this.uid = in.readString();
        this.uname = in.readString();
        this.uavatar = in.readString();
        this.utag = in.readString();
        // reply_number is read before score, matching writeToParcel. Swapping only one side would
        // misalign the int and string reads and shift every later field.
        this.reply_number = in.readInt();
        this.score = in.readString();
        // ReplyList.CREATOR rebuilds each reply; a null reply_list round-trips as null.
        this.reply_list = in.createTypedArrayList(ReplyList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeInt(this.oo);
        dest.writeString(this.add_time);
        dest.writeString(this.show_time);
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.uavatar);
        dest.writeString(this.utag);
        dest.writeInt(this.reply_number);
        dest.writeString(this.score);
        dest.writeTypedList(this.reply_list);
    }
    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}

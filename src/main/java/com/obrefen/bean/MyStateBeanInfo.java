/*
 * Holds one item's data as private fields reached by plain getters and setters: type and id, title
 * texts, picture strings, counts and time strings. Nothing is validated and nothing has a default,
 * so every getter returns null until its setter runs. Scalar values are strings, while user is a
 * GraphMaker object and tagmap a list of TagItem, both kept by reference.
 */
package com.obrefen.bean;

import java.util.ArrayList;

public class MyStateBeanInfo {
	private String data_type;
	private String data_id;
	private String card_title;
	private String card_text;
	private String reward_type;
	private String title;
	private String comment;
	private String subtitle;
	private String bpic;
	private String spic;
	private String played;
	private String ding;
	/**
	 * user is kept as the object passed to setUser, with no copy, so later changes to that object
	 * show through getUser.
	 */
	private GraphMaker user;
	
	private String year;
	/**
	 * May stay null, so code that iterates the list should check it before use.
	 */
	private ArrayList<TagItem> tagmap;
	
	private String gmscore;
	private String show_time;
	private String online_time;

		/**
		 * Returns the stored list itself, not a copy, so adding or removing items through the
		 * result changes this object's tags.
		 */
		public ArrayList<TagItem> getTagmap() {
			return tagmap;
		}

		/**
		 * Keeps the caller's list reference; passing null clears the tags.
		 */
		public void setTagmap(ArrayList<TagItem> tagmap) {
			this.tagmap = tagmap;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public GraphMaker getUser() {
			return user;
		}

		public void setUser(GraphMaker user) {
			this.user = user;
		}

		public String getData_type() {
			return data_type;
		}

		public void setData_type(String data_type) {
			this.data_type = data_type;
		}

		public String getData_id() {
			return data_id;
		}

		public void setData_id(String data_id) {
			this.data_id = data_id;
		}

		public String getCard_title() {
			return card_title;
		}

		public void setCard_title(String card_title) {
			this.card_title = card_title;
		}

		public String getCard_text() {
			return card_text;
		}

		public void setCard_text(String card_text) {
			this.card_text = card_text;
		}

		public String getReward_type() {
			return reward_type;
		}

		public void setReward_type(String reward_type) {
			this.reward_type = reward_type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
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

		public String getPlayed() {
			return played;
		}

		public void setPlayed(String played) {
			this.played = played;
		}

		public String getDing() {
			return ding;
		}

		public void setDing(String ding) {
			this.ding = ding;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getGmscore() {
			return gmscore;
		}

		public void setGmscore(String gmscore) {
			this.gmscore = gmscore;
		}

		public String getShow_time() {
			return show_time;
		}

		public void setShow_time(String show_time) {
			this.show_time = show_time;
		}
		
		/**
		 * Returns the stored text unchanged; the time is not parsed or formatted here.
		 */
		public  String getOnline_time() {
			return online_time;
		}
		
		public void setOnline_time(String online_time) {
			this.online_time = online_time;
		}
}

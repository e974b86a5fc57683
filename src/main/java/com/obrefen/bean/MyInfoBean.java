/*
 * Plain getter/setter holder for a user's profile and statistics, with every value stored as a
 * String, including the numeric counts. No field has an initializer, so each getter returns null
 * until its setter has run. Callers that need numbers must parse the strings themselves and handle
 * null or non-numeric text.
 */
package com.obrefen.bean;

public class MyInfoBean {

	/**
	 * Fields are private and reached only through the matching getX/setX pair below, whose names
	 * keep each field's underscore form.
	 */
	private String user_id;
	private String name;
	private String avatar;
	private String avatar_bg;
	private String role;// "2",
	private String level;// "6",
	private String notice;
	private String mpic;
	private String vpic;
	/**
	 * The stats_ fields hold counts as text; the trailing comments show sample values, not
	 * defaults.
	 */
	private String stats_works;// "98",
	private String stats_belike;// "23",
	private String stats_beplay;// "0",
	private String stats_keep;// "0",
	private String stats_mlike;// "0",
	private String stats_wlike;// "0",
	private String stats_bonus;// 金币数量
	private String stats_today_bonus;// "222",

	/**
	 * Returns null until setUser_id has been called.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_bg() {
		return avatar_bg;
	}

	public void setAvatar_bg(String avatar_bg) {
		this.avatar_bg = avatar_bg;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getMpic() {
		return mpic;
	}

	public void setMpic(String mpic) {
		this.mpic = mpic;
	}

	public String getVpic() {
		return vpic;
	}

	public void setVpic(String vpic) {
		this.vpic = vpic;
	}

	public String getStats_works() {
		return stats_works;
	}

	public void setStats_works(String stats_works) {
		this.stats_works = stats_works;
	}

	public String getStats_belike() {
		return stats_belike;
	}

	public void setStats_belike(String stats_belike) {
		this.stats_belike = stats_belike;
	}

	public String getStats_beplay() {
		return stats_beplay;
	}

	public void setStats_beplay(String stats_beplay) {
		this.stats_beplay = stats_beplay;
	}

	public String getStats_keep() {
		return stats_keep;
	}

	public void setStats_keep(String stats_keep) {
		this.stats_keep = stats_keep;
	}

	public String getStats_mlike() {
		return stats_mlike;
	}

	public void setStats_mlike(String stats_mlike) {
		this.stats_mlike = stats_mlike;
	}

	public String getStats_wlike() {
		return stats_wlike;
	}

	public void setStats_wlike(String stats_wlike) {
		this.stats_wlike = stats_wlike;
	}

	/**
	 * Returns the stored coin count as text, or null if setStats_bonus has not been called.
	 */
	public String getStats_bonus() {
		return stats_bonus;
	}

	public void setStats_bonus(String stats_bonus) {
		this.stats_bonus = stats_bonus;
	}

	public String getStats_today_bonus() {
		return stats_today_bonus;
	}

	/**
	 * Stores the value as given, with no check, so null or a non-numeric string is accepted.
	 */
	public void setStats_today_bonus(String stats_today_bonus) {
		this.stats_today_bonus = stats_today_bonus;
	}
}

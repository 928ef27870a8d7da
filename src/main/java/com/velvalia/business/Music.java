/*
 * Holds one song entry with song, singer, picture and requesting-user fields, plus a static list
 * of entries.
 */
package com.velvalia.business;

import java.util.ArrayList;
import java.util.List;

public class Music {

	/**
	 * One list shared by every Music instance; unlike Gift and XKTV this class has no Get method
	 * that scans it.
	 */
	public static List<Music> list = new ArrayList<Music>();

	/**
	 * 歌曲ID
	 */
	private String songid;

	/**
	 * 歌曲序号
	 */
	private Integer index_num;

	/**
	 * 歌曲名
	 */
	private String songname;

	/**
	 * 歌手名
	 */
	private String singername;

	/**
	 * 歌曲时长
	 */
	private Integer duration;

	/**
	 * 歌曲小图
	 */
	private String smallpicurl;

	/**
	 * Large picture URL, the counterpart of smallpicurl.
	 */
	private String bigpicurl;

	/**
	 * 点歌用户ID
	 */
	private Integer userid;

	/**
	 * 点歌用户昵称
	 */
	private String nickname;

	/**
	 * 点歌用户头像
	 */
	private String avatarurl;

	/**
	 * Only constructor, so all ten fields must be supplied; Integer parameters may be null and are
	 * stored as given.
	 */
	public Music(String songid, Integer index_num, String songname,
			String singername, Integer duration, String smallpicurl,
			String bigpicurl, Integer userid, String nickname, String avatarurl) {
		this.songid = songid;
		this.index_num = index_num;
		this.songname = songname;
		this.singername = singername;
		this.duration = duration;
		this.smallpicurl = smallpicurl;
		this.bigpicurl = bigpicurl;
		this.userid = userid;
		this.nickname = nickname;

		this.avatarurl = avatarurl;
	}

	public String getSongid() {
		return songid;
	}

	public void setSongid(String songid) {
		this.songid = songid;
	}

	/**
	 * Returns the boxed Integer, which can be null; unboxing it into an int would then throw
	 * NullPointerException.
	 */
	public Integer getIndex_num() {
		return index_num;
	}

	public void setIndex_num(Integer index_num) {
		this.index_num = index_num;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getSingername() {
		return singername;
	}

	public void setSingername(String singername) {
		this.singername = singername;
	}

	/**
	 * Duration is kept as a boxed Integer with no unit recorded here; it is null if null was
	 * passed to the constructor or setter.
	 */
	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getSmallpicurl() {
		return smallpicurl;
	}

	public void setSmallpicurl(String smallpicurl) {
		this.smallpicurl = smallpicurl;
	}

	public String getBigpicurl() {
		return bigpicurl;
	}

	public void setBigpicurl(String bigpicurl) {
		this.bigpicurl = bigpicurl;
	}

	/**
	 * Same null rule as index_num: the boxed value is returned as stored.
	 */
	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
}

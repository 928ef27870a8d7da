/*
 * Holds gift records whose fields are all strings, with a static list that Get scans by giftid.
 */
package com.velvalia.business;

import java.util.ArrayList;
import java.util.List;

public class Gift {

	/**
	 * Filled from outside; being static it is one list for all Gift instances, and Get reads it.
	 */
	public static List<Gift> list = new ArrayList<Gift>();
	/**
	 * 礼券ID
	 */
	private String giftid;

	/**
	 * 礼券名称
	 */
	private String giftname;

	/**
	 * 礼券内容
	 */
	private String giftcontent;

	/**
	 * 礼券积分
	 */
	private String giftintegral;

	/**
	 * 礼劵ico
	 */
	private String giftimg;

	/**
	 * Scans in order and returns the first element whose giftid equals id, or null when none
	 * matches; a null id throws NullPointerException.
	 */
	public static Gift Get(String id) {
		for (int i = 0; i < list.size(); i++) {
			if (id.equals(list.get(i).giftid)) {
				return list.get(i);
			}
		}
		return null;
	}

	public Gift() {
	}

	public Gift(String giftid, String giftname, String giftcontent,
			String giftintegral, String giftimg) {
		this.giftid = giftid;
		this.giftname = giftname;
		this.giftcontent = giftcontent;
		this.giftintegral = giftintegral;
		this.giftimg = giftimg;
	}

	public String getGiftimg() {
		return giftimg;
	}

	public void setGiftimg(String giftimg) {
		this.giftimg = giftimg;
	}

	/**
	 * Returns the points value as a String; no number conversion happens here.
	 */
	public String getGiftintegral() {
		return giftintegral;
	}

	public void setGiftintegral(String giftintegral) {
		this.giftintegral = giftintegral;
	}

	public String getGiftname() {
		return giftname;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public String getGiftid() {
		return giftid;
	}

	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public String getGiftcontent() {
		return giftcontent;
	}

	public void setGiftcontent(String giftcontent) {
		this.giftcontent = giftcontent;
	}

}

/*
 * Describes one venue, covering room counts and prices, location, ratings, contact details and
 * picture lists, and keeps a static list that Get searches by xktvid. The full constructor fills
 * the basic and room fields. It leaves area_id, piclist, devices, status and the rating and circle
 * ints at their defaults, so those come only through setters. Rate and distance are stored as
 * primitive doubles while their accessors use boxed or int types, so conversions happen at the
 * accessors.
 */
package com.velvalia.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XKTV implements Serializable {
	
	/**
	 * Static, so it is shared by all instances and is not written when an XKTV is serialized.
	 */
	public static List<XKTV> list = new ArrayList<XKTV>();
	/**
	 * 大包间价格
	 */
	private Integer roombigprice;

	/**
	 * 中包间价格
	 */
	private Integer roommediumprice;

	/**
	 * 小包间价格
	 */
	private Integer roomsmallprice;

	/**
	 * Linear scan returning the first entry whose xktvid equals id, or null if none does; a null
	 * id throws NullPointerException.
	 */
	public static XKTV Get(String id) {
		for (int i = 0; i < list.size(); i++) {
			if (id.equals(list.get(i).xktvid))
				return list.get(i);
		}
		return null;
	}

	/**
	 * 大包间数量
	 */
	private Integer roombig;

	/**
	 * Set only through setArea_id; the full constructor does not touch it.
	 */
	private String area_id;
	/**
	 * 中包间数量
	 */
	private Integer roommedium;

	/**
	 * 小包间数量
	 */
	private Integer roomsmall;
	/**
	 * 歌城名称
	 */
	private String xktvname;

	/**
	 * 歌城简介
	 */
	private String description;
	/**
	 * 歌城图片
	 */
	private List<String> smallPiclist = new ArrayList<String>();
	/**
	 * Large-picture URLs kept apart from smallPiclist; the two are set independently, so nothing
	 * keeps their sizes equal.
	 */
	private List<String> bigPiclist = new ArrayList<String>();

	/**
	 * 歌城纬度
	 */
	private Double lat;
	/**
	 * 歌城经度
	 */
	private Double lng;

	/**
	 * 与当前位置距离
	 */
	private double distance;

	/**
	 * 歌城星级
	 */
	private double rate;

	/**
	 * 响应时间
	 */
	private Double responsetime;

	/**
	 * 歌城地址
	 */
	private String address;

	/**
	 * 歌城电话
	 */
	private String telephone;

	/**
	 * 歌城消费均价
	 */
	private Double price;

	/**
	 * 歌城开门时间
	 */
	private String openhours;

	/**
	 * 包间总数
	 */
	private Integer roomtotal;
	/**
	 * 歌城ID
	 */
	private String xktvid;

	/**
	 * 圈子
	 */
	private int Circle;

	/**
	 * 消费等级
	 */
	private int ConsumerRating;

	/**
	 * 装修等级
	 */
	private int DecorationRating;

	/**
	 * 设备
	 */
	private String devices;

	/**
	 * 食物等级
	 */
	private int FoodRating;

	/**
	 * 图片集合
	 */
	private List<Pic> piclist = new ArrayList<Pic>();

	/**
	 * 服务等级
	 */
	private int ServiceRating;

	/**
	 * 音响等级
	 */
	private int SoundRating;

	/**
	 * 状态
	 */
	private int status;

	/**
	 * Leaves the three picture lists empty and every other field at its default until setters run.
	 */
	public XKTV() {

	}

	/**
	 * The parameter named piclist fills smallPiclist, not the piclist field of Pic objects; a null
	 * rate or distance throws NullPointerException when unboxed.
	 */
	public XKTV(String xktvid, String xktvname, String description,
			List<String> piclist, List<String> bigPiclist, Double lat,
			Double lng, Double distance, Integer rate, Double responsetime,
			String address, String telephone, Double price, String openhours,
			Integer roomtotal, Integer roombig, Integer roommedium,
			Integer roomsmall, Integer roombigprice, Integer roommediumprice,
			Integer roomsmallprice) {
		this.xktvid = xktvid;
		this.xktvname = xktvname;
		this.description = description;
		// Stores the caller's list itself rather than a copy, so later changes to that list show
		// through this object.
		this.smallPiclist = piclist;
		this.bigPiclist = bigPiclist;
		this.lat = lat;
		this.lng = lng;
		this.distance = distance;
		// rate arrives as an Integer and is widened into the double field, so 4 becomes 4.0.
		this.rate = rate.intValue();
		this.responsetime = responsetime;
		this.address = address;
		this.telephone = telephone;
		this.price = price;
		this.openhours = openhours;
		this.roomtotal = roomtotal;
		this.roombig = roombig;
		this.roommedium = roommedium;
		this.roomsmall = roomsmall;
		this.roombigprice = roombigprice;
		this.roommediumprice = roommediumprice;
		this.roomsmallprice = roomsmallprice;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public Integer getRoomsmall() {
		return roomsmall;
	}

	public void setRoomsmall(Integer roomsmall) {
		this.roomsmall = roomsmall;
	}

	public String getXktvname() {
		return xktvname;
	}

	public void setXktvname(String xktvname) {
		this.xktvname = xktvname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getSmallPiclist() {
		return smallPiclist;
	}

	public void setSmallPiclist(List<String> smallPiclist) {
		this.smallPiclist = smallPiclist;
	}

	public List<String> getBigPiclist() {
		return bigPiclist;
	}

	public void setBigPiclist(List<String> bigPiclist) {
		this.bigPiclist = bigPiclist;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	/**
	 * Boxes the primitive field, so this never returns null; an unset distance reads back as 0.0.
	 */
	public Double getDistance() {
		return distance;
	}

	/**
	 * Unboxes its argument, so passing null throws NullPointerException; the double overload
	 * further down takes primitives directly.
	 */
	public void setDistance(Double distance) {
		this.distance = distance;
	}

	/**
	 * Casts toward zero before boxing, so a rate of 4.7 set through setRate reads back as 4.
	 */
	public Integer getRate() {
		return (int) rate;
	}

	/**
	 * Keeps the fractional part that getRate later drops.
	 */
	public void setRate(double rate) {
		this.rate = rate;
	}

	public Double getResponsetime() {
		return responsetime;
	}

	public void setResponsetime(Double responsetime) {
		this.responsetime = responsetime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getOpenhours() {
		return openhours;
	}

	public void setOpenhours(String openhours) {
		this.openhours = openhours;
	}

	public Integer getRoomtotal() {
		return roomtotal;
	}

	public void setRoomtotal(Integer roomtotal) {
		this.roomtotal = roomtotal;
	}

	public Integer getRoombig() {
		return roombig;
	}

	public void setRoombig(Integer roombig) {
		this.roombig = roombig;
	}

	public Integer getRoommedium() {
		return roommedium;
	}

	public void setRoommedium(Integer roommedium) {
		this.roommedium = roommedium;
	}

	public String getXktvid() {
		return xktvid;
	}

	public void setXktvid(String xktvid) {
		this.xktvid = xktvid;
	}

	public Integer getRoombigprice() {
		return roombigprice;
	}

	public void setRoombigprice(Integer roombigprice) {
		this.roombigprice = roombigprice;
	}

	public Integer getRoommediumprice() {
		return roommediumprice;
	}

	public void setRoommediumprice(Integer roommediumprice) {
		this.roommediumprice = roommediumprice;
	}

	public Integer getRoomsmallprice() {
		return roomsmallprice;
	}

	public void setRoomsmallprice(Integer roomsmallprice) {
		this.roomsmallprice = roomsmallprice;
	}

	/**
	 * Circle and the rating fields start at 0 unless a setter is called, since no constructor sets
	 * them.
	 */
	public int getCircle() {
		return Circle;
	}

	public void setCircle(int circle) {
		Circle = circle;
	}

	public int getConsumerRating() {
		return ConsumerRating;
	}

	public void setConsumerRating(int consumerRating) {
		ConsumerRating = consumerRating;
	}

	public int getDecorationRating() {
		return DecorationRating;
	}

	public void setDecorationRating(int decorationRating) {
		DecorationRating = decorationRating;
	}

	public String getDevices() {
		return devices;
	}

	public void setDevices(String devices) {
		this.devices = devices;
	}

	/**
	 * Primitive overload of setDistance; a call with a double value binds here, while a Double
	 * object binds to the boxed one.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getFoodRating() {
		return FoodRating;
	}

	public void setFoodRating(int foodRating) {
		FoodRating = foodRating;
	}

	/**
	 * Returns the live list, so adding to it changes this object's pictures.
	 */
	public List<Pic> getPiclist() {
		return piclist;
	}

	public void setPiclist(List<Pic> piclist) {
		this.piclist = piclist;
	}

	public int getServiceRating() {
		return ServiceRating;
	}

	public void setServiceRating(int serviceRating) {
		ServiceRating = serviceRating;
	}

	public int getSoundRating() {
		return SoundRating;
	}

	public void setSoundRating(int soundRating) {
		SoundRating = soundRating;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

package com.velvalia.business;

import java.util.ArrayList;
import java.util.List;

/**
 * Booking record as the order list and the submit answer send it: the venue part comes from
 * "ktvinfo", the rest from the order itself.
 */
public class Order {

	/**
	 * Shared static cache read by Get; it is not synchronized.
	 */
	public static List<Order> list = new ArrayList<Order>();

	/**
	 * 歌城ID
	 */
	private String xktvid;

	/**
	 * 歌城名称
	 */
	private String xktvname;

	/**
	 * 歌城图片
	 */
	private List<String> piclist = new ArrayList<String>();

	/**
	 * 歌城纬度
	 */
	private double lat;

	/**
	 * 歌城经度
	 */
	private double lng;

	/**
	 * 歌城星级
	 */
	private int rate;

	/**
	 * 歌城地址
	 */
	private String address;

	/**
	 * 订单号
	 */
	private String order_invoice;

	/**
	 * 订单验证码
	 */
	private String order_code;

	/**
	 * 订单金额
	 */
	private double order_amount;

	/**
	 * 订单状态 (Pending, Confirmed, Rejected, Complete, Canceled, Expired)
	 */
	private String order_status;

	/**
	 * 下单时间
	 */
	private long order_time;

	/**
	 * 包间类型
	 */
	private String room_type;

	/**
	 * 包间名称 (大包, 中包, 小包)
	 */
	private String room_name;

	/**
	 * 订单说明
	 */
	private String description;

	/**
	 * 小图
	 */
	private String smallpicurl;

	/**
	 * 大图
	 */
	private String bigpicurl;

	/**
	 * 开始时间 (秒)
	 */
	private long starttime;

	/**
	 * 结束时间 (秒)
	 */
	private long endtime;

	/**
	 * 人数
	 */
	private String members;

	/**
	 * Linear search by order_invoice; returns the first match or null. invoice must be non-null.
	 */
	public static Order Get(String invoice) {
		for (int i = 0; i < list.size(); i++) {
			if (invoice.equals(list.get(i).order_invoice))
				return list.get(i);
		}
		return null;
	}

	public Order(String xktvid, String xktvname, List<String> piclist,
			double lat, double lng, int rate, String address,
			String order_invoice, String order_code, double order_amount,
			String order_status, long order_time, String room_type,
			String room_name, String description, String smallpicurl,
			String bigpicurl, long starttime, long endtime, String members) {
		this.xktvid = xktvid;
		this.xktvname = xktvname;
		// Kept by reference; changes to the caller's list show up here.
		this.piclist = piclist;
		this.lat = lat;
		this.lng = lng;
		this.rate = rate;
		this.address = address;
		this.order_invoice = order_invoice;
		this.order_code = order_code;
		this.order_amount = order_amount;
		this.order_status = order_status;
		this.order_time = order_time;
		this.room_type = room_type;
		this.room_name = room_name;
		this.description = description;
		this.smallpicurl = smallpicurl;
		this.bigpicurl = bigpicurl;
		this.starttime = starttime;
		this.endtime = endtime;
		this.members = members;
	}

	public String getXktvid() {
		return xktvid;
	}

	public String getXktvname() {
		return xktvname;
	}

	public List<String> getPiclist() {
		return piclist;
	}

	public String getAddress() {
		return address;
	}

	public String getOrder_invoice() {
		return order_invoice;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getRoom_name() {
		return room_name;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public String getMembers() {
		return members;
	}
}

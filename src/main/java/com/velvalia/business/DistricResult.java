/*
 * Pairs a District list with msg, result and total fields, all public.
 */
package com.velvalia.business;

import java.util.List;

public class DistricResult {
	public List<District> list;
	public String msg;
	public int result;
	public int total;
}

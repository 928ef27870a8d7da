/*
 * Pairs an XKTV list with msg, result and total fields, all public.
 */
package com.velvalia.business;

import java.util.List;

public class XKTVResult {
	public List<XKTV> list;
	public String msg;
	public int result;
	public int total;
}

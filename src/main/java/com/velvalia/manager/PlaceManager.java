/*
 * Fills the shared XKTV.list venue list from the web host on a background thread, but only while
 * the list is empty. For each venue in the reply, it sets the distance from APP.LATLNG when a
 * location is known and splits the picture entries into separate small and large URL lists. The
 * whole batch is then swapped into the list. The method returns before the request finishes, so
 * callers find the list still empty until the thread completes.
 */
package com.velvalia.manager;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.velvalia.business.XKTV;
import com.velvalia.business.XKTVResult;
import com.velvalia.function.APP;
import com.velvalia.http.NetUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlaceManager {

	public static void KTVList() {
		try {
			// A non-empty list is never refreshed here. Two calls made while the list is empty
			// each start a request, and whichever finishes later replaces the other's venues.
			if (XKTV.list.size() <= 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = NetUtils.getMap();
						map.put("offset", "0");
						map.put("limit", "20000");
						String temp = NetUtils.getRequest(APP.HOST_WEB+APP.XKTVLIST,APP.TOKEN_WEB, map);
						if (temp != null) {
							try {
								// The shared list takes the venues only once the whole reply is
								// parsed; a failure leaves it empty, so the next call asks again.
								Gson gson = new Gson();
								XKTVResult result = gson.fromJson(temp,XKTVResult.class);
								List<XKTV> templist = result.list;
								List<XKTV> parsed = new ArrayList<XKTV>();
								for (int i = 0; i < templist.size(); i++) {
									XKTV xktv = templist.get(i);
									if (APP.LATLNG!=null) {
										LatLng end_latlng = new LatLng(xktv.getLat(), xktv.getLng());
										double distance = APP.ConvertDouble(APP.getDistance(APP.LATLNG, end_latlng));
										xktv.setDistance(distance);
									}
									List<String> list_small = new ArrayList<String>();
									List<String> list_big = new ArrayList<String>();
									for (int j = 0; j < xktv.getPiclist().size(); j++) {
										list_small.add(xktv.getPiclist().get(j).smallpicurl);
										list_big.add(xktv.getPiclist().get(j).bigpicurl);
									}
									xktv.setSmallPiclist(list_small);
									xktv.setBigPiclist(list_big);
									// One venue id gets a fixed display name in place of the
									// server's.
									if (xktv.getXktvid().equals("XKTV00228")) {
										xktv.setXktvname("百威CEO");
									}
									parsed.add(xktv);
								}
								XKTV.list.clear();
								XKTV.list.addAll(parsed);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.i("DANTA_KTVList2", "e:" + e.getMessage());
		}
	}

}

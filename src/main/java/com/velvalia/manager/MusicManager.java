/*
 * Loads chart, category, artist, song and playlist data from the server, turns each reply's JSON
 * "list" into row maps and shows them in the shared static listView. Public methods either run a
 * blocking NetUtils request on a new thread or post through HttpClient with a callback. Every path
 * ends in newStart, whose message type picks one of three adapters: 0 for rows of up to three
 * entries, 1 for the list built from Music.list, and 2 for flat song lists. Playlist edits reorder
 * or trim the shared Music.list, send it to the update endpoint, then rebuild Music.list from the
 * reply. CheckIn stores the host and room id from its reply before loading the charts.
 */
package com.velvalia.manager;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvalia.adper.Music2Adper;
import com.velvalia.adper.Music3Adper;
import com.velvalia.adper.MusicAdper;
import com.velvalia.app.base.MainApplication;
import com.velvalia.business.Music;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.velvalia.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicManager {
	/**
	 * Target of every adapter set in mHandler; it must be assigned before any fetch completes,
	 * because handleMessage uses it without a null check.
	 */
	public static ListView listView;
	/**
	 * Passed unchanged to each adapter constructor in handleMessage.
	 */
	public static Resources resource;
	/**
	 * Progress dialog shared by Playlist, AddPlaylist, TopPlaylist and DelPlaylist; each call
	 * replaces it, and a callback stops whichever instance is current when it runs, not
	 * necessarily the one its own call created.
	 */
	public static ProgersssDialog loading;
	/**
	 * First visible row and that row's top offset, written by MyOnScrollListener and read back
	 * only in the type-1 branch, so reloading that list keeps the user's place.
	 */
	private static int scrollPos = 0;
	private static int scrollTop = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that initialises MusicManager;
	 * msg.what selects the adapter and msg.obj carries the row list built by one of the fetch
	 * methods.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> listItem = (ArrayList<HashMap<String, Object>>) msg.obj;
			switch (type) {
				case 0:
					// Type 0: rows that each pack up to three entries, produced by the chart,
					// category and artist methods.
					listView.setAdapter(new MusicAdper(MainApplication.getContext(), listItem, resource));
					break;
				case 1:
					// A fresh listener is attached for each type-1 list; because scrollPos and
					// scrollTop are static, the position recorded on the previous type-1 list is
					// restored on this one by setSelectionFromTop.
					listView.setOnScrollListener(new MyOnScrollListener(listView, listItem));
					listView.setAdapter(new Music2Adper(MainApplication.getContext(), listItem, resource));
					listView.setSelectionFromTop(scrollPos, scrollTop);
					break;
				case 2:
					// Type 2: one song per row. Any type other than 0, 1 or 2 is ignored.
					listView.setAdapter(new Music3Adper(MainApplication.getContext(), listItem, resource));
					break;
			}
		}
	};

	/**
	 * Posts the default request parameters to APP.CHICK_URL. On failure, or when the reply lacks
	 * any of the five logged keys, it shows APP.HTTPERROR and loads nothing.
	 */
	public static void CheckIn() {
		RequestParams params = HttpClient.getRequestParams();
		HttpClient.postHttpUtil(APP.CHICK_URL, APP.TOKEN_KTV, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("DANTA_CheckIn", "arg1:" + arg1);
				APP.Toast(APP.HTTPERROR);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					Log.i("DANTA_CheckIn", "**********************CheckIn***************************");
					Log.i("DANTA_CheckIn", jsonObject.getString("result"));
					Log.i("DANTA_CheckIn", jsonObject.getString("msg"));
					Log.i("DANTA_CheckIn", jsonObject.getString("stburl"));
					Log.i("DANTA_CheckIn", jsonObject.getString("roomid"));
					Log.i("DANTA_CheckIn", jsonObject.getString("roomname"));
					// Reached only after all five keys were read, so a partial reply leaves
					// APP.HOST_STB and APP.ROOM_ID unchanged and MusicCharts is not called.
					APP.HOST_STB = jsonObject.getString("stburl");
					APP.ROOM_ID = jsonObject.getString("roomid");
					MusicCharts();
				} catch (JSONException ex) {
					Log.i("DANTA_CheckIn", "ex:" + ex.getMessage());
					APP.Toast(APP.HTTPERROR);
				}
			}

		});
	}

	/**
	 * APP.RGB_STR caches the raw chart reply, and an empty string means it has not been fetched
	 * yet. A null result caches nothing and shows nothing, so the next call retries. A cached
	 * reply is parsed on the caller's thread with no network access.
	 */
	public static void MusicCharts() {
		if (APP.RGB_STR.length() == 0) {
			new Thread(new Runnable() {
				public void run() {
					String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_MUSICCHARTS, APP.TOKEN_KTV, NetUtils.getMap());
					if (result != null) {
						APP.RGB_STR = result;
						MusicChartsData("DANTA_MusicCharts");
					}
				}
			}).start();
		} else {
			MusicChartsData("DANTA_MusicCharts");
		}
	}

	/**
	 * Packs the cached chart list three entries per row. The first entry fills id, content and
	 * content2; the second fills id2, content3 and content4; the third fills id3, content5 and
	 * content6. show_type "rgb" is added to each row.
	 */
	private static void MusicChartsData(String Tag) {
		try {
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			JSONObject jsonObject = new JSONObject(APP.RGB_STR);
			JSONArray array = (JSONArray) jsonObject.get("list");
			// three charts per row
			for (int i = 0; i < array.length(); i = i + 3) {
				HashMap<String, Object> listMap = new HashMap<String, Object>();
				JSONObject jo = (JSONObject) array.get(i);
				listMap.put("show_type", "rgb");
				listMap.put("id", jo.getString("id"));
				listMap.put("content", jo.getString("smallpicurl"));
				listMap.put("content2", jo.getString("chartname"));
				// Example: with 7 entries, i takes the values 0, 3 and 6, giving 3 rows. The last
				// row holds only the first entry's keys, because 7 and 8 fail these bounds checks.
				if (i + 1 < array.length()) {
					jo = (JSONObject) array.get(i + 1);
					listMap.put("id2", jo.getString("id"));
					listMap.put("content3", jo.getString("smallpicurl"));
					listMap.put("content4", jo.getString("chartname"));
				}
				if (i + 2 < array.length()) {
					jo = (JSONObject) array.get(i + 2);
					listMap.put("id3", jo.getString("id"));
					listMap.put("content5", jo.getString("smallpicurl"));
					listMap.put("content6", jo.getString("chartname"));
				}
				listItem.add(listMap);
			}
			// A missing key or a non-object entry ends up in the catch, where it is only logged
			// with Tag; the list view keeps its previous adapter.
			newStart(0, listItem);
		} catch (JSONException ex) {
			Log.i(Tag, "e:" + ex.getMessage());
		}
	}

	/**
	 * Same caching scheme as MusicChartsData, using APP.GX_STR. The first fetch asks for parentid
	 * 0 with offset 0 and limit 100.
	 */
	public static void ArtistCategory() {
		if (APP.GX_STR.length() == 0) {
			new Thread(new Runnable() {
				public void run() {
					Map<String, String> map = NetUtils.getMap();
					map.put("parentid", "0");
					map.put("offset", "0");
					map.put("limit", "100");
					String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_ARTISTCATEGORY, APP.TOKEN_KTV, map);
					if (result != null) {
						APP.GX_STR = result;
						ArtistCategoryData("DANTA_ArtistCategory");
					}
				}
			}).start();
		} else {
			ArtistCategoryData("DANTA_ArtistCategory");
		}
	}

	/**
	 * Same three-per-row packing as MusicChartsData, but tagged show_type "gx" and labelled from
	 * each entry's "catename".
	 */
	private static void ArtistCategoryData(String Tag) {
		try {
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			JSONObject jsonObject = new JSONObject(APP.GX_STR);
			JSONArray array = (JSONArray) jsonObject.get("list");
			for (int i = 0; i < array.length(); i = i + 3) {
				HashMap<String, Object> listMap = new HashMap<String, Object>();
				JSONObject jo = (JSONObject) array.get(i);
				listMap.put("show_type", "gx");
				listMap.put("id", jo.getString("id"));
				listMap.put("content", jo.getString("smallpicurl"));
				listMap.put("content2", jo.getString("catename"));
				if (i + 1 < array.length()) {
					jo = (JSONObject) array.get(i + 1);
					listMap.put("id2", jo.getString("id"));
					listMap.put("content3", jo.getString("smallpicurl"));
					listMap.put("content4", jo.getString("catename"));
				}
				if (i + 2 < array.length()) {
					jo = (JSONObject) array.get(i + 2);
					listMap.put("id3", jo.getString("id"));
					listMap.put("content5", jo.getString("smallpicurl"));
					listMap.put("content6", jo.getString("catename"));
				}
				listItem.add(listMap);
			}
			newStart(0, listItem);
		} catch (JSONException ex) {
			Log.i(Tag, "e:" + ex.getMessage());
		}
	}

	/**
	 * Always fetches fresh, with no cache. If the dialog constructor throws, the exception is
	 * swallowed and loading keeps its earlier value, which may be null.
	 */
	public static void Playlist() {
		try {
			loading = new ProgersssDialog(
					APP.context);
		} catch (Exception ex) {
		}
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = NetUtils.getMap();
				map.put("offset", "0");
				map.put("limit", "100");
				// Blocking call on the worker thread. On a null result only the dialog is stopped
				// and the list view is left as it was.
				String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_PLAYLIST, APP.TOKEN_KTV, map);
				if (result == null) {
					if (loading != null) {
						loading.stop();
					}
				} else {
					try {
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = (JSONArray) jsonObject.get("list");
						// Cleared only once the "list" array has been found. A JSONException
						// inside the loop leaves Music.list holding just the entries read so far,
						// and newStart is not reached.
						Music.list.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = (JSONObject) array.get(i);
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							Music music = new Music(jo.getString("songid"),
									jo.getInt("index_num"), jo.getString("songname"),
									jo.getString("singername"), jo.getInt("duration"),
									jo.getString("smallpicurl"), jo.getString("bigpicurl"),
									jo.getInt("userid"), jo.getString("nickname"),
									jo.getString("avatarurl"));
							Music.list.add(music);
							// Overwritten for every entry, so APP.USER_ID ends as the last entry's
							// userid. TopPlaylist and DelPlaylist later send this value with each
							// song.
							APP.USER_ID = jo.getString("userid");
							// The row at index 0 is marked "0" and every later row "1", letting
							// the type-1 adapter tell the first row apart.
							if (i == 0) {
								listMap.put("top", "0");
							} else {
								listMap.put("top", "1");
							}
							listMap.put("id", jo.getString("songid"));
							listMap.put("content", jo.getString("smallpicurl"));
							listMap.put("content2", jo.getString("songname"));
							listMap.put("content3", jo.getString("singername"));
							listItem.add(listMap);
						}
						newStart(1, listItem);
						if (loading != null) {
							loading.stop();
						}
					} catch (JSONException ex) {
						Log.i("DANTA_Playlist", "ex:" + ex.getMessage());
						if (loading != null) {
							loading.stop();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Builds its parameters from an empty map rather than NetUtils.getMap(), sending only chartid,
	 * offset and limit. The result is shown as a type-2 song list; a null reply or a JSON error
	 * leaves the view unchanged.
	 */
	public static void SongByChart(final String id) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("chartid", id);
				map.put("offset", "0");
				map.put("limit", "100");
				String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_SONGBYCHART, APP.TOKEN_KTV, map);
				if (result != null) {
					try {
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = (JSONArray) jsonObject.get("list");
						listItem.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = (JSONObject) array.get(i);
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							listMap.put("id", jo.getString("songid"));
							listMap.put("content", jo.getString("smallpicurl"));
							listMap.put("content2", jo.getString("songname"));
							listMap.put("content3", jo.getString("singername"));
							listItem.add(listMap);
						}
						newStart(2, listItem);
					} catch (JSONException ex) {
						Log.i("DANTA_SongByChart", "ex:" + ex.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * Fetches the artists for a category id and packs them three per row with show_type "gq",
	 * labelled from "name", then shows them as type 0.
	 */
	public static void ArtistByCategory(final String id) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cateid", id);
				map.put("offset", "0");
				map.put("limit", "100");
				String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_ARTISTBYCATEGORY, APP.TOKEN_KTV, map);
				if (result != null) {
					try {
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = (JSONArray) jsonObject.get("list");
						listItem.clear();
						// Example: 5 artists give rows starting at i = 0 and i = 3. The second row
						// holds only id2/content3/content4 as its extra keys, because index 5 is
						// out of range.
						for (int i = 0; i < array.length(); i = i + 3) {
							JSONObject jo = (JSONObject) array.get(i);
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							listMap.put("show_type", "gq");
							listMap.put("id", jo.getString("id"));
							listMap.put("content", jo.getString("smallpicurl"));
							listMap.put("content2", jo.getString("name"));
							if (i + 1 < array.length()) {
								jo = (JSONObject) array.get(i + 1);
								listMap.put("id2", jo.getString("id"));
								listMap.put("content3", jo.getString("smallpicurl"));
								listMap.put("content4", jo.getString("name"));
							}
							if (i + 2 < array.length()) {
								jo = (JSONObject) array.get(i + 2);
								listMap.put("id3", jo.getString("id"));
								listMap.put("content5", jo.getString("smallpicurl"));
								listMap.put("content6", jo.getString("name"));
							}
							listItem.add(listMap);
						}
						newStart(0, listItem);
					} catch (JSONException ex) {
						Log.i("DANTA_ArtistByCategory", "ex:" + ex.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * Requests the songs for an artist id with order "0" and shows them as a type-2 list. Like the
	 * other fetches, it requests at most 100 entries from offset 0.
	 */
	public static void SongByArtist(final String id) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("artistid", id);
				map.put("order", "0");
				map.put("offset", "0");
				map.put("limit", "100");
				String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_SONGBYARTIST, APP.TOKEN_KTV, map);
				if (result != null) {
					try {
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = (JSONArray) jsonObject.get("list");
						listItem.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = (JSONObject) array.get(i);
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							listMap.put("id", jo.getString("songid"));
							listMap.put("content", jo.getString("smallpicurl"));
							listMap.put("content2", jo.getString("songname"));
							listMap.put("content3", jo.getString("singername"));
							listItem.add(listMap);
						}
						newStart(2, listItem);
					} catch (JSONException ex) {
						Log.i("DANTA_SongByArtist", "ex:" + ex.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * The id parameter is sent as the search keyword, together with type "1". Matches are shown as
	 * a type-2 song list.
	 */
	public static void SongSearch(final String id) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "1");
				map.put("keyword", id);
				map.put("offset", "0");
				map.put("limit", "100");
				String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_MEDIASEARCH, APP.TOKEN_KTV, map);
				if (result != null) {
					try {
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = (JSONArray) jsonObject.get("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = (JSONObject) array.get(i);
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							listMap.put("id", jo.getString("songid"));
							listMap.put("content", jo.getString("smallpicurl"));
							listMap.put("content2", jo.getString("songname"));
							listMap.put("content3", jo.getString("singername"));
							listItem.add(listMap);
						}
						newStart(2, listItem);
					} catch (JSONException ex) {
						Log.i("DANTA_SongSearch", "ex:" + ex.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * Keyword search for artists. The reply is packed three per row exactly as in ArtistByCategory
	 * and shown as type 0.
	 */
	public static void ArtistSearch(final String id) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("keyword", id);
				map.put("offset", "0");
				map.put("limit", "100");
				String result = NetUtils.getRequest(APP.HOST_KTV + APP.URL_ARTISTSEARCH, APP.TOKEN_KTV, map);
				if (result != null) {
					try {
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = (JSONArray) jsonObject.get("list");
						for (int i = 0; i < array.length(); i = i + 3) {
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							JSONObject jo = (JSONObject) array.get(i);
							listMap.put("show_type", "gq");
							listMap.put("id", jo.getString("id"));
							listMap.put("content", jo.getString("smallpicurl"));
							listMap.put("content2", jo.getString("name"));
							if (i + 1 < array.length()) {
								jo = (JSONObject) array.get(i + 1);
								listMap.put("id2", jo.getString("id"));
								listMap.put("content3", jo.getString("smallpicurl"));
								listMap.put("content4", jo.getString("name"));
							}
							if (i + 2 < array.length()) {
								jo = (JSONObject) array.get(i + 2);
								listMap.put("id3", jo.getString("id"));
								listMap.put("content5", jo.getString("smallpicurl"));
								listMap.put("content6", jo.getString("name"));
							}
							listItem.add(listMap);
						}
						newStart(0, listItem);
					} catch (JSONException ex) {
						Log.i("DANTA_ArtistSearch", "ex:" + ex.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * Asks the server to add one song and reports the outcome in a toast; it does not touch
	 * Music.list or reload the list view. The body carries the song id along with offset 0 and
	 * limit 100.
	 */
	public static void AddPlaylist(String id) {
		try {
			loading = new ProgersssDialog(
					APP.context);
		} catch (Exception ex) {
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("offset", "0");
			jsonObject.put("limit", "100");
			jsonObject.put("songid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		HttpClient.postHttpUtil(APP.HOST_KTV + APP.URL_ADDTOPPLAYLIST, APP.TOKEN_KTV, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("DANTA_AddPlaylist", "arg1:" + arg1);
				if (loading != null) {
					loading.stop();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					int result = jsonObject.getInt("result");
					// Only a "result" of 0 selects the first toast. Any other value, including a
					// non-zero error code, selects the second.
					if (result == 0) {
						APP.Toast("添加歌曲成功!");
					} else {
						APP.Toast("添加歌曲失败!");
					}
				} catch (JSONException ex) {
					Log.i("DANTA_AddPlaylist", "ex:" + ex.getMessage());
					// Any exception raised by the toast is swallowed so that execution still
					// reaches the dialog stop below.
					try {
						APP.Toast("网络原因,添加歌曲失败!");
					} catch (Exception e) {
					}
				}
				if (loading != null) {
					loading.stop();
				}
			}

		});
	}

	/**
	 * Rewrites the index_num values in Music.list so the chosen song comes first, then posts the
	 * whole reordered list to URL_PLAYLISTUPDATE. The server's reply replaces Music.list and is
	 * shown as type 1.
	 */
	public static void TopPlaylist(String id) {
		try {
			loading = new ProgersssDialog(
					APP.context);
		} catch (Exception ex) {
		}
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonMembers = new JSONArray();
		try {
			// move the chosen song to position 1 and shift the others down
			for (int i = 0; i < Music.list.size(); i++) {
				Music music = Music.list.get(i);
				if (music.getSongid().equals(id)) {
					music.setIndex_num(1);
				} else {
					music.setIndex_num(music.getIndex_num() + 1);
				}
			}
			ComparatorPlace comparator = new ComparatorPlace();
			// Sorting by index_num makes the JSON array follow the new order as well as carrying
			// it in each entry's index_num.
			Collections.sort(Music.list, comparator);
			for (int i = 0; i < Music.list.size(); i++) {
				JSONObject jo = new JSONObject();
				jo.put("songid", Music.list.get(i).getSongid());
				jo.put("index_num", Music.list.get(i).getIndex_num());
				jo.put("userid", APP.USER_ID);
				jsonMembers.put(jo);
			}
			jsonObject.put("list", jsonMembers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent even if building the body threw, in which case "list" may be missing
		// or only partly filled.
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		HttpClient.postHttpUtil(APP.HOST_KTV + APP.URL_PLAYLISTUPDATE, APP.TOKEN_KTV, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("DANTA_TopPlaylist", "arg1:" + arg1);
				if (loading != null) {
					loading.stop();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
					JSONObject jsonObject = new JSONObject(arg0.result);
					JSONArray array = (JSONArray) jsonObject.get("list");
					// The server's list replaces the local edits, so what is shown matches the
					// reply rather than the order computed above.
					Music.list.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = (JSONObject) array.get(i);
						HashMap<String, Object> listMap = new HashMap<String, Object>();
						Music music = new Music(jo.getString("songid"),
								jo.getInt("index_num"), jo.getString("songname"),
								jo.getString("singername"), jo.getInt("duration"),
								jo.getString("smallpicurl"), jo.getString("bigpicurl"),
								jo.getInt("userid"), jo.getString("nickname"),
								jo.getString("avatarurl"));
						Music.list.add(music);
						APP.USER_ID = jo.getString("userid");
						if (i == 0) {
							listMap.put("top", "0");
						} else {
							listMap.put("top", "1");
						}
						listMap.put("id", jo.getString("songid"));
						listMap.put("content", jo.getString("smallpicurl"));
						listMap.put("content2", jo.getString("songname"));
						listMap.put("content3", jo.getString("singername"));
						listItem.add(listMap);
					}
					newStart(1, listItem);
				} catch (JSONException ex) {
					Log.i("DANTA_TopPlaylist", "ex:" + ex.getMessage());
					try {
						APP.Toast("网络原因,置顶歌曲失败!");
					} catch (Exception e) {
					}
				}
				if (loading != null) {
					loading.stop();
				}
			}

		});
	}

	/**
	 * Removes the song from Music.list, then posts the remaining songs with their index_num values
	 * unchanged. Example: deleting B from A=1, B=2, C=3 sends A=1 and C=3, leaving the gap. If no
	 * song matches id, the full list is sent.
	 */
	public static void DelPlaylist(String id) {
		try {
			loading = new ProgersssDialog(
					APP.context);
		} catch (Exception ex) {
		}
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonMembers = new JSONArray();
		try {
			for (int i = 0; i < Music.list.size(); i++) {
				Music music = Music.list.get(i);
				if (music.getSongid().equals(id)) {
					// Only the first match is removed. The break also stops the loop before the
					// shifted indices after remove could skip an element.
					Music.list.remove(i);
					break;
				}
			}
			ComparatorPlace comparator = new ComparatorPlace();
			Collections.sort(Music.list, comparator);
			for (int i = 0; i < Music.list.size(); i++) {
				JSONObject jo = new JSONObject();
				jo.put("songid", Music.list.get(i).getSongid());
				jo.put("index_num", Music.list.get(i).getIndex_num());
				jo.put("userid", APP.USER_ID);
				jsonMembers.put(jo);
			}
			jsonObject.put("list", jsonMembers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		HttpClient.postHttpUtil(APP.HOST_KTV + APP.URL_PLAYLISTUPDATE, APP.TOKEN_KTV,

		params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("DANTA_DelPlaylist", "arg1:" + arg1);
				if (loading != null) {
					loading.stop();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
					JSONObject jsonObject = new JSONObject(arg0.result);
					JSONArray array = (JSONArray) jsonObject.get("list");
					// As in TopPlaylist, the reply rebuilds Music.list and the type-1 view, and
					// the dialog is stopped on every path out of this callback.
					Music.list.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = (JSONObject) array.get(i);
						HashMap<String, Object> listMap = new HashMap<String, Object>();
						Music music = new Music(jo.getString("songid"),
								jo.getInt("index_num"), jo.getString("songname"),
								jo.getString("singername"), jo.getInt("duration"),
								jo.getString("smallpicurl"), jo.getString("bigpicurl"),
								jo.getInt("userid"), jo.getString("nickname"),
								jo.getString("avatarurl"));
						Music.list.add(music);
						APP.USER_ID = jo.getString("userid");
						if (i == 0) {
							listMap.put("top", "0");
						} else {
							listMap.put("top", "1");
						}
						listMap.put("id", jo.getString("songid"));
						listMap.put("content", jo.getString("smallpicurl"));
						listMap.put("content2", jo.getString("songname"));
						listMap.put("content3", jo.getString("singername"));
						listItem.add(listMap);
					}
					newStart(1, listItem);
				} catch (JSONException ex) {
					Log.i("DANTA_DelPlaylist", "ex:" + ex.getMessage());
					try {
						APP.Toast("网络原因,删除歌曲失败!");
					} catch (Exception e) {
					}
				}
				if (loading != null) {
					loading.stop();
				}
			}

		});
	}

	// hands the list to the UI handler; type selects the adapter
	private static void newStart(final int type, final ArrayList<HashMap<String, Object>> listItem) {
		// obtainMessage sets what to type and obj to listItem, and sendToTarget queues it on
		// mHandler's looper, so the adapter is always replaced there whichever thread produced the
		// list.
		new Thread(new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage(type, listItem);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Records the scroll position of the type-1 list into the static scrollPos and scrollTop
	 * fields that handleMessage restores.
	 */
	private static class MyOnScrollListener implements AbsListView.OnScrollListener {
		ListView myList;
		ArrayList<HashMap<String, Object>> arrayList;

		public MyOnScrollListener(ListView myList, ArrayList<HashMap<String, Object>> arrayList) {
			this.myList = myList;
			this.arrayList = arrayList;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// scrollPos changes only when scrolling stops. scrollTop is refreshed on every state
			// change from the first visible child's top, or set to 0 when the list has no
			// children.
			if (scrollState == SCROLL_STATE_IDLE) {
				scrollPos = myList.getFirstVisiblePosition();
			}
			if (arrayList != null) {
				View v = myList.getChildAt(0);
				scrollTop = (v == null) ? 0 : v.getTop();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * Raw Comparator over Music objects, ordering by getIndex_num ascending; its compareTo call
	 * requires getIndex_num to return a boxed value such as Integer.
	 */
	static class ComparatorPlace implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			Music user0 = (Music) o1;
			Music user1 = (Music) o2;
			int flag = user0.getIndex_num().compareTo(user1.getIndex_num());
			if (flag == 0) {
				return user0.getIndex_num().compareTo(user1.getIndex_num());
			} else {
				return flag;
			}
		}

	}

}

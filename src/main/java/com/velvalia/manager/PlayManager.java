/*
 * Holds the now-playing state in public static fields that network calls overwrite and that
 * screens such as Music_Control read on each poll. Playing fetches song details with a blocking
 * request, so it belongs on a worker thread. PlayStatus, PlayCommand and PlayVolume post
 * asynchronously and update fields only in their success callbacks. Failed requests and unparsable
 * replies are ignored, so the fields keep their last values.
 */
package com.velvalia.manager;

import android.content.res.Resources;
import android.util.Log;
import android.widget.ListView;

import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.velvalia.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayManager {
	public static Resources resource;
	public static ListView listView;
	/**
	 * These are the command names sent in the command field by PlayCommand. Music_Control compares
	 * status against the literal values PLAY and PAUSE.
	 */
	public static String PLAY = "PLAY";
	public static String PAUSE = "PAUSE";
	public static String NEXT = "NEXT";
	public static String RESUME = "RESUME";
	public static String REPLAY = "REPLAY";
	public static String SWITCHTRACK = "SWITCHTRACK";

	// 播放操作
	public static String songid = "";
	public static Integer index_num = 0;
	public static String songname = "";
	public static String singername = "";
	public static String smallpicurl = "";
	public static String bigpicurl = "";
	public static Integer userid = 0;
	public static String nickname = "";
	public static String avatarurl = "";
	public static String status = "";
	public static Integer duration = 0;
	public static Integer timestamp = 0;
	public static Integer volume = 0;

	/**
	 * 正在播放的歌曲
	 */
	public static void Playing() {
		Map<String, String> map = NetUtils.getMap();
		map.put("offset", "0");
		map.put("limit", "100");
		// Returns only once the reply is in; a null result skips every update.
		String temp = NetUtils.getRequest(APP.HOST_KTV + APP.URL_PLAYLIST,
				APP.TOKEN_KTV, NetUtils.getMap());
		if (temp != null) {
			try {
				JSONObject json = new JSONObject(temp);
				// Fields are assigned in order. If a later key is missing, the JSONException
				// leaves the earlier fields updated and the later ones stale; a missing playing
				// object changes nothing.
				JSONObject object = json.getJSONObject("playing");
				index_num = object.getInt("index_num");
				songname = object.getString("songname");
				singername = object.getString("singername");
				smallpicurl = object.getString("smallpicurl");
				bigpicurl = object.getString("bigpicurl");
				userid = object.getInt("userid");
				nickname = object.getString("nickname");
				avatarurl = object.getString("avatarurl");
			} catch (JSONException ex) {
				Log.i("DANTA_Playing", "ex:" + ex.getMessage());
			}
		}
	}

	/**
	 * 播放状态
	 */
	public static void PlayStatus() {
		try {
			RequestParams params = HttpClient.getRequestParams();
			// The request carries no body. The call returns before the reply, so a caller that
			// reads songid right afterwards sees the value from an earlier reply, not this one.
			HttpClient.postHttpUtil(APP.HOST_STB + APP.URL_PLAYSTATUS,
					APP.TOKEN_KTV, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String strMsg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							try {
								JSONObject json = new JSONObject(info.result);
								songid = json.getString("songid");
								status = json.getString("status");
								// Music_Control treats duration and timestamp as milliseconds and
								// divides them by 1000 before formatting.
								duration = json.getInt("duration");
								timestamp = json.getInt("timestamp");
								volume = json.getInt("volume");
							} catch (JSONException e) {
							}
						}
					});
		} catch (Exception ex) {
		}
	}

	private static ProgersssDialog loading = null;

	/**
	 * 播放/暂停/播放下一首/切换音轨
	 */
	public static void PlayCommand(String type, String id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", type);
			jsonObject.put("songid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body holds the command and songid keys, for example command NEXT with an empty
		// songid. The volume field of the reply updates volume.
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		HttpClient.postHttpUtil(APP.HOST_STB + APP.URL_PLAYCOMMAND,
				APP.TOKEN_KTV, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject json = new JSONObject(info.result);
							volume = json.getInt("volume");
						} catch (JSONException e) {
						}
					}
				});
	}

	/**
	 * 调整音量
	 */
	public static void PlayVolume(String step, String type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("step", step);
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		// Sends step and type as the JSON body. The reply is parsed only as JSON, and no field
		// from it is stored.
		HttpClient.postHttpUtil(APP.HOST_STB + APP.URL_PLAYVOLUME,
				APP.TOKEN_KTV, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject json = new JSONObject(info.result);

						} catch (JSONException e) {
						}
					}
				});
	}

}

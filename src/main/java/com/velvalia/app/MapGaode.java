/*
 * Shows a map centred on the user's location fix and marks each venue returned by a nearby search;
 * tapping a venue marker fills a popup card, and tapping the card opens that venue's details page.
 * The map's location layer calls activate and deactivate, which start and stop location updates.
 * The first valid fix sets APP.LATLNG, places a centre marker and starts a search there. KTVSearch
 * runs the request on a worker thread and posts the reply as a message to mHandler; handler() then
 * passes the string to AddList, which builds the markers. Once a centre marker exists, a long
 * press moves the centre and searches again.
 */
package com.velvalia.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;
import com.velvalia.function.MyPupWindows;
import com.velvalia.http.HttpClient;
import com.velvalia.http.NetUtils;
import com.velvalia.place.Place_Details;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapGaode extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, 
	AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnMarkerClickListener {
	protected static final String TGA = "DANTA_MapGaode"; 
	/**
	 * Id of the venue whose card was last filled by onMarkerClick; the card's click listener sends
	 * it to the details page. It stays empty until a venue marker is tapped.
	 */
	private String xktvid = "";
	private RelativeLayout black_rel;
	private TextView buttom_txt;
	private MapView mapView;
	private AMap aMap;
	/**用户自己位置信息*/
	private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created in activate and destroyed and nulled in deactivate, so it is non-null only while
     * location updates are requested.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Venues from the latest reply; AddList clears it before refilling.
     */
    private List<XKTV> list = new ArrayList<XKTV>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;	
	/**
	 * Only the first valid fix recentres and searches; later fixes just move the blue dot. Nothing
	 * resets it after onPause, so a resumed screen does not search again.
	 */
	private boolean isFirst = true;
	//用户自己位置标记
	private MarkerOptions mArkerOptions;
	/**
	 * Centre marker of the current search; onMapLongClick treats null as "no centre placed yet".
	 */
	private Marker mArker;
	/**
	 * Venue markers added by AddList; they are removed from the map before each recentred search.
	 */
	private List<Marker> listMarker = new ArrayList<Marker>();
	//pupwindow
	private MyPupWindows popwindows;
	private LinearLayout ktv_map_rel;
	private ImageView ktv_img, level_img, level2_img, level3_img, level4_img, level5_img;
	private TextView name_txt, address_txt, distance_txt;
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.mapgaode);
		imageLoader = HttpClient.getImageLoader(getApplicationContext());
		black_rel = (RelativeLayout)findViewById(R.id.black_rel);
		buttom_txt = (TextView)findViewById(R.id.buttom_txt);
		mapView = (MapView)findViewById(R.id.map_view);
		black_rel.setOnClickListener(this);
        // The MapView has to receive onCreate before Init calls getMap on it.
        mapView.onCreate(savedInstanceState);
      Init();
      initPupWindoss();
	}

	@Override
	protected void handler(Message msg) {
		// msg.obj is the JSON string that KTVSearch posts; the tag argument is used only in
		// AddList's log line.
		AddList("DANTA_KTVSearch", (String) msg.obj);
	}

	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK is the API level as a string; both branches below apply the slide
		// transition only above level 5.
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		// The popup card was tapped: open the details page for the venue in xktvid.
		case R.id.ktv_map_rel:
			Intent intent = new Intent(getApplicationContext(), Place_Details.class);	
			Bundle bundle = new Bundle();
			bundle.putString("xktvid", xktvid);
			intent.putExtras(bundle);	
			startActivity(intent);	
			if (version>5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}			
			break;
		case R.id.black_rel:
			MapGaode.this.finish();
			if (version>5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}		
			break;
		default:
			break;
		}				
	}
	private void Init() {
		// Venue images are cached on disk but not in memory, and RGB_565 decodes at 2 bytes per
		// pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.liebiao)  
		.showImageForEmptyUri(R.mipmap.liebiao2)  
		.showImageOnFail(R.mipmap.liebiao2)  
		.cacheInMemory(false)//不缓存在内存
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//创建配置过得DisplayImageOption对象
		
        // 初始化地图
        if (aMap == null) {
            aMap = mapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon((BitmapDescriptorFactory.fromResource(R.mipmap.map_user)));// 设置小蓝点的图标
            aMap.setMyLocationStyle(myLocationStyle);

            // Starts at zoom level 13 until a fix arrives.
            aMap.moveCamera( CameraUpdateFactory.zoomTo (13 ) ) ; 
            UiSettings settings = aMap.getUiSettings();
            settings.setMyLocationButtonEnabled(true);
            // Registering this as the location source makes the map call activate and deactivate
            // when it enables or disables the location layer.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        }        
        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setOnMapLongClickListener(this);// 对amap添加长按地图事件监听器
        aMap.setOnMarkerClickListener(this);// 对amap添加点击marker事件监听器
	}
	private void initPupWindoss() {
		// The card's views are looked up once here, and onMarkerClick refills them for each venue.
		popwindows = new MyPupWindows(MapGaode.this,R.layout.dialog_ktv);
		ktv_map_rel = (LinearLayout)popwindows.popwindow_view.findViewById(R.id.ktv_map_rel);
		ktv_img= (ImageView)popwindows.popwindow_view.findViewById(R.id.ktv_img); 
		level_img = (ImageView)popwindows.popwindow_view.findViewById(R.id.level_img);
		level2_img = (ImageView)popwindows.popwindow_view.findViewById(R.id.level2_img);
		level3_img = (ImageView)popwindows.popwindow_view.findViewById(R.id.level3_img);
		level4_img = (ImageView)popwindows.popwindow_view.findViewById(R.id.level4_img);
		level5_img = (ImageView)popwindows.popwindow_view.findViewById(R.id.level5_img);
		name_txt = (TextView)popwindows.popwindow_view.findViewById(R.id.name_txt);
		address_txt = (TextView)popwindows.popwindow_view.findViewById(R.id.address_txt);
		distance_txt = (TextView)popwindows.popwindow_view.findViewById(R.id.distance_txt);
		
		ktv_map_rel.setOnClickListener(this);		
	}
	/**KTV接口*/
	public void KTVSearch(final double lat, final double lng) {
		// The request runs on a worker thread so the network call does not block the UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = NetUtils.getMap();
				map.put("lat", ""+lat);
				map.put("lng", ""+lng);
				// Asks for up to 200 venues, starting from the first.
				map.put("offset", "0");
				map.put("limit", "200");
				String json = NetUtils.getRequest(APP.HOST_WEB + APP.XKTVSEARCH, APP.TOKEN_WEB, map);
				// A null reply means the request failed, so nothing is posted and the markers stay
				// as they are.
				if (json==null) {
					APP.Toast("获取KTV列表失败!");
				}else {
					// The list and the markers are changed on the main thread only.
					mHandler.obtainMessage(0, json).sendToTarget();
				}								
			}
		}).start();
	}
	
	/**
	 * Replaces the venue list with the "list" array from the reply and adds one marker per venue,
	 * with the XKTV object attached. On a JSONException, venues parsed before the failing entry
	 * keep their markers, the rest are dropped, and the failure is shown.
	 */
	private void AddList(String TGA,String json) {
		// This method does not remove markers from earlier searches; the callers remove them
		// before starting a search.
		try{
    		JSONObject jsonObject = new JSONObject (json);
    		JSONArray jsonArray =(JSONArray) jsonObject.get("list");
    		list.clear();
    		for(int i = 0 ; i < jsonArray.length() ; i ++){
    			JSONObject jo = (JSONObject) jsonArray.get(i);
    			List<String> piclist =new ArrayList<String>();
    			List<String> piclist2 =new ArrayList<String>();   
    			JSONArray ja_pic = (JSONArray) jo.get("piclist");
    			// Small and big picture URLs are added in step, so index i in both lists refers to
    			// the same picture.
    			for (int j = 0; j < ja_pic.length(); j++) {
    				JSONObject jo_img = (JSONObject) ja_pic.get(j);
    				piclist.add(jo_img.getString("smallpicurl"));
    				piclist2.add(jo_img.getString("bigpicurl"));
				}          			
    			String name= jo.getString("xktvname");
    			// For one specific id, the displayed name is replaced by a fixed string.
    			if (jo.getString("xktvid").equals("XKTV00228")) {
    				name = "百威CEO";
				}
    			XKTV xktv = new XKTV(
    					jo.getString("xktvid"),
    					name,
    					jo.getString("description"),					
    					piclist,piclist2,	
    					jo.getDouble("lat"),
    					jo.getDouble("lng"),   					 
    					jo.getDouble("distance"),
    					jo.getInt("rate"),
    					jo.getDouble("responsetime"),    					
    					jo.getString("address"), 					
    					jo.getString("telephone"),
    					jo.getDouble("price"),    					
    					jo.getString("openhours"),  
    					jo.getInt("roomtotal"),
    					jo.getInt("roombig"),
    					jo.getInt("roommedium"),
    					jo.getInt("roomsmall"),
    					jo.getInt("roombigprice"),
    					jo.getInt("roommediumprice"),
    					jo.getInt("roomsmallprice")
    	    			);
    			list.add(xktv);
    			LatLng xlatLng = new LatLng(xktv.getLat(), xktv.getLng());
                xktv.setDistance(xktv.getDistance());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_location));
                markerOptions.title(xktv.getXktvname());
                markerOptions.position(xlatLng);
                markerOptions.visible(true);
                markerOptions.draggable(false);
                Marker marker= aMap.addMarker(markerOptions);
                // Attaching the venue lets onMarkerClick tell venue markers from the centre
                // marker, which carries no object.
                marker.setObject(xktv);
                listMarker.add(marker);
    		}		
    	}catch (JSONException e) {
    		Log.i(TGA, "e:" + e.getMessage());
    		APP.Toast("获取KTV列表失败!");
    	}
	}
	/**
	 * Places a new centre marker and keeps it in mArker; the previous one is not removed here, so
	 * callers must remove it first.
	 */
	private void addSocialize(LatLng latLng) {
		  mArkerOptions = new MarkerOptions();
		  mArkerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_socialize));
		  mArkerOptions.position(latLng);
		  mArkerOptions.visible(true);
		  mArkerOptions.draggable(false);
		  mArker = aMap.addMarker(mArkerOptions);
	}
	/**
	 * Only starts a search at the point; the venue markers appear later, when the reply reaches
	 * AddList.
	 */
	private void addCustomMarker(LatLng latLng) {
		KTVSearch(latLng.latitude, latLng.longitude);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		
		
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		// If no centre exists yet, a long press only places one, with no search. Otherwise the old
		// venue markers and centre are removed, and a new centre and search follow at the pressed
		// point.
		if (mArker == null) {
			addSocialize(latLng);		
		}else {
			for (int i = 0; i < listMarker.size(); i++) {
               listMarker.get(i).remove();
			}
			mArker.remove();
			addSocialize(latLng);
			addCustomMarker(latLng);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The centre marker carries no venue, so it falls through to the map's default handling.
		XKTV xktv = (XKTV)marker.getObject();
		// 用户自己位置标记不带KTV数据
		if (xktv == null) {
			return false;
		}
		xktvid = xktv.getXktvid();
		// Only the first small picture is shown. A venue whose piclist is empty gets the empty-URI
		// image.
		imageLoader.displayImage(xktv.getSmallPiclist().isEmpty() ? null : xktv.getSmallPiclist().get(0), ktv_img, options);
		name_txt.setText(xktv.getXktvname());
		address_txt.setText(xktv.getAddress());
		// Below 1 the distance is shown times 1000 with a metre label, for example 0.5 becomes
		// "500.0米". From 1 up it is shown as it stands with a kilometre label, for example
		// "2.5千米".
		if (xktv.getDistance()<1) {
			distance_txt.setText(xktv.getDistance()*1000+"米");
		}else {
			distance_txt.setText(xktv.getDistance()+"千米");
		}
		// Clears the stars, then lights as many as the rate, from 1 to 5.
		level_img.setImageResource(R.mipmap.evaluation);
		level2_img.setImageResource(R.mipmap.evaluation);
		level3_img.setImageResource(R.mipmap.evaluation);
		level4_img.setImageResource(R.mipmap.evaluation);
		level5_img.setImageResource(R.mipmap.evaluation);
		// A rate outside 1 to 5 leaves all five stars cleared.
		int rate = xktv.getRate();
		if (rate == 1) {
			level_img.setImageResource(R.mipmap.evaluation2);
		}else if (rate == 2) {
			level_img.setImageResource(R.mipmap.evaluation2);
			level2_img.setImageResource(R.mipmap.evaluation2);
		}else if (rate == 3) {
			level_img.setImageResource(R.mipmap.evaluation2);
			level2_img.setImageResource(R.mipmap.evaluation2);
			level3_img.setImageResource(R.mipmap.evaluation2);
		}else if (rate == 4) {
			level_img.setImageResource(R.mipmap.evaluation2);
			level2_img.setImageResource(R.mipmap.evaluation2);
			level3_img.setImageResource(R.mipmap.evaluation2);
			level4_img.setImageResource(R.mipmap.evaluation2);
		}else if (rate == 5) {
			level_img.setImageResource(R.mipmap.evaluation2);
			level2_img.setImageResource(R.mipmap.evaluation2);
			level3_img.setImageResource(R.mipmap.evaluation2);
			level4_img.setImageResource(R.mipmap.evaluation2);
			level5_img.setImageResource(R.mipmap.evaluation2);
		}
		// The card is anchored to buttom_txt. Returning false keeps the map's own marker handling
		// as well.
		popwindows.showPopupWindow(buttom_txt);
		return false;
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are ignored after deactivate, which nulls mListener, and when the fix carries a
		// non-zero error code.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				if (isFirst) {
					isFirst = false;
					for (int i = 0; i < listMarker.size(); i++) {
		                 listMarker.get(i).remove();
					}
					// Debug builds use a fixed coordinate as the centre instead of the real fix.
					if (APP.DEBUG) {
						APP.LATLNG = new LatLng(23.129231, 113.264065);					
					}else {
						APP.LATLNG = new LatLng(amapLocation.getLatitude(),	amapLocation.getLongitude());
					}
					// A centre placed by a long press before this fix is replaced.
					if (mArker != null) {
						mArker.remove();
					}
					addSocialize(APP.LATLNG);
					addCustomMarker(APP.LATLNG);
				}				
			} 
		}
		
	}
	
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
        // Only one manager is created per activation. It requests network-based fixes every 60 000
        // ms or every 10 m of movement.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 参数依次为定位provider、时间间隔（毫秒）、距离间隔（米）、定位监听者
            mAMapLocationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 60*1000, 10, this);
        }
	
	}

	@Override
	public void deactivate() {
		// Called both by the map and by onPause. Nulling the manager lets a later activate create
		// a fresh one.
		mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // The MapView needs each activity lifecycle call forwarded to it, here and in onPause,
        // onDestroy and onSaveInstanceState.
        mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
        mapView.onPause();
        // Stops location updates whenever the screen is paused.
        deactivate();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        mapView.onDestroy();
	}	
}

// Stand-in for the AMap SDK's AMap (com.amap.api.maps): the map's markers, camera, listeners and location layer
// kept as plain objects; nothing is drawn.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
	private final UiSettings uiSettings = new UiSettings();
	private float zoom;
	private MyLocationStyle myLocationStyle;
	private int myLocationType;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private Location myLocation;
	private LocationSource locationSource;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	/** The blue dot: the map's own listener handed to the location source. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map (those added and not removed). */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		zoom = update.zoom;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		this.myLocationStyle = style;
	}

	public void setMyLocationType(int type) {
		this.myLocationType = type;
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
	}

	/** Turning the location layer on activates the location source; off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocation();
		} else {
			deactivateLocation();
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	/** The stand-in's tap on a marker (tests): hands it to the marker click listener. */
	public boolean clickMarker(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** The stand-in's long press on the map (tests): hands the point to the long click listener. */
	public void longClick(LatLng latLng) {
		if (onMapLongClickListener != null)
			onMapLongClickListener.onMapLongClick(latLng);
	}

	void activateLocation() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	void deactivateLocation() {
		if (locationSource != null && locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}
}

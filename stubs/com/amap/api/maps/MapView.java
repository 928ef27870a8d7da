// Stand-in for the AMap SDK's MapView (com.amap.api.maps): a plain view holding one AMap; it draws no tiles,
// only one plain colour that shows the map area as a placeholder.
// Resuming starts the map's location layer again and pausing stops it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFCFE3C4);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.activateLocation();
	}

	public void onPause() {
		map.deactivateLocation();
	}

	public void onDestroy() {
		map.deactivateLocation();
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}

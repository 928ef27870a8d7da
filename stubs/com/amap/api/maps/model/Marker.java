// Stand-in for the AMap SDK's Marker (com.amap.api.maps.model): a marker kept as a plain object in its map's list.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> owner;
	final MarkerOptions options;
	private Object object;

	/** owner is the map's marker list, which this marker leaves on remove(). */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void remove() {
		owner.remove(this);
	}
}

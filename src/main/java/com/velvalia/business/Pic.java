package com.velvalia.business;

/**
 * Pairs a small and a large URL for one image.
 */
public class Pic {

	public String smallpicurl;
	public String bigpicurl;

}

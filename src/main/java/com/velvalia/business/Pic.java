/*
 * Serializable pair of small and big picture URL strings, stored as public fields.
 */
package com.velvalia.business;

import java.io.Serializable;

public class Pic implements Serializable {

	public String smallpicurl;
	public String bigpicurl;

}

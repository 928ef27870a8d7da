/*
 * Holds a code and a name as two public String fields.
 */
package com.velvalia.business;

public class District {

	public String code;

	public String name;

}

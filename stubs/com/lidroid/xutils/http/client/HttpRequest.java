// Stand-in for xUtils' HttpRequest (com.lidroid.xutils): only its HttpMethod names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only GET and POST; xUtils' HttpMethod also has PUT, DELETE and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}

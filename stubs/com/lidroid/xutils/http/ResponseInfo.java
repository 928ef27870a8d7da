// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils): the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Carries only the result; xUtils' ResponseInfo also holds the status code and headers.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

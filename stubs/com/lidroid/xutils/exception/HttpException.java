// Stand-in for xUtils' HttpException (com.lidroid.xutils): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	/** exceptionCode is the HTTP status of a non-2xx answer, 0 for a network error. */
	public HttpException(int exceptionCode, String msg, Throwable cause) {
		super(msg, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}

// Stand-in for xUtils' RequestParams (com.lidroid.xutils): headers, content type, a body entity or file parts
// for one request sent by HttpUtils.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class RequestParams {
	private final String charset;
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<Object[]> fileParts = new ArrayList<Object[]>();
	private String contentType;
	private HttpEntity bodyEntity;

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** A file sent as a part of a multipart/form-data body under the field name. */
	public void addBodyParameter(String name, File file, String mimeType) {
		// Parts are kept in a list, so a repeated name adds a second part; xUtils keys file parts
		// by name, so the later one replaces the first.
		fileParts.add(new Object[] { name, file, mimeType });
	}

	public String getCharset() {
		return charset;
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	public String getContentType() {
		return contentType;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}

	/** Each part is { String name, File file, String mimeType }. */
	public List<Object[]> getFileParts() {
		return fileParts;
	}
}

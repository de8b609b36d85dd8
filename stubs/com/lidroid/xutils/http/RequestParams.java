// Stand-in for xUtils 2's RequestParams, written from the app's callers: form fields and file parts
// of a POST, sent UTF-8 url-encoded, or as multipart once a file part is added.
package com.lidroid.xutils.http;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** A null field value is sent as a bare name in a form, and left out of a multipart body. */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Consts.UTF_8);
		for (NameValuePair param : bodyParams) {
			if (param.getValue() != null) {
				builder.addTextBody(param.getName(), param.getValue(), ContentType.create("text/plain", Consts.UTF_8));
			}
		}
		for (Map.Entry<String, File> file : fileParams.entrySet()) {
			builder.addBinaryBody(file.getKey(), file.getValue());
		}
		return builder.build();
	}
}

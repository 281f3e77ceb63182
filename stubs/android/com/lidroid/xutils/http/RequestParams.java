// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils.http;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Body parameters in the order added. With only text values the body is a UTF-8 URL-encoded form;
 * with any file it is multipart/form-data, text values as text parts and each file as a part of its
 * given MIME type (application/octet-stream if none).
 */
public class RequestParams {

	private static final class Param {
		final String name;
		final String text;
		final File file;
		final String mimeType;

		Param(String name, String text, File file, String mimeType) {
			this.name = name;
			this.text = text;
			this.file = file;
			this.mimeType = mimeType;
		}
	}

	private final List<Param> params = new ArrayList<Param>();
	private boolean hasFile;

	/** A text value; null is sent as an empty value. */
	public void addBodyParameter(String name, String value) {
		params.add(new Param(name, value == null ? "" : value, null, null));
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, null);
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		params.add(new Param(name, null, file, mimeType));
		hasFile = true;
	}

	/** The request body these parameters make; used by HttpUtils when sending. */
	public HttpEntity getEntity() {
		if (!hasFile) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Param p : params) {
				pairs.add(new BasicNameValuePair(p.name, p.text));
			}
			return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
		}
		MultipartEntityBuilder multipart = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (Param p : params) {
			if (p.file == null) {
				multipart.addPart(p.name, new StringBody(p.text, text));
			} else {
				multipart.addPart(p.name, new FileBody(p.file, fileType(p.mimeType), p.file.getName()));
			}
		}
		return multipart.build();
	}

	private static ContentType fileType(String mimeType) {
		if (mimeType == null || mimeType.trim().isEmpty()) {
			return ContentType.APPLICATION_OCTET_STREAM;
		}
		try {
			return ContentType.parse(mimeType);
		} catch (RuntimeException e) {
			return ContentType.APPLICATION_OCTET_STREAM;
		}
	}
}

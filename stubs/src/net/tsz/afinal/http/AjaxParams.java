// Stand-in for aFinal's AjaxParams: the body fields of a POST; a url-encoded form when they are all
// strings, multipart/form-data once a file is put.
package net.tsz.afinal.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

	private final List<NameValuePair> mStringParams = new ArrayList<NameValuePair>();
	private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		mStringParams.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Only the File is kept, and it is read when the body is built; aFinal opens the file at once,
	 * so its put throws FileNotFoundException for a missing file.
	 */
	public void put(String key, File file) {
		mFileParams.put(key, file);
	}

	public HttpEntity getEntity() {
		if (mFileParams.isEmpty()) {
			return new UrlEncodedFormEntity(mStringParams, Consts.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair param : mStringParams) {
			builder.addTextBody(param.getName(), param.getValue(), text);
		}
		for (Map.Entry<String, File> file : mFileParams.entrySet()) {
			builder.addBinaryBody(file.getKey(), file.getValue());
		}
		return builder.build();
	}
}

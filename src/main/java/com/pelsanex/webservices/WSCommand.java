package com.pelsanex.webservices;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web service call: a subclass sets the url from its parameters and, in doParse, stores its
 * result in resultMap under TAG, where getResult() reads it.
 */
public abstract class WSCommand {

	/** Key of the result in resultMap. */
	protected static final String TAG = WSCommand.class.getName();

	private static final String DEFAULT_ENCODING = "UTF-8";

	protected String url;
	protected Map<String, Object> resultMap = new HashMap<String, Object>();
	private String encodingType = DEFAULT_ENCODING;

	/**
	 * The GET itself needs no context.
	 */
	public WSCommand(Context context) {
	}

	public abstract void setUrl(JSONObject jParams) throws JSONException;

	protected abstract void doParse(RestClient client);

	/**
	 * Charset the response body is read in; UTF-8 unless set.
	 */
	public void setEncodingType(String encodingType) {
		this.encodingType = encodingType;
	}

	/**
	 * Runs the GET on url and hands the client to doParse. Throws when the request fails: an I/O
	 * error or an answer other than 2xx.
	 */
	public void execute() throws Exception {
		RestClient client = new RestClient(url, encodingType);
		client.executeGet();
		doParse(client);
	}

	public Object getResult() {
		return resultMap.get(TAG);
	}
}

/*
 * Web-service command that fetches one crossword: its target URL is read from the "location" key
 * of the parameters, and doParse stores the raw response text in resultMap under TAG without
 * parsing it.
 */
package com.pelsanex.crosswords.games.ws;

import android.content.Context;

import com.pelsanex.webservices.RestClient;
import com.pelsanex.webservices.WSCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetCrossword extends WSCommand {

	public CommandGetCrossword(Context context) {
		super(context);
	}

	@Override
	public void setUrl(JSONObject jParams) throws JSONException {
		url = jParams.getString("location");
	}

	@Override
	protected void doParse(RestClient client) {		
		resultMap.put(TAG, client.getResponse());
	}

}

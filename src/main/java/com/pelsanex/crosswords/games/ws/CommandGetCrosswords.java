/*
 * Web-service command for the crossword package index: the URL is read from the "url" parameter
 * key, and doParse stores the raw response string in resultMap under TAG, leaving JSON conversion
 * to the caller.
 */
package com.pelsanex.crosswords.games.ws;

import android.content.Context;

import com.pelsanex.webservices.RestClient;
import com.pelsanex.webservices.WSCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetCrosswords extends WSCommand {

	public CommandGetCrosswords(Context context) {
		super(context);
	}

	@Override
	public void setUrl(JSONObject jParams) throws JSONException {
		url = jParams.getString("url");
	}

	@Override
	protected void doParse(RestClient client) {		
		resultMap.put(TAG, client.getResponse());
	}
	

}

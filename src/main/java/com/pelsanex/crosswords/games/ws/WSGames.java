/*
 * Thin wrapper over the web-service commands: each method builds a JSON parameter object, lets the
 * command set its URL, executes it and reads back the response string, then converts that string
 * with the shared Gson parser.
 */
package com.pelsanex.crosswords.games.ws;

import android.content.Context;

import com.google.gson.Gson;
import com.pelsanex.crosswords.model.CrosswordList;
import com.pelsanex.crosswords.model.CrosswordPackages;
import com.pelsanex.crosswords.model.GsonParser;

import org.json.JSONObject;

public class WSGames {
	public WSGames() {}
	
	public CrosswordPackages getCrosswordPackages(Context context, String url) throws Exception {
		CommandGetCrosswords comm = new CommandGetCrosswords(context);
		JSONObject jParams = new JSONObject();
		jParams.put("url", url);
		comm.setUrl(jParams);
		comm.execute();
		String result = (String) comm.getResult();
		Gson gsonOut = GsonParser.getGsonParser(); 
		return gsonOut.fromJson(result, CrosswordPackages.class);
	}
	
	public CrosswordList getCrossword(Context context, String location) throws Exception {
		CommandGetCrossword comm = new CommandGetCrossword(context);
		JSONObject jParams = new JSONObject();
		jParams.put("location", location);
		comm.setUrl(jParams);
		// Single crossword bodies are decoded as ISO-8859-1, while the package index keeps the
		// command's default encoding.
		comm.setEncodingType("ISO-8859-1");
		comm.execute();
		String result = (String) comm.getResult();
		Gson gsonOut = GsonParser.getGsonParser();
		return gsonOut.fromJson(result, CrosswordList.class);
	}
}

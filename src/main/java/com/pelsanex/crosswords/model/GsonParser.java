/*
 * Builds a new Gson on each call that maps only fields marked @Expose.
 */
package com.pelsanex.crosswords.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonParser {
	
	public static Gson getGsonParser(){
		
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		
	}
}

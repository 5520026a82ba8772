package com.pelsanex.crosswords.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for the JSON of one crossword file, whose "crosswords" key holds its crosswords. The
 * list stays null when that key is absent.
 */
public class CrosswordList implements Serializable {

	private static final long serialVersionUID = 6842309112467207035L;

	@Expose
	@SerializedName("crosswords")
	private List<Crossword> crosswords;

	public List<Crossword> getCrosswords() {
		return crosswords;
	}
}

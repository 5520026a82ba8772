/*
 * Holds the identifying fields shared by crossword records (id, name, date and location), each
 * with a Gson name and an ORMLite field that Crossword inherits. The id is marked id=true rather
 * than generated, so its value must be set before saving, for example from the JSON crossword_id.
 */
package com.pelsanex.crosswords.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CrosswordLite implements Serializable
{
	private static final long serialVersionUID = 2485392562672235552L;
	/**
	 * Crossword.updateClue compares this value to tell clues of different crosswords apart, and
	 * Crossword.clone copies it.
	 */
	@DatabaseField(id=true)
	@Expose
	@SerializedName("crossword_id")
	private long crossword_id;
	@Expose
	@SerializedName("crossword_name")
	@DatabaseField
	private String crossword_name;
	@Expose
	@SerializedName("crossword_date")
	@DatabaseField
	private String crossword_date;
	@Expose
	@SerializedName("crossword_location")
	@DatabaseField
	private String crossword_location;

	public long getCrossword_id() 
	{
		return crossword_id;
	}
	public void setCrossword_id(long crossword_id) 
	{
		this.crossword_id = crossword_id;
	}
	public String getCrossword_name()
	{
		return crossword_name;
	}
	public void setCrossword_name(String crossword_name)
	{
		this.crossword_name = crossword_name;
	}
	public String getCrossword_date()
	{
		return crossword_date;
	}
	public void setCrossword_date(String crossword_date)
	{
		this.crossword_date = crossword_date;
	}
	public String getCrossword_location() 
	{
		return crossword_location;
	}
	public void setCrossword_location(String crossword_location) 
	{
		this.crossword_location = crossword_location;
	}
}

/*
 * Describes one crossword package for two mappings at once: Gson fills the @Expose fields from
 * JSON under their snake_case keys, and ORMLite stores the @DatabaseField fields as one row per
 * package. Its crosswords come in two collections: light entries read from JSON, and full
 * Crossword rows linked in the database.
 */
package com.pelsanex.crosswords.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Serializable covers both collections as well, so their elements must also be serializable for a
 * package to be written.
 */
@DatabaseTable
public class CrosswordPackage implements Serializable {

	private static final long serialVersionUID = 4278761755905930567L;

	/**
	 * The package code from the server is also the primary key, so two packages with the same code
	 * cannot both be stored.
	 */
	@DatabaseField(id = true)
    @Expose
    @SerializedName("package_code")
    private long package_code;
	
	/**
	 * Date and cost stay the raw JSON strings; nothing here parses them.
	 */
	@DatabaseField
	@Expose
	@SerializedName("package_date")
	private String package_date;

	@DatabaseField
	@Expose
	@SerializedName("package_name")
    private String package_name;
	
	@DatabaseField
	@Expose
	@SerializedName("package_description")
	private String package_description;
    
	@DatabaseField
	@Expose
	@SerializedName("package_cost")
	private String package_cost;
	
	/**
	 * Only Gson fills this, from the "crosswords" array. It has no ORMLite annotation, so it is
	 * not stored and is null on packages read back from the database.
	 */
	@Expose
	@SerializedName("crosswords")
	private Collection<CrosswordLite> crosswordsLite;
	
	/**
	 * Not exposed to Gson: ORMLite fills it from related Crossword rows, and the download service
	 * sets it before a package is stored. Being eager, it loads with every package query, and
	 * nested eager collections load down to three levels.
	 */
	@ForeignCollectionField(eager=true, maxEagerLevel=3)
	private Collection<Crossword> crosswords;
	
	
	
	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public long getPackage_code() {
		return package_code;
	}

	public void setPackage_code(long package_code) {
		this.package_code = package_code;
	}

	public String getPackage_date() {
		return package_date;
	}

	public void setPackage_date(String package_date) {
		this.package_date = package_date;
	}

	public String getPackage_description() {
		return package_description;
	}

	public void setPackage_description(String package_description) {
		this.package_description = package_description;
	}

	public String getPackage_cost() {
		return package_cost;
	}

	public void setPackage_cost(String package_cost) {
		this.package_cost = package_cost;
	}

	public Collection<CrosswordLite> getCrosswordsLite() {
		return crosswordsLite;
	}

	public void setCrosswordsLite(Collection<CrosswordLite> crosswordsLite) {
		this.crosswordsLite = crosswordsLite;
	}

	public Collection<Crossword> getCrosswords() {
		return crosswords;
	}

	public void setCrosswords(Collection<Crossword> crosswords) {
		this.crosswords = crosswords;
	}

	
}

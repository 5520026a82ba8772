/*
 * Wraps a JSON response whose "package" array Gson reads into the package list. This is the only
 * mapped field, and it stays null when the key is absent.
 */
package com.pelsanex.crosswords.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CrosswordPackages implements Serializable {

	private static final long serialVersionUID = -2924684012701750441L;
	
	@Expose
	@SerializedName("package")
	private List<CrosswordPackage> packages;

	public List<CrosswordPackage> getPackages() {
		return packages;
	}

	public void setPackages(List<CrosswordPackage> packages) {
		this.packages = packages;
	}
	

	
}

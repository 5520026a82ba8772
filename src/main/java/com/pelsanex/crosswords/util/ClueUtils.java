/*
 * Formats a clue for display as its description followed by the answer's word lengths.
 */
package com.pelsanex.crosswords.util;

import com.pelsanex.crosswords.model.Clue;

public class ClueUtils {
    
    public static String getClueDescription(Clue c) {
	String description = c.getClue_description();
	String answer = c.getClue_answer();
	// Splits on single whitespace characters: "NEW YORK" gives "(3,4)", while the one word "PARIS"
	// falls to the else branch and gives "(5)".
	String[] words = answer.split("\\s");
	String clue_length = "(";
	
	if (words != null && words.length > 1) {
	    for (int j = 0; j < words.length; j++) {
	        if (j != words.length - 1) {
	            clue_length += words[j].length() + ",";
	        }
	        else {
	            clue_length += words[j].length() + ")";
	        }
	    }
	}
	else {
	    clue_length += answer.length() + ")";
	}
	
	return description + " - " + clue_length;
    }

}

/*
 * ClueUtils.getClueDescription adds " - (n)" to the description, where n lists the length of each
 * word in the answer separated by commas. For example, "GO OUT" gives "(2,3)" and "LUNCH" gives
 * "(5)".
 */
package com.pelsanex.crosswords.util;

import static org.junit.Assert.assertEquals;

import com.pelsanex.crosswords.model.Clue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClueUtilsTest {

	@Test
	public void descriptionEndsWithTheLengthOfEachWord() {
		Clue clue = new Clue();
		clue.setClue_description("Midday meal");
		clue.setClue_answer("LUNCH");
		assertEquals("Midday meal - (5)", ClueUtils.getClueDescription(clue));
		clue.setClue_description("Leave home for an evening of fun");
		clue.setClue_answer("GO OUT");
		assertEquals("Leave home for an evening of fun - (2,3)", ClueUtils.getClueDescription(clue));
	}
}

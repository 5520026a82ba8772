/*
 * Checks CrosswordUtils.sortCrosswordsByDate on "yyyy-MM-dd HH:mm:ss" strings. It orders newest
 * first by date and time, keeps equal dates in input order, returns a new list leaving the input
 * unchanged, and throws ParseException for an unparseable date.
 */
package com.pelsanex.crosswords.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.pelsanex.crosswords.model.Crossword;

import org.junit.Test;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

/** sortCrosswordsByDate: newest first by date and time, equal dates in their order, input left as it was. */
public class CrosswordUtilsTest {

	private static Crossword dated(String date) {
		Crossword c = new Crossword();
		c.setCrossword_date(date);
		return c;
	}

	@Test
	public void sortsNewestFirstStablyIntoANewListAndRejectsABadDate() throws Exception {
		Crossword early = dated("2026-12-01 00:00:00");
		Crossword sameA = dated("2026-12-05 00:00:00");
		// Same day as sameA and sameB but at 18:30, so it sorts before both.
		Crossword later = dated("2026-12-05 18:30:00");
		Crossword sameB = dated("2026-12-05 00:00:00");
		Crossword newest = dated("2027-01-02 00:00:00");
		List<Crossword> input = Arrays.asList(early, sameA, later, newest, sameB);

		List<Crossword> sorted = CrosswordUtils.sortCrosswordsByDate(input);
		// sameA and sameB have equal dates and stay in their input order, so the sort is stable.
		assertEquals(Arrays.asList(newest, later, sameA, sameB, early), sorted);
		// The input list still has its first and last elements in place after sorting.
		assertSame(early, input.get(0));
		assertSame(sameB, input.get(4));

		try {
			// An unparseable date makes the whole sort throw ParseException.
			CrosswordUtils.sortCrosswordsByDate(Arrays.asList(early, dated("yesterday")));
			fail();
		} catch (ParseException expected) {
		}
	}
}

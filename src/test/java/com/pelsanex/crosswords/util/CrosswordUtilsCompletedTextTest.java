/*
 * Checks how time in milliseconds becomes text. The grid chronometer shows hh:mm:ss, and the
 * completed dialog and share texts split the time into hours, minutes and seconds with singular or
 * plural words.
 */
package com.pelsanex.crosswords.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.games.GridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The time texts: the grid's chronometer and the completed dialog's texts. */
@RunWith(RobolectricTestRunner.class)
public class CrosswordUtilsCompletedTextTest {

	@Test
	public void elapsedTimeIsHoursMinutesSecondsInTwoDigitsAtLeast() {
		// 999 ms is under a second and shows zeros. 3723000 ms is 1 h 2 min 3 s. 363599000 ms is
		// 100 h 59 min 59 s, so hours grow past two digits.
		assertEquals("00:00:00", GridFragment.getElapsedTimeString(999));
		assertEquals("01:02:03", GridFragment.getElapsedTimeString(3723000));
		assertEquals("100:59:59", GridFragment.getElapsedTimeString(363599000L));
	}

	@Test
	public void completedTextsSplitTheTimeAndPickEachPluralAndTheShareTextTheDate() {
		Context context = TestSupport.app();
		// 3721000 ms gives 1 hour, 2 minutes, 1 second in the singular. 119000 ms gives 0 hours, 1
		// minute, 59 seconds.
		assertEquals("You completed the crossword in 1 hour, 2 minutes and 1 second.",
				CrosswordUtils.getCrosswordCompletedString(context, 3721000));
		assertEquals("You completed the crossword in 0 hours, 1 minute and 59 seconds.",
				CrosswordUtils.getCrosswordCompletedString(context, 119000));
		// 90005000 ms is 25 h 0 min 5 s, and "2026-12-08 00:00:00" is shown as 8/12/2026. A date
		// not in that pattern yields an empty string.
		assertEquals("I solved the crossword of 8/12/2026 in 25 hours, 0 minutes and 5 seconds.",
				CrosswordUtils.getCrosswordCompletedShareBaseString(context, 90005000, "2026-12-08 00:00:00"));
		assertEquals("", CrosswordUtils.getCrosswordCompletedShareBaseString(context, 1000, "08/12/2026"));
	}
}

/*
 * Checks two static helpers. ClueAdapter.sortClues is fed clues built from number-plus-direction
 * strings, and the result is read back in the same form. HintsFragment.calculateCellSize is
 * compared, for each longest-word length, against a dimension resource. Neither test builds an
 * activity; the second only needs the application context from TestSupport to read resources.
 */
package com.pelsanex.crosswords.games;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.model.Clue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How the clue list orders its clues and how big the clue list's and the hints' cells are. */
@RunWith(RobolectricTestRunner.class)
public class ClueAdapterTest {

	@Test
	public void sortPutsAcrossCluesByNumberBeforeDownCluesByNumber() {
		List<Clue> clues = new ArrayList<Clue>();
		for (String spec : new String[] { "3down", "12across", "1down", "2across", "1across", "10down" }) {
			Clue clue = new Clue();
			// Stripping the letters leaves the number and stripping the digits leaves the
			// direction, so "12across" gives 12 and "across".
			clue.setClue_number(Integer.parseInt(spec.replaceAll("[a-z]", "")));
			clue.setDirection(spec.replaceAll("[0-9]", ""));
			clues.add(clue);
		}
		ClueAdapter.sortClues(clues);
		StringBuilder order = new StringBuilder();
		for (Clue clue : clues) {
			order.append(clue.getClue_number()).append(clue.getDirection()).append(' ');
		}
		// Across clues come before down clues, and each group is in numeric order, not text order:
		// 12 lands after 2, which a string sort would not give.
		assertEquals("1across 2across 12across 1down 3down 10down ", order.toString());
	}

	@Test
	public void cellSizeStepsDownWithTheLongestWord() {
		Context context = TestSupport.app();
		// The array is indexed by length minus 6. Lengths 11 and 12 both map to the eleven-char
		// size, so the last entry is repeated.
		int[] sizes = { R.dimen.hints_view_cell_size_six_char, R.dimen.hints_view_cell_size_seven_char,
				R.dimen.hints_view_cell_size_eight_char, R.dimen.hints_view_cell_size_nine_char,
				R.dimen.hints_view_cell_size_ten_char, R.dimen.hints_view_cell_size_eleven_char,
				R.dimen.hints_view_cell_size_eleven_char };
		for (int length = 6; length <= 12; length++) {
			String word = "ABCDEFGHIJKL".substring(0, length);
			assertEquals(context.getResources().getDimensionPixelSize(sizes[length - 6]),
					HintsFragment.calculateCellSize(context, new String[] { "GO", word, "OUT" }));
		}
		// A longest word under six letters still gets the six-char size.
		assertEquals(context.getResources().getDimensionPixelSize(R.dimen.hints_view_cell_size_six_char),
				HintsFragment.calculateCellSize(context, new String[] { "A" }));
	}
}

/*
 * Builds crossword 108, a 5x5 grid, in memory and checks the rules of the Crossword and Clue
 * models. It checks clue navigation, stepping through cells, writing letters, reveals that also
 * fill crossing clues, completion, and deep copy with copyFromCrossword. Start coordinates are set
 * 1-based, but the GridCoordinate cells in the checks are 0-based. So 4across, starting at (1,3),
 * covers cells (0,2) to (4,2). Unwritten letters read as '\0', and a clue with nothing written has
 * null completed letters.
 */
package com.pelsanex.crosswords.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the grid, the clue list and the hints rest on, on crossword 108's grid. */
@RunWith(RobolectricTestRunner.class)
public class CrosswordTest {

	/** 108's clues, in a shuffled collection order: the order rules go by the grid. */
	private static Crossword daily8() {
		Crossword crossword = new Crossword();
		crossword.setCrossword_id(108);
		crossword.setX_grid(5);
		crossword.setY_grid(5);
		List<Clue> clues = new ArrayList<Clue>();
		// Each spec reads answer|x|y|direction|number, and the description becomes "Clue " plus
		// number plus direction.
		for (String spec : new String[] { "MATCH|5|1|down|3", "LUNCH|1|5|across|5", "ANGEL|1|1|down|1",
				"GO OUT|1|3|across|4", "BROWN|3|1|down|2", "ALBUM|1|1|across|1" }) {
			// The pipe is escaped because split takes a regular expression.
			String[] f = spec.split("\\|");
			Clue c = new Clue();
			c.setClue_answer(f[0]);
			c.setClue_description("Clue " + f[4] + f[3]);
			c.setX_coord_start(Integer.parseInt(f[1]));
			c.setY_coord_start(Integer.parseInt(f[2]));
			c.setDirection(f[3]);
			c.setClue_number(Integer.parseInt(f[4]));
			c.setCrossword(crossword);
			clues.add(c);
		}
		crossword.setClues(clues);
		return crossword;
	}

	/**
	 * Finds a clue by number plus direction, such as "4across", and returns null when none
	 * matches.
	 */
	private static Clue clue(Crossword crossword, String name) {
		for (Clue c : crossword.getClues()) {
			if (name.equals(c.getClue_number() + c.getDirection())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Encodes the selection as number, first letter of direction, x, y. For example, "2d20" is
	 * clue 2 down at cell (2,0).
	 */
	private static String selected(Crossword crossword) {
		Clue c = crossword.getCurrentlySelectedClue();
		GridCoordinate cell = crossword.getCurrentlySelectedCell();
		return c.getClue_number() + c.getDirection().substring(0, 1) + cell.getX() + cell.getY();
	}

	@Test
	public void nextAndPreviousClueGoAcrossThenDownInGridOrderAndWrap() {
		Crossword crossword = daily8();
		crossword.setCurrentlySelectedClue(clue(crossword, "1across"));
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Each move selects the clue's first cell. From 1across the order is 4a, 5a, then the
			// down clues by number, then back to 1a.
			crossword.moveToNextClue();
			order.append(selected(crossword)).append(' ');
		}
		assertEquals("4a02 5a04 1d00 2d20 3d40 1a00 ", order.toString());
		order.setLength(0);
		for (int i = 0; i < 6; i++) {
			// Moving back runs the same order in reverse and also wraps around to 1a00.
			crossword.moveToPreviousClue();
			order.append(selected(crossword)).append(' ');
		}
		assertEquals("3d40 2d20 1d00 5a04 4a02 1a00 ", order.toString());
	}

	@Test
	public void nextCellStopsAtTheClueEnd() {
		Crossword crossword = daily8();
		crossword.setCurrentlySelectedClue(clue(crossword, "4across"));
		// (3,2) is the second-to-last cell of 4across. One step reaches x 4 and returns true; the
		// next step returns false and leaves the cell at x 4.
		crossword.setCurrentlySelectedCell(new GridCoordinate(3, 2));
		assertTrue(crossword.moveToNextCellOnCurrentlySelectedClue());
		assertFalse(crossword.moveToNextCellOnCurrentlySelectedClue());
		assertEquals(4, crossword.getCurrentlySelectedCell().getX());
		// 2down runs along column 2, rows 0 to 4. From (2,3) one step reaches row 4, and then the
		// move stops.
		crossword.setCurrentlySelectedClue(clue(crossword, "2down"));
		crossword.setCurrentlySelectedCell(new GridCoordinate(2, 3));
		assertTrue(crossword.moveToNextCellOnCurrentlySelectedClue());
		assertFalse(crossword.moveToNextCellOnCurrentlySelectedClue());
		assertEquals(4, crossword.getCurrentlySelectedCell().getY());
	}

	@Test
	public void addCharacterWritesOnlyCellsOfTheClue() {
		Crossword crossword = daily8();
		Clue across = clue(crossword, "4across");
		// G goes to the first cell and T to the last. (0,3) is off row 2 and (5,2) is past the
		// end, so both are ignored. Writing O at (0,2) replaces the G.
		across.addCharacter("G", new GridCoordinate(0, 2));
		across.addCharacter("T", new GridCoordinate(4, 2));
		across.addCharacter("X", new GridCoordinate(0, 3));
		across.addCharacter("X", new GridCoordinate(5, 2));
		assertEquals("G\0\0\0T", across.getCompleted_letters());
		across.addCharacter("O", new GridCoordinate(0, 2));
		assertEquals("O\0\0\0T", across.getCompleted_letters());
		Clue down = clue(crossword, "3down");
		// 3down runs down column 4, so (4,3) is its fourth letter. (3,3) is off the column and is
		// ignored.
		down.addCharacter("C", new GridCoordinate(4, 3));
		down.addCharacter("X", new GridCoordinate(3, 3));
		assertEquals("\0\0\0C\0", down.getCompleted_letters());
	}

	@Test
	public void revealsWriteIntoCrossingClues() {
		Crossword crossword = daily8();
		// Revealing writes "GOOUT" with the answer's space dropped. Each down clue gets the
		// crossing letter at its third position (row 2), while 1across stays null.
		crossword.revealClue(clue(crossword, "4across"));
		assertEquals("GOOUT", clue(crossword, "4across").getCompleted_letters());
		assertEquals("\0\0G\0\0", clue(crossword, "1down").getCompleted_letters());
		assertEquals("\0\0O\0\0", clue(crossword, "2down").getCompleted_letters());
		assertEquals("\0\0T\0\0", clue(crossword, "3down").getCompleted_letters());
		assertNull(clue(crossword, "1across").getCompleted_letters());

		Clue angel = clue(crossword, "1down");
		// revealLetter corrects the one wrong letter, X to N. A second call on the now-correct
		// clue changes nothing, and 1across is not written.
		angel.setCompleted_letters("AXGEL");
		crossword.revealLetter(angel);
		assertEquals("ANGEL", angel.getCompleted_letters());
		crossword.revealLetter(angel);
		assertEquals("ANGEL", angel.getCompleted_letters());
		assertNull(clue(crossword, "1across").getCompleted_letters());

		Clue lunch = clue(crossword, "5across");
		// On an empty clue, one revealLetter call makes exactly one position correct. Which
		// position it is is not checked.
		crossword.revealLetter(lunch);
		int revealed = 0;
		for (int i = 0; i < 5; i++) {
			revealed += lunch.getCompleted_letters().charAt(i) == "LUNCH".charAt(i) ? 1 : 0;
		}
		assertEquals(1, revealed);
	}

	@Test
	public void completeOnlyWhenEveryClueMatchesItsAnswer() {
		Crossword crossword = daily8();
		// The crossword is complete only after revealAll. "go out" still counts, so letters are
		// compared without regard to case or the space. A '\0' or a wrong letter makes it
		// incomplete again.
		assertFalse(crossword.isCrosswordComplete());
		crossword.revealAll();
		assertTrue(crossword.isCrosswordComplete());
		clue(crossword, "4across").setCompleted_letters("go out");
		assertTrue(crossword.isCrosswordComplete());
		clue(crossword, "5across").setCompleted_letters("LUNC\0");
		assertFalse(crossword.isCrosswordComplete());
		clue(crossword, "5across").setCompleted_letters("LUNCA");
		assertFalse(crossword.isCrosswordComplete());
	}

	@Test
	public void deepCopyIsIndependentAndCopyFromCrosswordBringsItsWorkBack() {
		Crossword crossword = daily8();
		crossword.setCurrentlySelectedClue(clue(crossword, "2down"));
		crossword.setCurrentlySelectedCell(new GridCoordinate(2, 3));
		crossword.setElapsed_time(5000);
		// The copy's selected clue is its own clue object, not the original's, and selection,
		// elapsed time and id carry over.
		Crossword copy = crossword.getDeepCopy();
		assertNotSame(crossword.getCurrentlySelectedClue(), copy.getCurrentlySelectedClue());
		assertSame(clue(copy, "2down"), copy.getCurrentlySelectedClue());
		assertEquals("2d23", selected(copy));
		assertEquals(5000, copy.getElapsed_time());
		assertEquals(108, copy.getCrossword_id());

		// Work on the copy leaves the original untouched. copyFromCrossword then brings back the
		// time, the letters and the crossing letter in 4across, while the original keeps its own
		// Clue objects.
		copy.revealClue(clue(copy, "2down"));
		copy.setElapsed_time(9000);
		assertNull(clue(crossword, "2down").getCompleted_letters());
		crossword.copyFromCrossword(copy);
		assertEquals(9000, crossword.getElapsed_time());
		assertEquals("BROWN", clue(crossword, "2down").getCompleted_letters());
		assertEquals("\0\0O\0\0", clue(crossword, "4across").getCompleted_letters());
		assertNotSame(clue(copy, "2down"), clue(crossword, "2down"));
	}
}

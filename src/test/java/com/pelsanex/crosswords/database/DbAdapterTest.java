/*
 * Exercises DbAdapter against ORMLite's DatabaseHelper under Robolectric. Each test builds
 * packages, crosswords and clues in memory with the small builders below, stores them as
 * downloads, and reads ids and counts back through the DAOs. The helper is taken before each test
 * and released after it, so rows from one test do not reach the next.
 */
package com.pelsanex.crosswords.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** DbAdapter's rules for a new download: create, update keeping local progress, delete, seven newest. */
@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

	private DatabaseHelper helper;

	@Before
	public void setUp() {
		helper = OpenHelperManager.getHelper(TestSupport.app(), DatabaseHelper.class);
	}

	@After
	public void tearDown() {
		TestSupport.releaseDatabase();
	}

	/**
	 * Every answer is the five letters ALBUM starting at cell 1,1, so the completed_letters
	 * strings below have five characters, padded with \0.
	 */
	private static Clue clue(int number, String direction, String description) {
		Clue c = new Clue();
		c.setClue_number(number);
		c.setDirection(direction);
		c.setClue_description(description);
		c.setClue_answer("ALBUM");
		c.setX_coord_start(1);
		c.setY_coord_start(1);
		return c;
	}

	/**
	 * The day goes into the date string, so a higher day means a newer crossword; the seven-newest
	 * test relies on this order.
	 */
	private static Crossword crossword(long id, int day, Clue... clues) {
		Crossword c = new Crossword();
		c.setCrossword_id(id);
		c.setCrossword_date(String.format("2026-12-%02d 00:00:00", day));
		c.setClues(new ArrayList<Clue>(Arrays.asList(clues)));
		return c;
	}

	private static CrosswordPackage pack(long code, String cost, Crossword... crosswords) {
		CrosswordPackage p = new CrosswordPackage();
		p.setPackage_code(code);
		p.setPackage_cost(cost);
		p.setCrosswords(new ArrayList<Crossword>(Arrays.asList(crosswords)));
		return p;
	}

	/**
	 * extra is DbAdapter's flag for paid packages, which the second test shows are neither trimmed
	 * nor deleted.
	 */
	private void store(boolean extra, CrosswordPackage... packages) throws Exception {
		DbAdapter.storeCrosswordsPackagesOnDb(helper, new ArrayList<CrosswordPackage>(Arrays.asList(packages)), extra);
	}

	private Set<Long> crosswordIds() throws Exception {
		Set<Long> ids = new TreeSet<Long>();
		for (Crossword c : helper.getCrosswordDao().queryForAll()) {
			ids.add(c.getCrossword_id());
		}
		return ids;
	}

	private static Set<Long> codes(List<CrosswordPackage> packages) {
		Set<Long> codes = new TreeSet<Long>();
		for (CrosswordPackage p : packages) {
			codes.add(p.getPackage_code());
		}
		return codes;
	}

	@Test
	public void aNewDownloadUpdatesKeepingLocalProgressCreatesTheNewAndDeletesWhatLeftTheIndex() throws Exception {
		// First download: package 1 holds crossword 10 (clues 1 across, 2 down) and crossword 11;
		// package 4 holds crossword 40.
		store(false, pack(1, "free", crossword(10, 1, clue(1, Clue.CLUE_DIRECTION_ACROSS, "old"),
				clue(2, Clue.CLUE_DIRECTION_DOWN, "gone")), crossword(11, 2, clue(1, Clue.CLUE_DIRECTION_ACROSS, "y"))),
				pack(4, "free", crossword(40, 1, clue(1, Clue.CLUE_DIRECTION_ACROSS, "w"))));

		// Progress saved as MainActivity saves it.
		Crossword played = helper.getCrosswordDao().queryForId(10L);
		played.setElapsed_time(5000);
		played.setFinished(true);
		for (Clue c : played.getClues()) {
			c.setCompleted_letters(c.getClue_number() == 1 ? "AL\0\0\0" : "A\0\0\0\0");
		}
		DbAdapter.updateCrossword(helper, played);

		// Second download: package 4 and crossword 11 leave the index, package 5 and crossword 12
		// arrive, and crossword 10 rewords clue 1, drops clue 2 and adds clue 3.
		store(false, pack(1, "free", crossword(10, 1, clue(1, Clue.CLUE_DIRECTION_ACROSS, "new"),
				clue(3, Clue.CLUE_DIRECTION_ACROSS, "added")), crossword(12, 3, clue(1, Clue.CLUE_DIRECTION_ACROSS, "z"))),
				pack(5, "free", crossword(50, 1, clue(1, Clue.CLUE_DIRECTION_ACROSS, "v"))));

		assertEquals(new TreeSet<Long>(Arrays.asList(1L, 5L)), codes(DbAdapter.getCrosswordPackagesOnDb(helper)));
		assertEquals(new TreeSet<Long>(Arrays.asList(10L, 12L, 50L)), crosswordIds());
		// Four clues remain: two for crossword 10 and one each for 12 and 50; clue 2 and the clues
		// of 11 and 40 were deleted.
		assertEquals(4, helper.getClueDao().countOf());

		Crossword kept = helper.getCrosswordDao().queryForId(10L);
		// Crossword-level progress, the elapsed time and the finished flag, survives the update.
		assertEquals(5000, kept.getElapsed_time());
		assertTrue(kept.isFinished());
		assertEquals(2, kept.getClues().size());
		for (Clue c : kept.getClues()) {
			if (c.getClue_number() == 1) {
				assertEquals("new", c.getClue_description());
				// Clue 1 takes the new description yet keeps its saved letters, while the added
				// clue 3 starts with no progress.
				assertEquals("AL\0\0\0", c.getCompleted_letters());
			} else {
				assertEquals("added", c.getClue_description());
				assertNull(c.getCompleted_letters());
			}
		}
	}

	@Test
	public void freePackagesKeepTheSevenNewestWhileExtraPackagesKeepAllAndAreNeverDeleted() throws Exception {
		Crossword[] nine = new Crossword[9];
		Crossword[] nineExtra = new Crossword[9];
		for (int day = 1; day <= 9; day++) {
			nine[day - 1] = crossword(day, day, clue(1, Clue.CLUE_DIRECTION_ACROSS, "a"));
			nineExtra[day - 1] = crossword(100 + day, day, clue(1, Clue.CLUE_DIRECTION_ACROSS, "a"));
		}
		store(false, pack(1, "free", nine));
		// Nine free crosswords on days 1 to 9 leave only the seven newest, ids 3 to 9, each with
		// its single clue.
		assertEquals(new TreeSet<Long>(Arrays.asList(3L, 4L, 5L, 6L, 7L, 8L, 9L)), crosswordIds());
		assertEquals(7, helper.getClueDao().countOf());

		store(true, pack(2, "0.99", nineExtra));
		store(true, pack(3, "0.99", crossword(201, 1)));
		// A later free download holding only crossword 9 must not touch extra packages 2 and 3.
		store(false, pack(1, "free", crossword(9, 9, clue(1, Clue.CLUE_DIRECTION_ACROSS, "a"))));

		List<CrosswordPackage> extra = DbAdapter.getExtraCrosswordPackagesOnDb(helper);
		assertEquals(new TreeSet<Long>(Arrays.asList(2L, 3L)), codes(extra));
		for (CrosswordPackage p : extra) {
			// Package 2 keeps all nine crosswords despite the limit, and package 3 keeps its one
			// clueless crossword.
			assertEquals(p.getPackage_code() == 2 ? 9 : 1, p.getCrosswords().size());
		}
		// The free package now holds only crossword 9, since ids 3 to 8 left the index.
		assertEquals(1, DbAdapter.getCrosswordPackagesOnDb(helper).get(0).getCrosswords().size());
	}
}

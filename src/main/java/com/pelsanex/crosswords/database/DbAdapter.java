package com.pelsanex.crosswords.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordPackage;
import com.pelsanex.crosswords.util.CrosswordUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter of database
 */
public class DbAdapter {

	/**
	 * Store a list of CrosswordPackages on the database, updating, creating
	 * or deleting the packages already stored
	 * 
	 * @param dbHelper Database helper class
	 * @param crosswordPackages list of crossword pakages
	 * @param extra if it's pack of extras
	 * @throws SQLException
	 * @throws ParseException
	 */	
	public static void storeCrosswordsPackagesOnDb(DatabaseHelper dbHelper,
			List<CrosswordPackage> crosswordPackages, boolean extra) 
					throws SQLException, ParseException {
		
		List<CrosswordPackage> crosswordPackagesAlreadyOnDb = null;
		if (!extra) {
			crosswordPackagesAlreadyOnDb = DbAdapter.getCrosswordPackagesOnDb(dbHelper);
		} else {
			crosswordPackagesAlreadyOnDb = DbAdapter.getExtraCrosswordPackagesOnDb(dbHelper);
		}

		// With nothing stored in this category there is nothing to update or delete, so every
		// incoming package is simply created.
		if (crosswordPackagesAlreadyOnDb == null || 
				crosswordPackagesAlreadyOnDb.isEmpty()) {
			if (crosswordPackages != null && !crosswordPackages.isEmpty()) {
				DbAdapter.createPackages(dbHelper, crosswordPackages);
			}
		} else {
			// A null list matches no stored package, like an empty one.
			if (crosswordPackages == null) {
				crosswordPackages = new ArrayList<CrosswordPackage>();
			}
			for (CrosswordPackage oldCrosswordPackage : crosswordPackagesAlreadyOnDb) {
				boolean crosswordPackageFound = false;
				for (Iterator<CrosswordPackage> it = crosswordPackages.iterator(); it.hasNext();) {
					CrosswordPackage newCrosswordPackage = it.next();
					// Old and new packages are paired by package code; a code with no stored match
					// counts as a new package.
					if (newCrosswordPackage.getPackage_code() == 
							oldCrosswordPackage.getPackage_code()) {
						crosswordPackageFound = true;
						updatePackage(dbHelper, newCrosswordPackage, 
								oldCrosswordPackage);
						// Matched packages are removed from the caller's list, so after this loop
						// it holds only packages new to the database, which are then created
						// below. The passed list is changed by this call.
						it.remove();
					}
				}
				// Extra packages are never deleted when they are missing from the incoming list;
				// only free packages are dropped.
				if (!crosswordPackageFound && !extra) {
					deletePackage(dbHelper, oldCrosswordPackage);
				}
			}

			if (crosswordPackages != null && !crosswordPackages.isEmpty()) {
				createPackages(dbHelper, crosswordPackages);
			}
		}
		// This runs after the create and update steps and queries the database again, so
		// crosswords added in this call count toward the limit of seven.
		if (!extra) {
			deleteOlderCrosswords(dbHelper);
		}
	}
	
	/**
	 * Delete the crosswords of each free package that come after the first
	 * seven in date order
	 * 
	 * @param dbHelper Database helper class
	 * @throws SQLException
	 * @throws ParseException
	 */	
	private static void deleteOlderCrosswords(DatabaseHelper dbHelper) 
			throws SQLException, ParseException{
		Dao<Crossword, Long> crosswordDao =
				dbHelper.getCrosswordDao();

		List<CrosswordPackage> crosswordPackagesAlreadyOnDb = getCrosswordPackagesOnDb(dbHelper);

		for (CrosswordPackage crosswordPackage : crosswordPackagesAlreadyOnDb) {
			if (crosswordPackage.getCrosswords().size() > Constants.MAX_CROSSWORDS_PER_PACKAGE) {
				int size = crosswordPackage.getCrosswords().size();
				// For example, 10 stored crosswords give needToDelete = 3, so the entries at
				// sorted indexes 9, 8 and 7 are removed and the first seven stay.
				int needToDelete = size - Constants.MAX_CROSSWORDS_PER_PACKAGE;

				List<Crossword> sortedCrosswords = CrosswordUtils
						.sortCrosswordsByDate(crosswordPackage.getCrosswords());

				for (int i = 1; i <= needToDelete; i++) {
					final Crossword crossword = sortedCrosswords.get(size - i);
					// Clues go first so that no clue rows are left pointing at a deleted
					// crossword.
					deleteClues(dbHelper, crossword);
					crosswordDao.delete(crossword);
				}
			}
		}
	}

	/**
	 * Create a list of CrosswordPackages with their crosswords and clues
	 * 
	 * @param dbHelper Database helper class
	 * @param crosswordPackages list of crossword pakages
	 * @throws SQLException
	 */		
	private static void createPackages(DatabaseHelper dbHelper,
			List<CrosswordPackage> crosswordPackages) throws SQLException {
		Dao<Crossword, Long> crosswordDao =
				dbHelper.getCrosswordDao();
		Dao<Clue, String> clueDao = dbHelper.getClueDao();
		Dao<CrosswordPackage, Long> crosswordPackageDao = dbHelper.getCrosswordPackageDao();

		for (CrosswordPackage crosswordPackage : crosswordPackages) {
			// The package is created before its crosswords, and each crossword before its clues,
			// so every child can refer to a saved parent.
			crosswordPackageDao.create(crosswordPackage);

			final Collection<Crossword> crosswords = crosswordPackage.getCrosswords();
			for (Crossword crossword : crosswords) {
				crossword.setCrosswordPackage(crosswordPackage);
				crosswordDao.create(crossword);

				for (Clue c : crossword.getClues()) {
					c.setCrossword(crossword);
					clueDao.create(c);
				}
			}
		}
	}

	/**
	 * Delete package and all the relations
	 * 
	 * @param dbHelper Database helper class
	 * @param oldCrosswordPackage crossword package
	 * @throws SQLException
	 */	
	private static void deletePackage(DatabaseHelper dbHelper,
			CrosswordPackage oldCrosswordPackage) throws SQLException {

		Dao<CrosswordPackage, Long> crosswordPackageDao = dbHelper.getCrosswordPackageDao();
		
		
		// Deletion runs from children to parent: clues, then crosswords, then the package row
		// itself.
		final Collection<Crossword> crosswords = oldCrosswordPackage.getCrosswords();
		for (Crossword crossword : crosswords) {
			deleteClues(dbHelper, crossword);
		}

		deleteCrosswords(dbHelper, oldCrosswordPackage);
		crosswordPackageDao.delete(oldCrosswordPackage);
	}

	/**
	 * Update package and all the relations
	 * 
	 * @param dbHelper Database helper class
	 * @param newCrosswordPackage crossword package (new Version)
	 * @param oldCrosswordPackage crossword package (old Version)
	 * @throws SQLException
	 */		
	private static void updatePackage(DatabaseHelper dbHelper,
			CrosswordPackage newCrosswordPackage,
			CrosswordPackage oldCrosswordPackage) throws SQLException {

		Dao<CrosswordPackage, Long> crosswordPackageDao = dbHelper.getCrosswordPackageDao();

		crosswordPackageDao.update(newCrosswordPackage);

		updateCrosswords(dbHelper, newCrosswordPackage, oldCrosswordPackage);
	}

	/**
	 * Update the crosswords of a package and all the relations
	 * 
	 * @param dbHelper Database helper class
	 * @param newCrosswordPackage crossword package (new Version)
	 * @param oldCrosswordPackage crossword package (old Version)
	 * @throws SQLException
	 */		
	private static void updateCrosswords(DatabaseHelper dbHelper,
			CrosswordPackage newCrosswordPackage,
			CrosswordPackage oldCrosswordPackage) throws SQLException {

		final Collection<Crossword> newCrosswords = newCrosswordPackage.getCrosswords();
		final Collection<Crossword> oldCrosswords = oldCrosswordPackage.getCrosswords();

		Iterator<Crossword> oldCrosswordIterator = oldCrosswords.iterator();
		// The size check is needed because the do-while calls next() before hasNext(), and that
		// would throw on an empty collection.
		if (oldCrosswords.size() > 0) {

			do {
				Crossword oldCrossword = oldCrosswordIterator.next();
				boolean crosswordFound = false;

				for (Iterator<Crossword> it = newCrosswords.iterator(); it.hasNext();) {
					Crossword newCrossword = it.next();
					// Crosswords are paired by crossword id. A matched new crossword is removed
					// from its package's collection, so only unmatched ones reach
					// createCrosswords.
					if (newCrossword.getCrossword_id() == oldCrossword.getCrossword_id()) {
						crosswordFound = true;
						newCrossword.setCrosswordPackage(newCrosswordPackage);
						updateCrossword(dbHelper, newCrossword, oldCrossword);
						it.remove();
					}
				}
				// A stored crossword with no counterpart in the new version is deleted together
				// with its clues.
				if (!crosswordFound) {
					deleteCrossword(dbHelper, oldCrossword);
				}
			} while (oldCrosswordIterator.hasNext());
		}
		if (newCrosswords != null && !newCrosswords.isEmpty()) {
			createCrosswords(dbHelper, newCrosswords, newCrosswordPackage);
		}
	}

	/**
	 * Delete crossword and all the relations
	 * 
	 * @param dbHelper Database helper class
	 * @param oldCrossword oldCrossword
	 * @throws SQLException
	 */		
	private static void deleteCrossword(DatabaseHelper dbHelper,
			Crossword oldCrossword) throws SQLException {
		Dao<Crossword, Long> crosswordDao =
				dbHelper.getCrosswordDao();
		deleteClues(dbHelper, oldCrossword);
		crosswordDao.delete(oldCrossword);
	}

	/**
	 * Delete crosswords of specific crossword package
	 * 
	 * @param dbHelper Database helper class
	 * @param crosswordPackage CrosswordPackage
	 * @throws SQLException
	 */		
	private static void deleteCrosswords(DatabaseHelper dbHelper,
			CrosswordPackage crosswordPackage) throws SQLException {
		Dao<Crossword, Long> crosswordDao =
				dbHelper.getCrosswordDao();

		Map<String, Object> values = new HashMap<String, Object>();
		// Crosswords are looked up by the package code stored in the crosswordpackage_id column.
		values.put("crosswordpackage_id", crosswordPackage.getPackage_code());
		List<Crossword> toBeDeleted = crosswordDao.queryForFieldValues(values);

		crosswordDao.delete(toBeDeleted);
	}

	/**
	 * Delete clues of specific crossword 
	 * 
	 * @param dbHelper Database helper class
	 * @param crossword Crossword
	 * @throws SQLException
	 */	
	private static void deleteClues(DatabaseHelper dbHelper,
			Crossword crossword) throws SQLException {
		Dao<Clue, String> clueDao = dbHelper.getClueDao();

		Map <String, Object> values = new HashMap<String, Object>();
		values.put("crossword_id", crossword.getCrossword_id());
		List<Clue> toBeDeleted = clueDao.queryForFieldValues(values);

		clueDao.delete(toBeDeleted);
	}

	/**
	 * Get the free crossword packages stored on DB
	 * 
	 * @param dbHelper Database helper class
	 * @throws SQLException
	 */	
	public static List<CrosswordPackage> getCrosswordPackagesOnDb
	(DatabaseHelper dbHelper) throws SQLException {
		Dao<CrosswordPackage, Long> crosswordPackageDao = dbHelper.getCrosswordPackageDao();
		QueryBuilder<CrosswordPackage, Long> queryBuilder =
				crosswordPackageDao.queryBuilder();
		// Free packages are those whose package_cost equals "free". getExtraCrosswordPackagesOnDb
		// takes the complement, so the two never overlap.
		queryBuilder.where().eq("package_cost", "free");
		PreparedQuery<CrosswordPackage> preparedQuery = queryBuilder.prepare();
		return crosswordPackageDao.query(preparedQuery);
	}


	/**
	 * Get the non-free crossword packages stored on DB
	 * 
	 * @param dbHelper Database helper class
	 * @throws SQLException
	 */	
	public static List<CrosswordPackage> getExtraCrosswordPackagesOnDb
	(DatabaseHelper dbHelper) throws SQLException {
		Dao<CrosswordPackage, Long> crosswordPackageDao = dbHelper.getCrosswordPackageDao();
		QueryBuilder<CrosswordPackage, Long> queryBuilder =
				crosswordPackageDao.queryBuilder();
		// Under SQL comparison rules, a row with a null package_cost matches neither this query
		// nor the free one.
		queryBuilder.where().ne("package_cost", "free");
		PreparedQuery<CrosswordPackage> preparedQuery = queryBuilder.prepare();
		return crosswordPackageDao.query(preparedQuery);
	}


	/**
	 * Update clues 
	 * 
	 * @param dbHelper Database helper class
	 * @param newCrossword crossword
	 * @throws SQLException
	 */
	public static void updateClues(DatabaseHelper dbHelper, 
			Crossword newCrossword) throws SQLException {
		Dao<Clue, String> clueDao = dbHelper.getClueDao();
		final Collection<Clue> newclues = newCrossword.getClues();
		// Clues are only updated here, never created. Each clue must already have a stored row for
		// its change to be kept.
		for (Clue newclue : newclues) {
			newclue.setCrossword(newCrossword);
			clueDao.update(newclue);
		}
	}

	/**
	 * Update crossword
	 * 
	 * @param dbHelper Database helper class
	 * @param crossword crossword
	 * @throws SQLException
	 */ 
	public static void updateCrossword(DatabaseHelper dbHelper,
			Crossword crossword) throws SQLException {
		Dao<Crossword, Long> crosswordDao =
				dbHelper.getCrosswordDao();

		// This overwrites the stored crossword as given and does not preserve elapsed time or
		// finished state, unlike the private overload.
		crosswordDao.update(crossword);
		updateClues(dbHelper, crossword);
	}


	/**
	 * Update crossword keeping the local values of the old version
	 * 
	 * @param dbHelper Database helper class
	 * @param newCrossword Crossword (new Version)
	 * @param oldCrossword Crossword (old Version)
	 * @throws SQLException
	 */ 
	private static void updateCrossword(DatabaseHelper dbHelper,
			Crossword newCrossword, Crossword oldCrossword) throws SQLException {

		// Local progress is copied into the new version before the update, so the update does not
		// overwrite it with the incoming values.
		copyLocalValues(oldCrossword, newCrossword);
		Dao<Crossword, Long> crosswordDao =
				dbHelper.getCrosswordDao();
		crosswordDao.update(newCrossword);

		updateClues(dbHelper, newCrossword, oldCrossword);
	}

	/**
	 * Update clues
	 * 
	 * @param dbHelper Database helper class
	 * @param newCrossword Crossword (new Version)
	 * @param oldCrossword Crossword (old Version)
	 * @throws SQLException
	 */ 
	private static void updateClues(DatabaseHelper dbHelper,
			Crossword newCrossword, Crossword oldCrossword) throws SQLException {

		Dao<Clue, String> clueDao = dbHelper.getClueDao();

		final Collection<Clue> oldClues = oldCrossword.getClues();
		final Collection<Clue> newClues = newCrossword.getClues();

		for (Iterator<Clue> oldCluesIterator = oldClues.iterator(); oldCluesIterator.hasNext();) {
			Clue oldClue =  oldCluesIterator.next();
			boolean clueFound = false;
			if (!newClues.isEmpty()) {
				for (Iterator<Clue> newCluesIterator = newClues.iterator();
						newCluesIterator.hasNext();) {
					Clue newClue =  newCluesIterator.next();
					// Clues are paired by clue number together with direction, so an across clue
					// and a down clue with the same number stay separate.
					if (newClue.getClue_number() == oldClue.getClue_number() && 
							newClue.getDirection().equals(oldClue.getDirection())) {
						clueFound = true;
						// This copies the stored id, so the update below targets the existing clue
						// row rather than one keyed by the incoming id.
						copyLocalValues(oldClue, newClue);
						newClue.setCrossword(newCrossword);
						clueDao.update(newClue);
						newCluesIterator.remove();
					}
				}
			}
			// An old clue that has no pairing in the new version is removed. This also happens to
			// every old clue when the new version has no clues.
			if (!clueFound) {
				deleteClue(dbHelper, oldClue);
			}
		}

		if (newClues != null && !newClues.isEmpty()) {
			createClues(dbHelper, newClues, newCrossword);
		}
	}

	/**
	 * Create crossword clues
	 * 
	 * @param dbHelper Database helper class
	 * @param newClues Collection of clues (new clues)
	 * @param crossword Crossword the clues belong to
	 * @throws SQLException
	 */ 
	private static void createClues(DatabaseHelper dbHelper,
			Collection<Clue> newClues, Crossword crossword) throws SQLException {
		Dao<Clue, String> clueDao = dbHelper.getClueDao();
		for (Clue c : newClues) {
			c.setCrossword(crossword);
			clueDao.create(c);
		}
	}

	/**
	 * Delete crossword clue
	 * 
	 * @param dbHelper Database helper class
	 * @param oldClue clue
	 * @throws SQLException
	 */ 
	private static void deleteClue(DatabaseHelper dbHelper, Clue oldClue)
			throws SQLException {
		Dao<Clue, String> clueDao = dbHelper.getClueDao();
		clueDao.delete(oldClue);
	}

	/**
	 * Create crosswords
	 * 
	 * @param dbHelper Database helper class
	 * @param crosswords Collection of crosswords (new crosswords)
	 * @param crosswordPackage crosswordPackage
	 * @throws SQLException
	 */ 	
	private static void createCrosswords(DatabaseHelper dbHelper,
			Collection<Crossword> crosswords,
			CrosswordPackage crosswordPackage) throws SQLException {
		Dao<Crossword, Long> crosswordDao =
				dbHelper.getCrosswordDao();
		Dao<Clue, String> clueDao = dbHelper.getClueDao();

		for (Crossword crossword : crosswords) {
			crossword.setCrosswordPackage(crosswordPackage);
			crosswordDao.create(crossword);

			for (Clue c : crossword.getClues()) {
				c.setCrossword(crossword);
				clueDao.create(c);
			}
		}		
	}

	/**
	 * Copy local values of oldCrossword to newCrossword 
	 * 
	 * @param oldCrossword oldCrossword
	 * @param newCrossword newCrossword
	 */ 	
	private static void copyLocalValues(Crossword oldCrossword, Crossword newCrossword) {
		// Only a positive stored time is carried over. With zero, the new crossword keeps its own
		// elapsed time.
		if (oldCrossword.getElapsed_time() > 0) {
			newCrossword.setElapsed_time(oldCrossword.getElapsed_time());
		}

		// A finished state is only ever carried forward. A crossword stored as unfinished never
		// clears a finished flag on the new version.
		if (oldCrossword.isFinished()) {
			newCrossword.setFinished(true);
		}
	}

	/**
	 * Copy local values of oldClue to newClue 
	 * 
	 * @param oldClue oldClue
	 * @param newClue newClue
	 */  
	private static void copyLocalValues(Clue oldClue, Clue newClue) {
		// The player's entered letters and the row id are always taken from the stored clue,
		// replacing whatever the new clue held.
		newClue.setCompleted_letters(oldClue.getCompleted_letters());
		newClue.setId(oldClue.getId());
	}
}

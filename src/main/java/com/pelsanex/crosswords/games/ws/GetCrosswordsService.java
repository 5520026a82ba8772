/*
 * Downloads crossword packages in the background, one intent at a time on the IntentService worker
 * thread. onHandleIntent maps the "command" extra to either the regular or the extra index URL.
 * downloadCrosswordPackages then fetches the index through WSGames, fetches each selected
 * crossword in full and stores the packages in the database. It broadcasts started, then ongoing
 * once per crossword fetched, and finally a finished broadcast carrying whatever packages the
 * database then holds, plus the command. The ORMLite helper is opened lazily by getHelper and
 * released at the end of each download.
 */
package com.pelsanex.crosswords.games.ws;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsanex.base.KogiApplication;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.database.DatabaseHelper;
import com.pelsanex.crosswords.database.DbAdapter;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordLite;
import com.pelsanex.crosswords.model.CrosswordPackage;
import com.pelsanex.crosswords.model.CrosswordPackages;
import com.pelsanex.crosswords.util.CrosswordUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GetCrosswordsService extends IntentService {

	private static final String TAG = GetCrosswordsService.class.getName();
	/**
	 * Shared intents with no extras, reused for every started and ongoing broadcast.
	 */
	private static final Intent DOWNLOAD_STARTED_INTENT = new Intent(Constants.BROADCAST_CROSSWORD_DOWNLOAD_STARTED);
	private static final Intent DOWNLOAD_ONGOING_INTENT = new Intent(Constants.BROADCAST_CROSSWORD_DOWNLOAD_ONGOING);

	private DatabaseHelper databaseHelper = null;
	/**
	 * Command of the intent being handled; it is echoed in the finished broadcast so receivers can
	 * tell a regular download from an extra one.
	 */
	private String command;
	private WSGames service;

	public GetCrosswordsService(String name) {
		super(name);
		service = new WSGames();
	}
	
	/**
	 * The system instantiates the service through this no-argument constructor; the class name
	 * becomes the worker thread name.
	 */
	public GetCrosswordsService() {
		this(TAG);
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		this.command = intent.getStringExtra("command");
		// Commands other than the two index commands are ignored, and no broadcast is sent for
		// them.
		if (Constants.COMMAND_GET_CROSSWORD_INDEX.equals(command)) downloadCrosswordPackages(getString(R.string.crossword_index), false);
		else if (Constants.COMMAND_GET_EXTRA_CROSSWORD_INDEX.equals(command)) downloadCrosswordPackages(getString(R.string.extra_crossword_index), true);
	}
	
	/**
	 * Lazily obtains the ORMLite helper; releaseHelper must balance each acquisition so that
	 * OpenHelperManager's reference count drops back.
	 */
	public DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper =
					OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	private void releaseHelper() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	
	private void downloadCrosswordPackages(String url, boolean extraPackages) {
		sendBroadcast(DOWNLOAD_STARTED_INTENT);
		ArrayList<CrosswordPackage> packages = null;
		try {
			if (((KogiApplication)getApplication()).isConnectedToInternet()) {
				CrosswordPackages cp = service.getCrosswordPackages(this, url);

				for (CrosswordPackage p : cp.getPackages()) {
					List<Crossword> fullCrosswords = new ArrayList<Crossword>();
					// Regular packages fetch at most MAX_CROSSWORDS_PER_PACKAGE entries and extra
					// packages fetch all of them. For example, if the cap were 5 and a package
					// listed 8 entries, a regular download would fetch up to 5.
					int crosswordsToDownload = 
							(extraPackages) ? p.getCrosswordsLite().size() : Math.min(Constants.MAX_CROSSWORDS_PER_PACKAGE, p.getCrosswordsLite().size());
					
					//Sort the crosswords by date, newest first
					List<CrosswordLite> liteCrosswords = new ArrayList<CrosswordLite>(p.getCrosswordsLite());
					// Sorts in descending date order; if either date fails to parse, the pair
					// compares as equal.
					Collections.sort(liteCrosswords, new Comparator<CrosswordLite>() {					
						@Override
						public int compare(CrosswordLite o1, CrosswordLite o2) {
							int result = 0;
							try {
								if (CrosswordUtils.CROSSWORD_DATE_FORMAT.parse(o1.getCrossword_date()).getTime() < CrosswordUtils.CROSSWORD_DATE_FORMAT.parse(o2.getCrossword_date()).getTime()) result = 1;
								else if (CrosswordUtils.CROSSWORD_DATE_FORMAT.parse(o1.getCrossword_date()).getTime() > CrosswordUtils.CROSSWORD_DATE_FORMAT.parse(o2.getCrossword_date()).getTime()) result = -1;
							} catch (ParseException e) {
								e.printStackTrace();
							}							
							return result;
						}						
					});
					int i = 0;
					for (CrosswordLite cl : liteCrosswords) {
						// i counts only crosswords actually fetched, so a regular crossword dated
						// in the future is skipped without using the quota and the next older one
						// takes its place.
						if (i < crosswordsToDownload) {
							Date now = new Date();
							// Regular crosswords dated after now are withheld; extra packages
							// ignore the date.
							if (extraPackages || CrosswordUtils.CROSSWORD_DATE_FORMAT.parse(cl.getCrossword_date()).getTime() <= now.getTime()) {
								sendBroadcast(DOWNLOAD_ONGOING_INTENT);
								// One location can return several crosswords, and each gets the
								// index entry's date, name and location copied onto it.
								for (Crossword crossword : service.getCrossword(this, cl.getCrossword_location()).getCrosswords()) {
									crossword.setCrossword_date(cl.getCrossword_date());
									crossword.setCrossword_name(cl.getCrossword_name());
									crossword.setCrossword_location(cl.getCrossword_location());
									fullCrosswords.add(crossword);
								}
								i++;
							}
						}
					}
					p.setCrosswords(fullCrosswords);
				}				
				// Storage is reached only if every fetch succeeded. Any exception skips it and
				// leaves the database unchanged, but the finished broadcast still follows.
				DbAdapter.storeCrosswordsPackagesOnDb(getHelper(), cp.getPackages(), extraPackages);
			}
		} catch (Exception e) {
		} finally {
			try {
				// Reads back from the database, so when offline or after a failed download the
				// broadcast still carries the packages already stored; packages stays null if the
				// query throws.
				packages = (ArrayList<CrosswordPackage>) ((extraPackages) ? DbAdapter.getExtraCrosswordPackagesOnDb(getHelper()) : DbAdapter.getCrosswordPackagesOnDb(getHelper()));
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Intent response = new Intent(Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED);
			response.putExtra(Constants.CROSSWORD_PACKAGES, packages);
			response.putExtra("command", command);
			sendBroadcast(response);
			// Released after the final read so that the next intent obtains a fresh helper.
			releaseHelper();
		}
	}

}

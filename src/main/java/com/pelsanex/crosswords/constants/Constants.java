/*
 * Gathers constants shared across the app: feature flags, broadcast action names, limits, a
 * notification id, analytics event names and command strings.
 */
package com.pelsanex.crosswords.constants;

public class Constants {
	
	/**
	 * Scheme prefix that ends with the double slash, so a host can be appended directly to form an
	 * http URL.
	 */
	public static final String HTTP_SCHEMA = "http://";
	
	public static final String CROSSWORD_PACKAGES = "crossword_packages";
	public static final String EXTRA_CROSSWORD_PACKAGE_ID = "crossword_pack001";

	/**
	 * Being a static final boolean, its value is copied into each class that reads it, so those
	 * classes must be rebuilt for a change to take effect.
	 */
	public static final boolean GOOGLE_BILLING_ENABLED = true;
	public static final boolean ADS_TEST_ENABLED = false;
	// broadcasts
	public static final String BROADCAST_CROSSWORD_DOWNLOAD_STARTED = "com.pelsanex.crosswords.broadcast.crossword_download_started";
	/**
	 * Action names carry the app package prefix so they do not clash with broadcasts from other
	 * apps.
	 */
	public static final String BROADCAST_CROSSWORD_DOWNLOAD_FINISHED = "com.pelsanex.crosswords.broadcast.crossword_download_finished";
	public static final String BROADCAST_CROSSWORD_DOWNLOAD_ONGOING = "com.pelsanex.crosswords.broadcast.crossword_download_ongoing";

	// limits
	public static final int MAX_CROSSWORDS_PER_PACKAGE = 7;

	// notification
	public static final int PURCHASE_NOTIFICATION_ID = 0x1;
	
	// Flurry integration
	public static final String FLURRY_SHARE_EMAIL = "Click on share by e-mail";
	public static final String FLURRY_SHARE_TWITTER = "Click on share by twitter";
	public static final String FLURRY_SHARE_FACEBOOK = "Click on share by facebook";
	
	public static final String FLURRY_CLUE_EVENT = "Click on Clue Bar";
	public static final String FLURRY_HINTS_EVENT = "Click on Hints";
	
	public static final String FLURRY_CREDITS_EVENT = "Click on Credits";
	public static final String FLURRY_RATE = "Click on go Rate";
	
	public static final String FLURRY_PLAY_EVENT = "Click on Play";
	public static final String FLURRY_BUY_EVENT = "Click on Buy";
	
	public static final String FLURRY_INDIVIDUAL_PAID_EVENT = "Click on paid crosswords";
	public static final String FLURRY_INDIVIDUAL_FREE_EVENT = "Click on free crosswords";
	
	// commands
	public static final String COMMAND_GET_CROSSWORD_INDEX = "get_crossword_index";
	public static final String COMMAND_GET_EXTRA_CROSSWORD_INDEX = "get_extra_crossword_index";
}

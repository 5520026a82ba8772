/*
 * Names stored parameters; these activities read EXTRA_CROSSWORD_PACKAGE_ENABLED through
 * getBooleanParameter.
 */
package com.pelsanex.crosswords.main;

public enum Parameters {

	CROSSWORDS_DOWNLOAD_STATUS, EXTRA_CROSSWORD_PACKAGE_ENABLED, PURCHASE_DB_INITIALIZED, LATEST_CROSSWORD_DATE;
}

/*
 * Relays crossword download progress. Each received broadcast's action is saved as the app's
 * download-status parameter and app data listeners are notified. A new broadcast, named after that
 * status parameter, is then sent carrying the original command and, on completion, the package
 * list.
 */
package com.pelsanex.crosswords.games.ws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.main.Parameters;

public class CrosswordsDownloadProgressReceiver extends BroadcastReceiver {

	private static final String TAG = CrosswordsDownloadProgressReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
		((KogiCrosswordsApp)context.getApplicationContext()).setParameter(Parameters.CROSSWORDS_DOWNLOAD_STATUS, action);		
		
		((KogiCrosswordsApp)context.getApplicationContext()).notifyAppDataChanged();
		
		Intent resendInfo = new Intent(Parameters.CROSSWORDS_DOWNLOAD_STATUS.toString());
		resendInfo.putExtra("command", intent.getStringExtra("command"));
		resendInfo.putExtra(Parameters.CROSSWORDS_DOWNLOAD_STATUS.toString(), action);
		// The package list is attached only for the finished action; the started and ongoing
		// intents that GetCrosswordsService sends carry no such extra.
		if (Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED.equals(action)) {
			resendInfo.putExtra(Constants.CROSSWORD_PACKAGES, intent.getSerializableExtra(Constants.CROSSWORD_PACKAGES));
		}
		context.sendBroadcast(resendInfo);
	}
}

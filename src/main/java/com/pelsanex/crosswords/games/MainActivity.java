/*
 * Hosts the crossword screens in one fragment container and gets the package list from the
 * launching intent, from the local database, or by starting GetCrosswordsService and waiting for
 * its status broadcast. The crossword_download_status field drives this flow. Once it holds the
 * finished constant, onResume only re-fetches the index when today is later than the stored latest
 * crossword date; before that, the shared progress dialog stays up. The database load and the
 * receiver both end in verifyCrosswordPackages or verifyExtraCrosswordPackages, which replace the
 * fragment stack with a menu. A completion dialog shares the result through a Facebook status
 * update, a Twitter app or an email chooser, and pendingAction carries a Facebook post across a
 * session login.
 */
package com.pelsanex.crosswords.games;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookActivity;
import com.facebook.GraphUser;
import com.facebook.LoginButton;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsanex.base.KogiApplication;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.database.DatabaseHelper;
import com.pelsanex.crosswords.database.DbAdapter;
import com.pelsanex.crosswords.games.dialogs.GenericDialogFragment;
import com.pelsanex.crosswords.games.ws.GetCrosswordsService;
import com.pelsanex.crosswords.games.ws.WSGames;
import com.pelsanex.crosswords.main.Parameters;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordPackage;
import com.pelsanex.crosswords.util.CrosswordUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends FacebookActivity {

    private final static String TAG = MainActivity.class.getName();

    /**
     * Publish permission asked for when a session has to be opened for posting; used only by the
     * Facebook share button.
     */
    private static final List<String> PERMISSIONS = new ArrayList<String>() {
        {
            add("publish_actions");
        }
    };

    /**
     * Remembers that a post was requested before a session was open, so onSessionStateChange can
     * post once the login completes; postFacebookStatus resets it to NONE.
     */
    private enum PendingAction {
        NONE, POST_STATUS_UPDATE
    }

    private LoginButton bFacebookLogin;
    private Dialog crosswordCompletedDialog;
    /**
     * Single progress dialog shared by the index download, the database load, onResume and the
     * receiver; it is re-shown and dismissed many times rather than recreated.
     */
    private ProgressDialog dialog;
    private CrosswordDownloadProgress downloadProgressReceiver;
    /**
     * Survives recreation through onSaveInstanceState and onCreate; on a fresh launch it stays
     * NONE.
     */
    private GridCommand gridCommand = GridCommand.NONE;
    private WSGames service;
    private DatabaseHelper databaseHelper = null;
    /**
     * Null means nothing has been fetched yet, so initData starts the service; the finished
     * constant means a menu has been built from packages.
     */
    private String crossword_download_status = null;
    private String shareBaseMessage = "";
    private PendingAction pendingAction = PendingAction.NONE;

    public ProgressDialog getDialog() {
        return dialog;
    }

    /**
     * A null exception means the post went through and a success text is shown; otherwise the
     * exception's own message is shown.
     */
    private void showFacebookShareToast(Exception exception) {
        String alertMessage;

        if (exception == null) {
            alertMessage = getString(R.string.menu_purchase_crosswords_dialog_title_success);
        } else {
            alertMessage = exception.getMessage();
        }

        Toast.makeText(this, alertMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        if (savedInstanceState != null) {
            gridCommand = (GridCommand) savedInstanceState.getSerializable("gridCommand");
        }

    }

    @Override
    protected void initVars() {
        // The stored status decides what initData does; with no stored value the null default
        // leads to a fresh index download.
        crossword_download_status = getStringParameter(Parameters.CROSSWORDS_DOWNLOAD_STATUS, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        service = new WSGames();

        // ProgressDialog.show displays the dialog at once. Because loadDataFromDb, onResume and
        // the receiver call show or isShowing on this instance, it must be created before any of
        // them run.
        dialog = ProgressDialog.show(MainActivity.this,
                getString(R.string.downloading_games_title),
                getString(R.string.downloading_games_text));

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        //Check if must load crosswords from DB
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra(Constants.CROSSWORD_PACKAGES) != null) {
            // Packages passed in the intent are shown first. Because the status is set to finished
            // here, the check below also runs loadDataFromDb, whose result passes through
            // verifyCrosswordPackages again.
            crossword_download_status = Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED;
            ArrayList<CrosswordPackage> cp = (ArrayList<CrosswordPackage>) getIntent().getSerializableExtra(Constants.CROSSWORD_PACKAGES);
            verifyCrosswordPackages(cp);
        }


        // Three cases: finished loads from the database, null starts the service, and any other
        // stored value does nothing here and leaves the screen waiting for a broadcast.
        if (Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED.equals(crossword_download_status)) {
            loadDataFromDb();
        } else if (crossword_download_status == null) {

            Intent getCrosswordsIntent = new Intent(getApplicationContext(), GetCrosswordsService.class);
            // The command put here comes back in the finished broadcast, where it picks the
            // regular menu or the premium packages menu.
            if (getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false)) {
                getCrosswordsIntent.putExtra("command", Constants.COMMAND_GET_EXTRA_CROSSWORD_INDEX);
            } else {
                getCrosswordsIntent.putExtra("command", Constants.COMMAND_GET_CROSSWORD_INDEX);
            }

            startService(getCrosswordsIntent);
        }
    }

    @Override
    protected void initUI() {
    }

    @Override
    protected void updateUI() {
    }

    public WSGames getService() {
        return service;
    }

    /**
     * Created lazily and cached, so the activity holds one OpenHelperManager reference that
     * releaseDb gives back exactly once; the background tasks call this from worker threads.
     */
    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public void onDestroy() {
        super.onDestroy();
        releaseDb();
    }

    private void releaseDb() {
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            // Cleared so that a later getHelper takes a new reference instead of reusing the
            // released one.
            databaseHelper = null;
        }
    }

    @Override
    public void onBackPressed() {

        boolean ignoreBackPressed = false;

        // A back press while a hints or clue fragment has the keyboard open only hides the
        // keyboard; the next press navigates.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutContainer);
        if (currentFragment instanceof HintsFragment) {
            //hide the keyboard if it's visible
            ignoreBackPressed = ((HintsFragment) currentFragment).isKeyboardVisible();
			/*
             * This looks weird, but is necessary because we need to ignore the back button press to collapse the soft keyboard, 
			 * but we need to allow the user to navigate between fragments.
			 * So, if it's visible, then it's a backbutton press to close the keyboard, else is a back button press to navigate between fragments
			 */
            if (ignoreBackPressed) {
                ((HintsFragment) currentFragment).hideKeyboard(true);
            } else {
                ((HintsFragment) currentFragment).isKeyboardVisible();
            }
        } else if (currentFragment instanceof ClueFragment) {
            ignoreBackPressed = ((ClueFragment) currentFragment).isKeyboardVisible();
            if (ignoreBackPressed) {
                ((ClueFragment) currentFragment).hideKeyboard(true);
            }
        }

        // The press reaches the fragment stack or finishes the activity only when no keyboard was
        // closed.
        if (!ignoreBackPressed) {
            super.onBackPressed();
        }
        // Saved once the pop has paused the grid, whose onPause adds the visit's time.
        if (currentFragment instanceof GridFragment) {
            ((GridFragment) currentFragment).saveCrosswordProgress();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("gridCommand", gridCommand);
    }

    /**
     * A non-empty list rebuilds the stack with the menu, marks the download finished and stores
     * the newest date; a null or empty list, as from a failed database read, shows an error dialog
     * with the finish exit action.
     */
    public void verifyCrosswordPackages(ArrayList<CrosswordPackage> packages) {
        if (packages != null && packages.size() > 0) {
            Bundle args = new Bundle();
            args.putSerializable(Constants.CROSSWORD_PACKAGES, packages);

            navigateClearingStackTo(MenuFragment.newInstance(args), R.id.frameLayoutContainer);

            crossword_download_status = Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED;

            //Set latest crossword's date as parameter
            try {
                // Only the first package's crosswords are considered, and the first element after
                // CrosswordUtils.sortCrosswordsByDate is the one stored.
                Crossword current = CrosswordUtils.sortCrosswordsByDate(packages.get(0).getCrosswords()).get(0);
                // Keeps the first 11 characters. onResume parses this with a yyyy-MM-dd pattern,
                // and SimpleDateFormat.parse stops after the matched text, so an eleventh
                // separator character does not break the parse.
                setParameter(Parameters.LATEST_CROSSWORD_DATE, current.getCrossword_date().substring(0, 11));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            showDialog(getString(R.string.downloading_games_error_title),
                    getString(R.string.downloading_games_error_message),
                    GenericDialogFragment.EXIT_ACTION_FINISH);
        }
    }

    /**
     * Same check as verifyCrosswordPackages, but it opens the premium packages menu and stores no
     * latest date.
     */
    public void verifyExtraCrosswordPackages(ArrayList<CrosswordPackage> packages) {
        if (packages != null && packages.size() > 0) {
            Bundle args = new Bundle();
            args.putSerializable(Constants.CROSSWORD_PACKAGES, packages);

            navigateClearingStackTo(PremiumPackagesMenuFragment.newInstance(args), R.id.frameLayoutContainer);

            crossword_download_status = Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED;
        } else {
            showDialog(getString(R.string.downloading_games_error_title),
                    getString(R.string.downloading_games_error_message),
                    GenericDialogFragment.EXIT_ACTION_FINISH);
        }
    }

    /**
     * Writes the crossword on a worker thread behind an indeterminate dialog that the user cannot
     * cancel. An SQLException is only printed, and the dialog still closes in onPostExecute.
     */
    public void saveCrosswordProgress(final Crossword crossword) {
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog savingProgressDialog;

            protected void onPreExecute() {
                super.onPreExecute();
                savingProgressDialog = ProgressDialog.show(MainActivity.this,
                        getString(R.string.grid_saving_crossword_dialog_title),
                        getString(R.string.grid_saving_crossword_dialog_text), true, false);
            }

            protected Void doInBackground(Void... arg0) {
                try {
                    DbAdapter.updateCrossword(getHelper(), crossword);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (savingProgressDialog != null && savingProgressDialog.isShowing()) {
                    savingProgressDialog.cancel();
                    savingProgressDialog = null;
                }
            }
        }.execute();
    }

    public void showDialog(String title, String message, int exitAction) {

        DialogFragment newFragment = GenericDialogFragment.newInstance(title, message, exitAction);
        // The fixed tag means each generic dialog is added under the same fragment tag.
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The share text is kept in shareBaseMessage for the share handlers. Every dismissal, including
     * the menu button, runs onBackPressed, which leaves the grid and saves its progress if the
     * grid is current.
     */
    public void showCrosswordCompletedDialog(String messageToDisplay, String messageToShare) {
        shareBaseMessage = messageToShare;

        crosswordCompletedDialog = new Dialog(this, R.style.CustomDialogTheme);
        crosswordCompletedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        crosswordCompletedDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        crosswordCompletedDialog.setContentView(R.layout.crossword_completed_dialog);

        TextView tVCompletedCongratsText = (TextView) crosswordCompletedDialog.findViewById(R.id.tVCompletedCongratsText);
        bFacebookLogin = (LoginButton) crosswordCompletedDialog.findViewById(R.id.bFacebookLogin);
        ImageView bShareFacebook = (ImageView) crosswordCompletedDialog.findViewById(R.id.bShareFacebook);
        ImageView bShareTwitter = (ImageView) crosswordCompletedDialog.findViewById(R.id.bShareTwitter);
        ImageView bShareEmail = (ImageView) crosswordCompletedDialog.findViewById(R.id.bShareEmail);
        Button bCompletedMenu = (Button) crosswordCompletedDialog.findViewById(R.id.bCompletedMenu);

        tVCompletedCongratsText.setText(messageToDisplay);

        bFacebookLogin.setApplicationId(getString(R.string.facebook_api_id));
        bFacebookLogin.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {

            }
        });

        bShareFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent(Constants.FLURRY_SHARE_FACEBOOK);

                // Set before the session check so that, when a login is needed, the state change
                // callback still knows to post.
                pendingAction = PendingAction.POST_STATUS_UPDATE;
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    postFacebookStatus();
                } else {
                    // No post is made here; it happens in onSessionStateChange once the session
                    // opens and the user is fetched.
                    openSessionForPublish(getString(R.string.facebook_api_id), PERMISSIONS);
                }
            }
        });

        bShareTwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent(Constants.FLURRY_SHARE_TWITTER);

                shareByTwitter();
            }
        });

        bShareEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent(Constants.FLURRY_SHARE_EMAIL);

                shareByEmail();
            }
        });

        bCompletedMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                crosswordCompletedDialog.dismiss();
            }
        });

        crosswordCompletedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });

        crosswordCompletedDialog.show();
    }

    @Override
    protected void onSessionStateChange(SessionState state, Exception exception) {

        // On an open session the current user is requested, and the status is posted only when a
        // user came back and a post is still pending.
        if (state.isOpened()) {
            Request request = Request.newMeRequest(getSession(), new Request.GraphUserCallback() {

                public void onCompleted(GraphUser user, Response response) {
                    Session.getActiveSession();
                    if (user != null) {
                        if (pendingAction == PendingAction.POST_STATUS_UPDATE) {
                            postFacebookStatus();
                        }
                    }
                }
            });

            Request.executeBatchAsync(request);
        }
    }

    private void postFacebookStatus() {
        // The share text is shareBaseMessage, one space, then the Facebook share string.
        String message = String.format("%s %s", shareBaseMessage, getString(R.string.congratulations_crossword_completed_dialog_share_facebook_message));

        Request newRequest = Request.newStatusUpdateRequest(Session.getActiveSession(), message, new Request.Callback() {

            public void onCompleted(Response response) {
                showFacebookShareToast(response.getError());
            }
        });

        Request.executeBatchAsync(newRequest);

        // Reset as soon as the request is queued, not when it completes, so a later session change
        // does not post a second time.
        pendingAction = PendingAction.NONE;
    }

    private void shareByEmail() {
        String message = String.format("%s %s", shareBaseMessage, getString(R.string.congratulations_crossword_completed_dialog_share_facebook_message));

        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            if (message != null) {
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.congratulations_crossword_completed_dialog_share_email_subject));
            // A chooser lets the user pick the mail or send app; ActivityNotFoundException is
            // caught and ignored, so nothing is shown when no handler exists.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.congratulations_crossword_completed_dialog_share_title)));
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    private void shareByTwitter() {
        String message = String.format("%s %s", shareBaseMessage, getString(R.string.congratulations_crossword_completed_dialog_share_twitter_message));

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("text/plain");

            // Lists every activity that accepts a plain text send and launches only the one whose
            // class name matches the Twitter post activity, as an explicit component in a new
            // task. When no match is found, a toast says the app is not installed.
            List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(intent, 0);
            boolean isAppInstalled = false;
            for (ResolveInfo app : activityList) {
                if (("com.twitter.android.PostActivity").equals(app.activityInfo.name)) {
                    ActivityInfo activity = app.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.setComponent(name);

                    i.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(i);

                    isAppInstalled = true;

                    break;
                }
            }
            if (!isAppInstalled) {
                Toast.makeText(this, getString(R.string.congratulations_crossword_completed_dialog_share_twitter_not_installed), Toast.LENGTH_LONG).show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    public GridCommand getGridCommand() {
        return gridCommand;
    }

    public void setGridCommand(GridCommand command) {
        gridCommand = command;
    }

    /**
     * The shared dialog is dismissed while paused; onResume and the download paths show it again
     * when needed.
     */
    protected void onPause() {
        super.onPause();
        if (dialog != null) dialog.dismiss();
    }

    protected void onResume() {
        super.onResume();

        // A refresh check runs only after packages were shown, the device is online and the menu
        // is the current fragment.
        if (Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED.equals(crossword_download_status)) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutContainer);

            if (((KogiApplication) getApplication()).isConnectedToInternet() && currentFragment instanceof MenuFragment) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // Formatting and parsing today back drops the time of day, so the comparison
                    // is per calendar day. For example, a stored date of day D with today also D
                    // gives not-after and no fetch, while today D+1 shows the dialog and requests
                    // the index. When nothing was stored, the default date in the call is used, so
                    // a fetch follows as well.
                    String currentDate = format.format(new Date());

                    Date current = format.parse(currentDate);
                    Date latestCrossword = format.parse(getStringParameter(Parameters.LATEST_CROSSWORD_DATE, "2012-01-01"));

                    if (current.after(latestCrossword)) {
                        dialog.show();

                        Intent getCrosswordsIntent = new Intent(getApplicationContext(), GetCrosswordsService.class);
                        // The refresh always asks for the regular index, never the extra packages
                        // index.
                        getCrosswordsIntent.putExtra("command", Constants.COMMAND_GET_CROSSWORD_INDEX);

                        startService(getCrosswordsIntent);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Packages have not been shown yet, so the dialog is kept up while the download is
            // still pending.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));

        // The receiver exists only between onStart and onStop, and a new instance is made on each
        // start; broadcasts sent while the activity is stopped are not received.
        registerReceivers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

        unregisterReceivers();
    }

    private void unregisterReceivers() {
        unregisterReceiver(downloadProgressReceiver);
    }

    private void registerReceivers() {
        downloadProgressReceiver = new CrosswordDownloadProgress();

        IntentFilter downloadFilter = new IntentFilter();
        // The action name is the same parameter string that onReceive uses as the extras key for
        // the status.
        downloadFilter.addAction(Parameters.CROSSWORDS_DOWNLOAD_STATUS.toString());
        registerReceiver(downloadProgressReceiver, downloadFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.facebook.sdk.ACTIVE_SESSION_OPENED");
        filter.addAction("com.facebook.sdk.ACTIVE_SESSION_CLOSED");
    }

    /**
     * Reads all packages on a worker thread behind the shared dialog. An SQLException leaves the
     * result null, which verifyCrosswordPackages turns into the error dialog.
     */
    private void loadDataFromDb() {
        new AsyncTask<Void, Void, List<CrosswordPackage>>() {

            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected List<CrosswordPackage> doInBackground(Void... params) {
                List<CrosswordPackage> result = null;
                try {
                    result = DbAdapter.getCrosswordPackagesOnDb(getHelper());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<CrosswordPackage> result) {
                super.onPostExecute(result);

                if (dialog != null) {
                    dialog.dismiss();
                }

                verifyCrosswordPackages((ArrayList<CrosswordPackage>) result);
            }
        }.execute();
    }

    private class CrosswordDownloadProgress extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast for this action must carry extras, because the status is read from
            // them without a null check.
            String action = intent.getExtras().getString(Parameters.CROSSWORDS_DOWNLOAD_STATUS.toString());

            if (Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED.equals(action)) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                ArrayList<CrosswordPackage> p = (ArrayList<CrosswordPackage>) intent.getSerializableExtra(Constants.CROSSWORD_PACKAGES);
                // The command sent to the service comes back with the result and picks the menu. A
                // command that matches neither constant only dismisses the dialog.
                String command = intent.getStringExtra("command");
                if (Constants.COMMAND_GET_CROSSWORD_INDEX.equals(command)) {
                    verifyCrosswordPackages(p);
                } else if (Constants.COMMAND_GET_EXTRA_CROSSWORD_INDEX.equals(command)) {
                    verifyExtraCrosswordPackages(p);
                }

            } else if (Constants.BROADCAST_CROSSWORD_DOWNLOAD_ONGOING.equals(action)) {

                // Started and ongoing broadcasts reopen the dialog only while no menu has been
                // built and it is not already showing.
                if (!Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED.equals(crossword_download_status)
                        && !dialog.isShowing()) {
                    dialog.show();
                }

            } else if (Constants.BROADCAST_CROSSWORD_DOWNLOAD_STARTED.equals(action)) {
                if (!Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED.equals(crossword_download_status)
                        && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }
}

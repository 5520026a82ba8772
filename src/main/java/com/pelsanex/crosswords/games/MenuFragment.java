/*
 * Shows the crosswords of the first package passed in its arguments, sorted by date, and opens a
 * GridFragment for any tapped crossword that is not finished. A MainActivity boolean parameter for
 * extra packages, read in onCreate and initVars, decides three things: whether a Flurry
 * interstitial is fetched and shown on each start, whether the banner ad is removed, and what the
 * buy button does. With the parameter off, the button opens BuyInfoActivity. With it on,
 * loadDataFromDb reads the extra packages off the main thread, and verifyExtraCrosswordPackages
 * either navigates to PremiumPackagesMenuFragment or shows an error dialog.
 */
package com.pelsanex.crosswords.games;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.billing.google.BillingType;
import com.pelsanex.crosswords.billing.google.CatalogEntry;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.database.DbAdapter;
import com.pelsanex.crosswords.games.dialogs.GenericDialogFragment;
import com.pelsanex.crosswords.main.BuyInfoActivity;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.main.Parameters;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordPackage;
import com.pelsanex.crosswords.util.CrosswordUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {

	protected static final String TAG = MenuFragment.class.getName();

	private ArrayList<CrosswordPackage> crosswordPackages;

	private ListView listViewCrosswords;

	private Button bMenuBuy10;
	private LinearLayout lLMenuBuyContainer;

	private MenuCrosswordAdapter adapter;

	private AdView adBanner;

	/**
	 * Mirrors the extra-packages parameter but stays false until initVars runs, which is why
	 * onCreate reads the parameter itself.
	 */
	private boolean mExtraCrosswordPackagesEnabled = false;

	private Tracker mTracker;

	private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
		new CatalogEntry(Constants.EXTRA_CROSSWORD_PACKAGE_ID, R.string.menu_purchase_crosswords, BillingType.MANAGED) };

	// Ad Space
	private FlurryAdInterstitial mFlurryAdInterstitial;

	/**
	 * The arguments must hold the package list under Constants.CROSSWORD_PACKAGES, because
	 * initVars reads it and initViews takes its element 0.
	 */
	public static MenuFragment newInstance(Bundle args) {
		MenuFragment f = new MenuFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only users without extra packages get an interstitial; otherwise the field stays null
		// and every later use skips it.
		if (!((MainActivity) getActivity()).getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false)) {
			// Create the interstitial.
			mFlurryAdInterstitial = new FlurryAdInterstitial(getActivity(), getString(R.string.flurry_ad_space));
			mFlurryAdInterstitial.setListener(interstitialAdListener);
		}

	}

	@Override
	public void onStart() {
		// The session opened here is closed in onStop, so it spans each period in which the
		// fragment is started.
		FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry_api_key));

		if (mFlurryAdInterstitial != null) {
			// fetch the ad for this ad space; it is displayed once fetched
			mFlurryAdInterstitial.fetchAd();
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(getActivity());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mFlurryAdInterstitial != null) {
			// Released with the fragment, so each start can fetch into it again.
			mFlurryAdInterstitial.destroy();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: initVars sets the package list and the flag that initViews reads, and
		// initListeners needs the list view, button, adapter and tracker that the first two set.
		initVars();
		initViews();
		initListeners();
	}

	private void initVars() {
		crosswordPackages = (ArrayList<CrosswordPackage>) getArguments().getSerializable(Constants.CROSSWORD_PACKAGES);

		mExtraCrosswordPackagesEnabled = getMainActivity().getBooleanParameter(
				Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false);

		mTracker = ((KogiCrosswordsApp) getActivity().getApplication()).getDefaultTracker();

	}

	private void initViews() {

		// Views are looked up through the activity, not the fragment's own view, so the inflated
		// layout must already be attached when onActivityCreated runs.
		adBanner = (AdView) getActivity().findViewById(R.id.adBanner);
		if (adBanner != null) {
			adBanner.setBackgroundColor(Color.TRANSPARENT);
		}
		AdRequest request = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		if (adBanner != null) {
			adBanner.loadAd(request);
		}

		// With extras enabled, the banner is taken out of its parent even though it was already
		// asked to load. Because the parent is checked for null, the later removal in
		// checkPremiumPackageVisibility is skipped.
		if (((MainActivity) getActivity()).getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED,
				false)) {
			// Remove the google ad
			if (adBanner != null) {
				ViewGroup v = (ViewGroup) adBanner.getParent();
				if (v != null) {
					v.removeView(adBanner);
				}
			}

		}

		listViewCrosswords = (ListView) getActivity().findViewById(R.id.listViewCrosswords);
		bMenuBuy10 = (Button) getActivity().findViewById(R.id.bMenuBuy10);
		lLMenuBuyContainer = (LinearLayout) getActivity().findViewById(R.id.lLMenuBuyContainer);

		checkPremiumPackageVisibility();

		try {
			// Only the first package's crosswords are listed, and an empty package list makes
			// get(0) throw. If date parsing throws, the list gets no adapter and shows no rows.
			adapter = new MenuCrosswordAdapter(getActivity(), CrosswordUtils.sortCrosswordsByDate(crosswordPackages
					.get(0).getCrosswords()), false);
			listViewCrosswords.setAdapter(adapter);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		FlurryAgent.onPageView();

	}

	/**
	 * Because each fetched ad is displayed at once, a user without extras sees an interstitial
	 * after every onStart whose fetch succeeds. All other callbacks do nothing.
	 */
	FlurryAdInterstitialListener interstitialAdListener = new FlurryAdInterstitialListener() {
		// ad click occurred
		public void onClicked(FlurryAdInterstitial adInterstitial) {
		}

		// close of the full screen ad
		public void onClose(FlurryAdInterstitial adInterstitial) {
		}

		// ad delivered will be presented on screen
		public void onDisplay(FlurryAdInterstitial adInterstitial) {
		}

		// ad clicked, user presented with an option to leave application
		public void onAppExit(FlurryAdInterstitial adInterstitial) {
		}

		// ad could not be retrieved, discard it
		public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode) {
			adInterstitial.destroy();
		}

		// video completed by user
		public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {
		}

		// ad ready, show it right away
		public void onFetched(FlurryAdInterstitial adInterstitial) {
			adInterstitial.displayAd();
		}

		public void onRendered(FlurryAdInterstitial adInterstitial) {
		}

	};

	private void initListeners() {
		listViewCrosswords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				final Crossword c = (Crossword) adapter.getItem(position);

				// For Flurry
				FlurryAgent.logEvent(Constants.FLURRY_INDIVIDUAL_FREE_EVENT);
				// For Google Analytics
				mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_screen_menu))
						.setAction(gaDayEventName(position)).build());

				// A finished crossword is still logged above but opens nothing. An unfinished one
				// is passed to GridFragment under the "crossword" key.
				if (!c.isFinished()) {
					Bundle args = new Bundle();
					args.putSerializable("crossword", c);

					GridFragment f = GridFragment.newInstance(args);
					((MainActivity) getActivity()).navigateTo(f, R.id.frameLayoutContainer);
				}

			}
		});

		bMenuBuy10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With extras enabled, the button reads the purchased packages from the database.
				// Otherwise it logs a buy event and opens the purchase info screen.
				if (mExtraCrosswordPackagesEnabled) {
					loadDataFromDb();
				} else {
					// Stats
					mTracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_screen_menu))
							.setAction(getString(R.string.ga_event_menu_buy)).build());

					startActivity(new Intent(getActivity().getApplicationContext(), BuyInfoActivity.class));

				}

			}
		});

	}

	/**
	 * Position 0 maps to the today event, then positions 1 to 6 map to day names in reverse order,
	 * from Monday down to Wednesday; for example, position 3 gives the Saturday event. Any
	 * position above 6 returns an empty string as the action.
	 */
	private String gaDayEventName(int pos) {
		String result = "";

		switch (pos) {
			case 0:
				result = getString(R.string.ga_event_menu_today);
				break;
			case 1:
				result = getString(R.string.ga_event_menu_monday);
				break;
			case 2:
				result = getString(R.string.ga_event_menu_sunday);
				break;
			case 3:
				result = getString(R.string.ga_event_menu_saturday);
				break;
			case 4:
				result = getString(R.string.ga_event_menu_friday);
				break;
			case 5:
				result = getString(R.string.ga_event_menu_thursday);
				break;
			case 6:
				result = getString(R.string.ga_event_menu_wednesday);
				break;
			default:
				break;
		}
		return result;
	}

	private MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	/**
	 * When extras are enabled, this writes the flag back to MainActivity, removes the banner if it
	 * is still attached, and relabels the button for checking purchased crosswords. Otherwise the
	 * button offers to buy packages.
	 */
	private void checkPremiumPackageVisibility() {
		if (mExtraCrosswordPackagesEnabled) {
			getMainActivity().setParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, mExtraCrosswordPackagesEnabled);

			// Remove the google ad
			if (adBanner != null) {
				ViewGroup v = (ViewGroup) adBanner.getParent();
				if (v != null) {
					v.removeView(adBanner);
				}
			}

			bMenuBuy10.setText(getString(R.string.menu_check_purchased_crosswords));
		} else {
			bMenuBuy10.setText(getString(R.string.buy_packages_10));

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Stats
		Tracker t = ((KogiCrosswordsApp) getActivity().getApplication()).getDefaultTracker();
		// Every resume sends a new screen view, not only the first display.
		t.setScreenName(getString(R.string.ga_screen_menu));
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Loads the extra crossword packages from the database in the background
	 * and shows them when done.
	 */
	private void loadDataFromDb() {

		// MainActivity's dialog is shown before the query and dismissed after it. A SQLException
		// leaves the result null, which verifyExtraCrosswordPackages turns into the error dialog.
		new AsyncTask<Void, Void, List<CrosswordPackage>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				getMainActivity().getDialog().show();

			}

			@Override
			protected List<CrosswordPackage> doInBackground(Void... params) {
				List<CrosswordPackage> result = null;
				try {

					result = DbAdapter.getExtraCrosswordPackagesOnDb(getMainActivity().getHelper());

				} catch (SQLException e) {
					e.printStackTrace();
				}

				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(List<CrosswordPackage> result) {
				super.onPostExecute(result);
				// A fragment closed while loading has no activity left to show the result in.
				if (getActivity() == null) {
					return;
				}
				if (getMainActivity().getDialog() != null) {
					getMainActivity().getDialog().dismiss();

				}

				// The cast needs the database call to return an ArrayList or null.
				verifyExtraCrosswordPackages((ArrayList<CrosswordPackage>) result);

			}
		}.execute();

	}

	/**
	 * A null or empty list shows the download error dialog with EXIT_ACTION_FINISH as its exit
	 * action. A non-empty list goes to PremiumPackagesMenuFragment under the CROSSWORD_PACKAGES
	 * key, which that fragment reads.
	 */
	public void verifyExtraCrosswordPackages(ArrayList<CrosswordPackage> packages) {

		if (packages != null && packages.size() > 0) {
			Bundle args = new Bundle();
			args.putSerializable(Constants.CROSSWORD_PACKAGES, packages);

			getMainActivity().navigateTo(PremiumPackagesMenuFragment.newInstance(args), R.id.frameLayoutContainer);

		} else {
			getMainActivity().showDialog(getString(R.string.downloading_games_error_title),
					getString(R.string.downloading_games_error_message), GenericDialogFragment.EXIT_ACTION_FINISH);
		}

	}

}

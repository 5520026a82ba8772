/*
 * Lists the crosswords of the first package in its arguments, sorted by date and with the
 * adapter's third argument set to true, and opens a GridFragment for a tapped crossword that is
 * not finished. MenuFragment creates it with the extra packages it loaded from the database.
 * onActivityCreated runs initVars, initViews and initListeners in that order, because each step
 * uses fields that the one before sets.
 */
package com.pelsanex.crosswords.games;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordPackage;
import com.pelsanex.crosswords.util.CrosswordUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class PremiumPackagesMenuFragment extends Fragment {

	protected static final String TAG = PremiumPackagesMenuFragment.class.getName();

	private ArrayList<CrosswordPackage> crosswordPackages;

	private ListView listViewCrosswords;

	private MenuCrosswordAdapter adapter;

	public static PremiumPackagesMenuFragment newInstance(Bundle args) {
		PremiumPackagesMenuFragment f = new PremiumPackagesMenuFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_premium_packages_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initVars();
		initViews();
		initListeners();
	}

	private void initVars() {
		crosswordPackages = (ArrayList<CrosswordPackage>) getArguments().getSerializable(Constants.CROSSWORD_PACKAGES);

	}

	private void initViews() {

		listViewCrosswords = (ListView) getActivity().findViewById(R.id.listViewCrosswords);

		try {
			// An empty package list makes get(0) throw. A ParseException leaves the list without
			// an adapter, so it shows no rows.
			adapter = new MenuCrosswordAdapter(getActivity(), CrosswordUtils.sortCrosswordsByDate(crosswordPackages
					.get(0).getCrosswords()), true);
			listViewCrosswords.setAdapter(adapter);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		FlurryAgent.onPageView();

	}

	private void initListeners() {
		listViewCrosswords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Crossword c = (Crossword) adapter.getItem(position);

				// For Flurry
				FlurryAgent.logEvent(Constants.FLURRY_INDIVIDUAL_PAID_EVENT);

				// Every tap logs the paid event, but only an unfinished crossword opens, passed
				// under the "crossword" key.
				if (!c.isFinished()) {

					Bundle args = new Bundle();
					args.putSerializable("crossword", c);

					GridFragment f = GridFragment.newInstance(args);
					((MainActivity) getActivity()).navigateTo(f, R.id.frameLayoutContainer);
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Stats
		Tracker t = ((KogiCrosswordsApp) getActivity().getApplication()).getDefaultTracker();
		// Each resume sends a screen view under the premium menu name.
		t.setScreenName(getString(R.string.ga_screen_premium_menu));
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

}

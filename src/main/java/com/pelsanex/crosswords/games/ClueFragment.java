/*
 * Runs the clue-list screen. It takes a Crossword from its arguments and fills a ClueAdapter with
 * a sorted copy of the clues, and an on-screen keyboard writes letters into the selected cell.
 * onActivityCreated calls initVars, initViews and initListeners in that order, because the views
 * need the adapter and the listeners need the views. onResume and onPause add play time to the
 * crossword while it is unfinished. Completion adds the last interval, marks the crossword
 * finished and shows a congratulations dialog. Views are looked up through the activity rather
 * than this fragment's own view.
 */
package com.pelsanex.crosswords.games;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.games.dialogs.GenericDialogFragment;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.main.Parameters;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.GridCoordinate;
import com.pelsanex.crosswords.util.CrosswordUtils;
import com.pelsanex.crosswords.util.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class ClueFragment extends Fragment implements OnKeyboardKeyPressedListener.OnKeyPressedListener, CrosswordDrawer, OnCrosswordCompletedListener {
	
	/**
	 * Sorted copy of the crossword's clues in the adapter's order; the Down button scans it for
	 * the first down clue.
	 */
	List<Clue> adapterClueList;
	private ClueAdapter clueAdapter;
	private RelativeLayout includeKeyboard;
	private Crossword crossword;
	private Button bAcross;
	private Button bDown;
	private PinnedHeaderListView listViewClues;
	/**
	 * Start of the current timing interval, taken in elapsedRealtime milliseconds.
	 */
	private long baseTime = 0;
	private AdView adBanner;

	public static ClueFragment newInstance(Bundle args) {
		ClueFragment f = new ClueFragment();
		f.setArguments(args);
		return f;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initVars();
		initViews();
		initListeners();
    }
	
	private void initVars() {
		// The adapter receives this same Crossword, so selection changes made by either side are
		// visible to both.
		crossword = (Crossword) getArguments().getSerializable("crossword");
		clueAdapter = new ClueAdapter(getActivity(), new ArrayList<Clue>(), crossword, this);
		// Needed so that setClues' clear and add calls refresh the list.
		clueAdapter.setNotifyOnChange(true);
	}
	
	private void initViews() {
		includeKeyboard = (RelativeLayout) getActivity().findViewById(R.id.includeKeyboard);
        // The keyboard starts hidden and appears when a cell is tapped.
        hideKeyboard(false);

		adBanner = (AdView) getActivity().findViewById(R.id.adBanner);
		if (adBanner != null) {
			adBanner.setBackgroundColor(Color.TRANSPARENT);
		}	    
		
		AdRequest request = new AdRequest.Builder().build();
		if (adBanner != null) {
			adBanner.loadAd(request);
		}
	
		// If crossword package is enabled, get rid of the ads. 
		if ( ((MainActivity)getActivity()).getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false)
				&& adBanner != null )
		{
			// The banner is detached from its parent rather than hidden, so it takes no space.
			ViewGroup v = (ViewGroup) adBanner.getParent();
			if ( v != null ) {
				v.removeView(adBanner);
			}
		}
		
        bAcross = (Button) getActivity().findViewById(R.id.bAcross);
        bDown = (Button) getActivity().findViewById(R.id.bDown);
        listViewClues = (PinnedHeaderListView) getActivity().findViewById(R.id.listViewClues);
        // The adapter is also the scroll listener, which drives this pinned header through
        // configureHeaderView.
        listViewClues.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.clue_item_direction_header, listViewClues, false));
        listViewClues.setAdapter(clueAdapter);
        listViewClues.setOnScrollListener(clueAdapter);
        createCrosswordView(crossword);
        // Fills the adapter and scrolls to any clue already selected.
        updateCrosswordView(crossword);

		/*****
		 *  Flurry page view registration
		 *****/
        FlurryAgent.onPageView();
	}
	
	private void initListeners() {
		/*****
		 *  Keyboard event listeners
		 *****/
		new OnKeyboardKeyPressedListener(includeKeyboard, this);
		
		/*****
		 *  Clue direction click listeners
		 *****/
		bAcross.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// After sortClues the across clues come first, so position 0 is the first across
				// clue.
				scrollToPosition(0);
			}
		});
		bDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Scrolls to the first down clue; when there is none, the list stays where it is.
				final int length = adapterClueList.size();
				for (int i = 0; i < length; i++) {
					if (Clue.CLUE_DIRECTION_DOWN.equals(adapterClueList.get(i).getDirection())) {
						scrollToPosition(i);
						break;
					}
				}
			}
		});
		// The empty listener makes the keyboard panel consume taps on its background.
		includeKeyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Do nothing
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_clues, container, false);
    }

	@Override
	public void onResume() {
		super.onResume();
		// Timing restarts only while the puzzle is unfinished, matching the guard in onPause.
		if (! crossword.isFinished()) {
			baseTime = SystemClock.elapsedRealtime();
		}

		/***
		 * Google Analytics Registration
		 ***/
		// Get tracker.
        Tracker t = ((KogiCrosswordsApp) this.getActivity().getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName(getString(R.string.ga_screen_clue));
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (! crossword.isFinished()) {
			// For example, resuming at 10,000 ms and pausing at 70,000 ms adds 60,000 ms to the
			// stored time.
			final long elapsedTime = SystemClock.elapsedRealtime() - baseTime;
			crossword.setElapsed_time(crossword.getElapsed_time() + elapsedTime);
		}
	}
	
	/**
	 * The flag is ignored; visibility changes immediately.
	 */
	public void hideKeyboard(boolean startAnimation) {
        includeKeyboard.setVisibility(View.GONE);
	}
	
	public void showKeyboard(boolean startAnimation) {
        includeKeyboard.setVisibility(View.VISIBLE);
	}
	
	public boolean isKeyboardVisible() {
        return includeKeyboard.getVisibility() == View.VISIBLE;
	}
	
	protected void updateDirectionBar() {
	}

	@Override
	public void createCrosswordView(Crossword crossword) {
		// A crossword view is not created on the ClueFragment
	}

	@Override
	public void updateCrosswordView(Crossword crossword) {
		final Clue currentlySelected = crossword.getCurrentlySelectedClue();
		// Make a sorted copy of crossword.clues 
		adapterClueList = new ArrayList<Clue>(crossword.getClues());
		ClueAdapter.sortClues(adapterClueList);
		
		clueAdapter.setClues(adapterClueList);
		if (currentlySelected != null) {
			// indexOf depends on Clue.equals to find the selected clue in the sorted copy.
			scrollToPosition(adapterClueList.indexOf(crossword.getCurrentlySelectedClue()));
		}
		updateDirectionBar();
	}
	
	public void scrollToPosition(int position) {
		listViewClues.setSelection(position);
	}
	
	/*** Handling specific to ClueFragment ***/
	
	@Override
	public void onKeyPressed(String character) {
		// Public key presses always advance the selection after writing.
		onKeyPressed(character, true);
	}
	
	/**
	 * Writes the character into every clue crossing the selected cell, so the across and down
	 * answers stay consistent, and stores each clue back into the crossword. Completion is checked
	 * even when no cell is selected.
	 */
	private void onKeyPressed(String character, boolean moveSelectedCell) {
		final GridCoordinate selectedCell = crossword.getCurrentlySelectedCell();
		if (selectedCell != null) {
			final List<Clue> touchedClues = GridFragment.getTouchedClues(crossword, selectedCell.getX(), selectedCell.getY()); 
			if (! touchedClues.isEmpty()) {
				for (Clue c : touchedClues) {
					c.addCharacter(character, selectedCell);
					crossword.updateClue(c);
				}
				if (moveSelectedCell) {
					crossword.moveToNextCellOnCurrentlySelectedClue();
				}
			}
			clueAdapter.notifyDataSetChanged();
		}
		if (crossword.isCrosswordComplete()) {
			onCrosswordCompleted();
		}
	}

	@Override
	public void onCrosswordCompleted() {
		// The isFinished guard makes this run once; after it, onPause adds no more time.
		if (! crossword.isFinished()) {
			crossword.setFinished(true);
			final long elapsedTime = SystemClock.elapsedRealtime() - baseTime;
			crossword.setElapsed_time(crossword.getElapsed_time() + elapsedTime);
			if (isKeyboardVisible()) {
				hideKeyboard(false);
			}
			final String message = CrosswordUtils.getCrosswordCompletedString(getActivity(), crossword.getElapsed_time());
			final String title = getString(R.string.congratulations_crossword_completed_dialog_title);
			((MainActivity) getActivity()).showDialog(title, message, GenericDialogFragment.EXIT_ACTION_BACK);
		}
	}
}

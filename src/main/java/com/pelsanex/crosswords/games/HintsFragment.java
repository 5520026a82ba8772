/*
 * Shows the crossword's currently selected clue as one row of letter cells per answer word, where
 * the player can type letters, check the clue for errors and reveal a letter, the clue or the
 * whole puzzle. All edits go to a deep copy of the crossword taken from the arguments bundle. The
 * Save button and puzzle completion copy that working copy back into the bundle's crossword, and
 * saveCrosswordTime writes elapsed time into both. Cell rows are built on the first layout pass,
 * and each cell's tag is a CellCache holding its 0-based grid coordinates and frame state.
 * getCell, updateCrosswordView and createWordView all walk the rows in the order the answer splits
 * on whitespace, so they must stay in step. Play time is counted from baseTime, which is set in
 * onResume, and is added by saveCrosswordTime from onPause, Save or completion.
 */
package com.pelsanex.crosswords.games;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.games.dialogs.GenericDialogFragment;
import com.pelsanex.crosswords.games.dialogs.RevealCrosswordDialogFragment;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.main.Parameters;
import com.pelsanex.crosswords.model.CellState;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.GridCoordinate;
import com.pelsanex.crosswords.util.ClueUtils;
import com.pelsanex.crosswords.util.CrosswordUtils;

import java.util.List;

public class HintsFragment extends Fragment implements CrosswordDrawer, OnCrosswordCompletedListener, OnKeyboardKeyPressedListener.OnKeyPressedListener {

	protected static final String TAG = HintsFragment.class.getName();

	private LinearLayout linearLayoutRoot;
	private LinearLayout linearLayoutCellContainer;
	private AdView adBanner;
	private TextView textViewHint;
	private Button bErrorClue;
	private Button bErrorPuzzle;
	private Button bRevealLetter;
	private Button bRevealClue;
	private Button bRevealPuzzle;
	private Button bSave;

	/**
	 * Value of SystemClock.elapsedRealtime() in milliseconds, taken at the last onResume of an
	 * unfinished puzzle; saveCrosswordTime adds the span since then to the elapsed time.
	 */
	private long baseTime;
	/**
	 * The global layout listener is never removed and fires on every layout pass, so this flag
	 * makes the cell rows get built and filled only once.
	 */
	private boolean gridLayoutCreated;
	/**
	 * Set by Save, which has already added the session time, so the onPause that follows leaving
	 * the screen does not add it a second time.
	 */
	private boolean savingProgress;
	/**
	 * Working deep copy of the bundle's crossword; typing and reveals change only this object
	 * until it is copied back.
	 */
	private Crossword crossword;

	/**
	 * One listener is shared by every cell; it finds the clicked cell through the view's CellCache
	 * tag.
	 */
	private CellClickListener cellListener;

	/**
	 * Create a new instance of HintsFragment with the given arguments.
	 */
	public static HintsFragment newInstance(Bundle args) {
		HintsFragment f = new HintsFragment();
		f.setArguments(args);
		return f;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hints, container, false);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initVars must run first because the layout listener and updateClueHint read crossword,
		// and initListeners needs the buttons that initViews looks up.
		initVars();
		initViews();
		initListeners();
	}

	private void initVars() {
		savingProgress = false;
		gridLayoutCreated = false;

		Crossword original_crossword = (Crossword)getArguments().getSerializable("crossword");
		crossword = original_crossword.getDeepCopy();

		cellListener = new CellClickListener();
	}

	private void initViews() {

		linearLayoutRoot = (LinearLayout)getActivity().findViewById(R.id.linearLayoutRoot);
		linearLayoutCellContainer = (LinearLayout)getActivity().findViewById(R.id.linearLayoutCellContainer);

		adBanner = (AdView) getActivity().findViewById(R.id.adBanner);
		if (adBanner != null) {
			adBanner.setBackgroundColor(Color.TRANSPARENT);
		}
		AdRequest request = new AdRequest.Builder().build();
		if (adBanner != null) {
			adBanner.loadAd(request);
		}
		//remove the ads when the crossword package is enabled
		if (((MainActivity)getActivity()).getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false)) {
			if (adBanner != null) {
				ViewGroup v = (ViewGroup)adBanner.getParent();
				if (v != null) {
					v.removeView(adBanner);
				}
			}
		}

		textViewHint = (TextView)getActivity().findViewById(R.id.textViewHint);
		bErrorClue = (Button)getActivity().findViewById(R.id.bErrorClue);
		bErrorPuzzle = (Button)getActivity().findViewById(R.id.bErrorPuzzle);
		bRevealLetter = (Button)getActivity().findViewById(R.id.bRevealLetter);
		bRevealClue = (Button)getActivity().findViewById(R.id.bRevealClue);
		bRevealPuzzle = (Button)getActivity().findViewById(R.id.bRevealPuzzle);
		bSave = (Button)getActivity().findViewById(R.id.bSave);

		hideKeyboard(false);

		// Building and filling the rows waits until the container has gone through layout, and
		// gridLayoutCreated limits this work to the first pass.
		linearLayoutCellContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() { 
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() { 
						if (!gridLayoutCreated) {
							createCrosswordView(crossword);
							updateCrosswordView(crossword);
							gridLayoutCreated = true;
						}
					} 
				}
				);

		updateClueHint();

		FlurryAgent.onPageView();
	}

	private void initListeners() {
		bSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before leaving the screen so that onPause skips its own
				// saveCrosswordTime call.
				savingProgress = true;

				//saving temporarily modified hint time 
				saveCrosswordTime(true);

				Crossword original_crossword = (Crossword)getArguments().getSerializable("crossword");
				original_crossword.copyFromCrossword(crossword);

				getActivity().onBackPressed();
			}
		});
		linearLayoutRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isKeyboardVisible()) {
					hideKeyboard(true);
				}
			}
		});
		bErrorClue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkClueErrors();
			}
		});
		bRevealClue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				revealClue();
			}
		});
		bRevealLetter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				revealLetter();
			}
		});
		bErrorPuzzle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).setGridCommand(GridCommand.CHECK_ERRORS_PUZZLE);
				getActivity().onBackPressed();
			}
		});
		bRevealPuzzle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog gets both the bundle's crossword and the working copy
				// under separate keys.
				Bundle args = new Bundle();
				args.putSerializable("original_crossword", getArguments().getSerializable("crossword"));
				args.putSerializable("new_crossword", crossword);
				args.putString("title", getString(R.string.reveal_crossword_dialog_title));
				args.putString("message", getString(R.string.reveal_crossword_dialog_message));

				DialogFragment newFragment = RevealCrosswordDialogFragment.newInstance(args);
				newFragment.show(getFragmentManager(), "dialog");
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Time is added only if Save has not already done it and the puzzle is not finished, so a
		// finished puzzle keeps its final time.
		if (!savingProgress && !crossword.isFinished()) {
			saveCrosswordTime(true);
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!crossword.isFinished()) {
			baseTime = SystemClock.elapsedRealtime();
		}

		// Get tracker.
		Tracker tracker = ((KogiCrosswordsApp)getActivity().getApplication()).getDefaultTracker();
		// Set screen name.
		tracker.setScreenName(getString(R.string.ga_screen_hints));
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void hideKeyboard(boolean startAnimation) {
	}

	private void showKeyboard(boolean startAnimation) {
	}

	public boolean isKeyboardVisible() {
		return false;
	}

	private void updateClueHint() {
		if (crossword.getCurrentlySelectedClue() != null) {

			// For example, clue number 12 gives a hint text of "12. " followed by the clue
			// description.
			String text = crossword.getCurrentlySelectedClue().getClue_number() + ". " + ClueUtils.getClueDescription(crossword.getCurrentlySelectedClue());
			textViewHint.setSelected(true);
			textViewHint.setText(text);
		}
	}

	/**
	 * Searches linearly for the cell whose tag holds (x, y). Row i matches word i of the split
	 * answer and has one cell per letter. It returns null if no clue is selected or the point lies
	 * outside the clue.
	 */
	private CellCache getCell(int x, int y) {
		Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();
		if (currentlySelectedClue != null) {
			String[] words = currentlySelectedClue.getClue_answer().split("\\s");
			int numberOfWords = words.length;
			for (int i = 0; i < numberOfWords; i++) {
				String word = words[i];
				LinearLayout word_container = (LinearLayout)linearLayoutCellContainer.getChildAt(i);
				for (int j = 0; j < word.length(); j++) {
					View cell = word_container.getChildAt(j);
					CellCache tag = (CellCache)cell.getTag();

					if (tag.coordinates.getX() == x && tag.coordinates.getY() == y) {
						return tag;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void onKeyPressed(String character) {
		onKeyPressed(character, true);
	}

	/**
	 * Writes the character into every clue that passes through the selected cell, such as both the
	 * across and the down clue, then redraws the cell. The frame then moves to the next cell of
	 * the clue if asked and possible, otherwise it stays on this cell.
	 */
	private void onKeyPressed(String character, boolean moveSelectedCell) {
		GridCoordinate selectedCell = crossword.getCurrentlySelectedCell();
		if (selectedCell != null) {
			CellCache selectedCellCache = getCell(selectedCell.getX(), selectedCell.getY());

			List<Clue> touchedClues = GridFragment.getTouchedClues(crossword, selectedCell.getX(), selectedCell.getY());
			if (!touchedClues.isEmpty()) {
				for (Clue c : touchedClues) {
					c.addCharacter(character, selectedCell);
					crossword.updateClue(c);
				}

				GridFragment.updateCellView(getActivity(), selectedCellCache, character, null);

				// The next cell is read only after moveToNextCellOnCurrentlySelectedClue returns
				// true, and it is read from the crossword's now-updated selection.
				if (moveSelectedCell && crossword.moveToNextCellOnCurrentlySelectedClue()) {
					CellCache nextCellCache = getCell(crossword.getCurrentlySelectedCell().getX(), crossword.getCurrentlySelectedCell().getY());
					nextCellCache.state = CellState.ACTIVE_FRAME;
					GridFragment.updateCellView(getActivity(), nextCellCache, null, null);

					selectedCellCache.state = CellState.NON_ACTIVE_FRAME;
					GridFragment.updateCellView(getActivity(), selectedCellCache, null, null);
				}
				else {
					selectedCellCache.state = CellState.ACTIVE_FRAME;
					GridFragment.updateCellView(getActivity(), selectedCellCache, null, null);
				}
			}
		}

		// Completion is checked after every key, even when no cell is selected.
		if (crossword.isCrosswordComplete()) {
			onCrosswordCompleted();
		}
	}

	@Override
	public void createCrosswordView(Crossword crossword) {
		Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();
		if (currentlySelectedClue != null) {
			String[] words = currentlySelectedClue.getClue_answer().split("\\s");
			int numberOfWords = words.length;

			// One cell size serves all rows and is chosen by the longest word.
			int cell_size = calculateCellSize(getActivity(), words);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.hints_view_cell_margin);

			// Counts the letters of the earlier words, so coordinates carry on across words and
			// spaces take no cell. Example: "ICE CREAM" across, starting at column 4 (0-based 3),
			// gives ICE at x 3..5 and CREAM at x 6..10.
			int wordOffset = 0;
			for (int i = 0; i < numberOfWords; i++) {
				LinearLayout word_container = createWordView(currentlySelectedClue, words[i], wordOffset, cell_size);
				// Add the word row to the container
				linearLayoutCellContainer.addView(word_container, params);
				wordOffset += words[i].length();
			}
		}
	}

	@Override
	public void updateCrosswordView(Crossword crossword) {
		Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();
		if (currentlySelectedClue != null) {
			String[] words = currentlySelectedClue.getClue_answer().split("\\s");
			int numberOfWords = words.length;
			// Completed letters are indexed by position within the clue, from 0 at its first cell.
			String value = currentlySelectedClue.getCompleted_letters();

			for (int i = 0; i < numberOfWords; i++) {
				String word = words[i];
				LinearLayout word_container = (LinearLayout)linearLayoutCellContainer.getChildAt(i);
				for (int j = 0; j < word.length(); j++) {
					View cell = word_container.getChildAt(j);
					CellCache cellCache = (CellCache)cell.getTag();

					// The cell that matches the crossword's selected cell gets the active frame,
					// and every other cell is reset to the plain frame.
					if (crossword.getCurrentlySelectedCell().getX() == cellCache.coordinates.getX() &&
							crossword.getCurrentlySelectedCell().getY() == cellCache.coordinates.getY()) {
						cellCache.state = CellState.ACTIVE_FRAME;
					}
					else {
						cellCache.state = CellState.NON_ACTIVE_FRAME;
					}

					if (Clue.CLUE_DIRECTION_ACROSS.equals(currentlySelectedClue.getDirection())) {
						// The 0-based start column is subtracted from the cell's x to get the
						// letter index. Example: start 4 gives offset 3, so the cell at x 6 shows
						// letter index 3. If value is too short, character stays null.
						int x_offset = currentlySelectedClue.getX_coord_start() - 1;
						String character = null;
						if (value != null && value.length() > cellCache.coordinates.getX()-x_offset) {
							character = value.substring(cellCache.coordinates.getX()-x_offset, cellCache.coordinates.getX()-x_offset+1);
						}
						GridFragment.updateCellView(getActivity(), cellCache, character, null);
					}
					else {
						int y_offset = currentlySelectedClue.getY_coord_start() - 1;
						String character = null;
						if (value != null && value.length() > cellCache.coordinates.getY()-y_offset) {
							character = value.substring(cellCache.coordinates.getY()-y_offset, cellCache.coordinates.getY()-y_offset+1);
						}
						GridFragment.updateCellView(getActivity(), cellCache, character, null);
					}
				}
			}
		}
	}

	/**
	 * Builds one horizontal row of square cells for a word. The clue's 1-based start is turned
	 * into 0-based grid coordinates offset by the letter's position in the whole answer.
	 */
	private LinearLayout createWordView(Clue clue, String word, int wordOffset, int cell_size) {
		int length = word.length();

		LinearLayout linearLayoutWordContainer = new LinearLayout(getActivity());
		linearLayoutWordContainer.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutWordContainer.setGravity(Gravity.CENTER);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell_size, cell_size);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.hints_view_cell_margin);

		for (int i = 0; i < length; i++) {
			//for each cell of this word
			View cell = inflater.inflate(R.layout.hint_cell_item, linearLayoutWordContainer, false);

			CellCache cellCache = new CellCache();
			cellCache.textViewClueNumber = (TextView)cell.findViewById(R.id.textViewClueNumber);
			cellCache.textViewValue = (TextView)cell.findViewById(R.id.textViewValue);
			cellCache.relativeLayoutContent = (RelativeLayout)cell.findViewById(R.id.relativeLayoutContent);

			cellCache.coordinates = new GridCoordinate();
			if (Clue.CLUE_DIRECTION_ACROSS.equals(clue.getDirection())) {
				// For an across clue only x advances with i + wordOffset; for a down clue only y
				// does.
				cellCache.coordinates.setX(clue.getX_coord_start() - 1 + i + wordOffset);
				cellCache.coordinates.setY(clue.getY_coord_start() - 1);
			}
			else {
				cellCache.coordinates.setX(clue.getX_coord_start() - 1);
				cellCache.coordinates.setY(clue.getY_coord_start() - 1 + i + wordOffset);
			}

			cell.setOnClickListener(cellListener);

			// The tag is the only link from a view back to its coordinates; getCell and the click
			// listener rely on it.
			cell.setTag(cellCache);

			linearLayoutWordContainer.addView(cell, params);
		}

		return linearLayoutWordContainer;
	}

	/**
	 * Maps the longest word length to a dimension resource: up to 6, then 7, 8, 9, 10, and
	 * anything longer uses the eleven-char size. Example: words of 3 and 8 letters give the
	 * eight-char size. words must hold at least one element.
	 */
	public static int calculateCellSize(Context context, String[] words) {
		//determine highest number of characters for each word
		//and adapt cell's size
		String longest_word = words[0];
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() > longest_word.length()) {
				longest_word = words[i];
			}
		}

		int longest_length = longest_word.length();
		if (longest_length <= 6) {
			return context.getResources().getDimensionPixelSize(R.dimen.hints_view_cell_size_six_char);
		}
		else if (longest_length <= 7) {
			return context.getResources().getDimensionPixelSize(R.dimen.hints_view_cell_size_seven_char);
		}
		else if (longest_length <= 8) {
			return context.getResources().getDimensionPixelSize(R.dimen.hints_view_cell_size_eight_char);
		}
		else if (longest_length <= 9) {
			return context.getResources().getDimensionPixelSize(R.dimen.hints_view_cell_size_nine_char);
		}
		else if (longest_length <= 10) {
			return context.getResources().getDimensionPixelSize(R.dimen.hints_view_cell_size_ten_char);
		}
		else {
			return context.getResources().getDimensionPixelSize(R.dimen.hints_view_cell_size_eleven_char);
		}
	}

	/**
	 * Moves the active frame from the previously selected cell to the clicked one, then records
	 * the clicked coordinates as the crossword's selected cell.
	 */
	private class CellClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (!isKeyboardVisible()) {
				showKeyboard(true);
			}

			CellCache previouslySelectedCell = null;
			if (crossword.getCurrentlySelectedCell() != null) {
				previouslySelectedCell = getCell(crossword.getCurrentlySelectedCell().getX(), crossword.getCurrentlySelectedCell().getY());
			}
			CellCache clickedCell = (CellCache)v.getTag();
			// The identity check works because getCell returns the same CellCache object that is
			// stored as the view tag; clicking the selected cell again leaves it active.
			if (previouslySelectedCell != null && previouslySelectedCell != clickedCell) {
				previouslySelectedCell.state = CellState.NON_ACTIVE_FRAME;
				GridFragment.updateCellView(getActivity(), previouslySelectedCell, null, null);
			}
			clickedCell.state = CellState.ACTIVE_FRAME;
			GridFragment.updateCellView(getActivity(), clickedCell, null, null);

			crossword.setCurrentlySelectedCell(clickedCell.coordinates);
		}
	}

	/**
	 * Compares completed letters with the answer index by index, skipping indexes the value does
	 * not reach and '\0' slots. Each mismatch marks that cell WRONG_ANSWER. Nothing happens if no
	 * letters are entered. Example: answer "ICECREAM" with value "ICX" marks only index 2.
	 */
	protected void checkClueErrors() {
		if (crossword.getCurrentlySelectedClue() != null) {
			Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();
			String answer = currentlySelectedClue.getClue_answerNoSpaces();
			String value = currentlySelectedClue.getCompleted_letters();
			if (TextUtils.isEmpty(value)) {
				return;
			}
			for (int i = 0; i < answer.length(); i++) {
				if (value.length() > i && value.charAt(i) != '\0' && value.charAt(i) != answer.charAt(i)) {
					if (Clue.CLUE_DIRECTION_ACROSS.equals(currentlySelectedClue.getDirection())) {
						// Index i counts letters without spaces, which matches the i + wordOffset
						// used when the cells were created.
						int x = (currentlySelectedClue.getX_coord_start() - 1) + i;
						int y = (currentlySelectedClue.getY_coord_start() - 1);

						CellCache cell = getCell(x, y);
						cell.state = CellState.WRONG_ANSWER;
						GridFragment.updateCellView(getActivity(), cell, null, null);
					}
					else {
						int x = (currentlySelectedClue.getX_coord_start() - 1);
						int y = (currentlySelectedClue.getY_coord_start() - 1) + i;

						CellCache cell = getCell(x, y);
						cell.state = CellState.WRONG_ANSWER;
						GridFragment.updateCellView(getActivity(), cell, null, null);
					}
				}
			}
		}
	}

	protected void revealLetter() {
		if (crossword.getCurrentlySelectedClue() != null) {
			Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();

			// The model fills in the letter, then the whole row set is redrawn from the clue's
			// completed letters.
			crossword.revealLetter(currentlySelectedClue);
			updateCrosswordView(crossword);
		}
	}

	protected void revealClue() {
		if (crossword.getCurrentlySelectedClue() != null) {
			Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();

			crossword.revealClue(currentlySelectedClue);
			updateCrosswordView(crossword);
		}
	}

	/**
	 * Adds now minus baseTime (in milliseconds) to the working copy's elapsed time. Example:
	 * 120000 stored, baseTime 1000, now 31000 gives 150000. With true, the total is also written
	 * into the bundle's crossword.
	 */
	public void saveCrosswordTime(boolean copyToOriginalPuzzle) {
		long overall_time_spent = SystemClock.elapsedRealtime() - baseTime;

		crossword.setElapsed_time(crossword.getElapsed_time() + overall_time_spent);

		if (copyToOriginalPuzzle) {
			Crossword original_crossword = (Crossword)getArguments().getSerializable("crossword");
			original_crossword.setElapsed_time(crossword.getElapsed_time());
		}
	}

	@Override
	public void onCrosswordCompleted() {
		// The isFinished guard makes this run once. Time is saved before the finished flag is set,
		// then the whole working copy is copied back and the congratulations dialog is shown,
		// which goes back when dismissed.
		if (!crossword.isFinished()) {

			saveCrosswordTime(true);

			crossword.setFinished(true);

			if (isKeyboardVisible()) {
				hideKeyboard(false);
			}

			Crossword original_crossword = (Crossword)getArguments().getSerializable("crossword");
			original_crossword.copyFromCrossword(crossword);

			String message = CrosswordUtils.getCrosswordCompletedString(getActivity(), crossword.getElapsed_time());
			String title = getString(R.string.congratulations_crossword_completed_dialog_title);

			((MainActivity)getActivity()).showDialog(title, message, GenericDialogFragment.EXIT_ACTION_BACK);
		}
	}
}

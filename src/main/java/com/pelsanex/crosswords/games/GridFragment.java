/*
 * Shows a crossword grid that is built at runtime from a Crossword passed in the fragment
 * arguments, and turns taps, on-screen keyboard keys, arrow buttons and pending menu commands into
 * changes to that Crossword and to cell colours. The grid is built once, on the first global
 * layout pass of its container, because cell sizes come from the container's measured size. Each
 * row and cell view carries a tag (GridCache, RowCache, CellCache) so getCell can find a cell by
 * zero-based column and row; clue start coordinates are one-based, so every lookup subtracts one.
 * A chronometer adds play time into the crossword across pause and resume, and the completion
 * dialog is shown only once because of the crossword's finished flag.
 */
package com.pelsanex.crosswords.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.games.OnKeyboardKeyPressedListener.OnKeyPressedListener;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.model.CellState;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.GridCoordinate;
import com.pelsanex.crosswords.util.ClueUtils;
import com.pelsanex.crosswords.util.CrosswordUtils;
import com.pelsanex.crosswords.widget.CrosswordGridItem;
import com.pelsanex.crosswords.widget.CrosswordGridItem.OnGridItemTouchedListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GridFragment extends Fragment implements CrosswordDrawer, OnKeyPressedListener, OnCrosswordCompletedListener {
	
	private static final String TAG = GridFragment.class.getSimpleName();

	/**
	 * Bundle key for the serialized Crossword, used both for this fragment's arguments and for the
	 * hints and clue fragments it opens.
	 */
	public static final String CROSSWORD = "crossword";

	/**
	 * Model loaded in initVars; the handlers change it in place (selected clue and cell, letters,
	 * elapsed time, finished flag).
	 */
	private Crossword crossword;

	// Grid
	private LinearLayout linearLayoutGrid;
	/**
	 * Builds the grid once the container has a real size; it is registered in initViews and
	 * removed in onDestroy.
	 */
	private OnGlobalLayoutListener gridLayoutListener;
	/**
	 * Global layout fires on every relayout, so this flag keeps the grid from being built a second
	 * time. onActivityCreated resets it to false.
	 */
	private boolean gridLayoutCreated = false;

	/**
	 * INSERT writes the pressed letter into the selected cell; DELETE makes taps clear cells. The
	 * erase button toggles between the two.
	 */
	private InputMode inputMode = InputMode.INSERT;

	/**
	 * One shared instance, attached to every cell in createCrosswordRowView.
	 */
	private CellClickListener cellListener;

	// Time
	private Chronometer chronometerElapsedTime;

	// Clue hint
	private TextView textViewHint;
	private ImageView imageViewLeftArrow;
	private ImageView imageViewRightArrow;
	private FrameLayout frameLayoutTextHintContainer;

	// Keyboard
	private RelativeLayout includeKeyboard;

	// Buttons
	private Button bHints;
	private Button bErase;

	// Ads
	private AdView adBanner;

	// Context
	private Context mContext;

	/**
	 * The args must hold a Crossword under CROSSWORD, because initVars reads it back from there.
	 */
	public static GridFragment newInstance(Bundle args) {
		GridFragment f = new GridFragment();

		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_grid, container,
				false);
	}

	/**
	 * The order matters: initVars loads the crossword that the layout listener in initViews draws,
	 * and initViews finds the views that initListeners then attaches handlers to.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		gridLayoutCreated = false;
		this.initVars();
		this.initViews();
		this.initListeners();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is kept as the host activity; the rest of the class casts it to Activity and
		// to MainActivity.
		if (context != null)
			mContext = context;
	}

	private void initVars() {

		this.crossword = (Crossword) getArguments().getSerializable(CROSSWORD);
		this.cellListener = new CellClickListener();
	}

	private void initViews() {

		// The views are looked up through the host activity instead of the fragment's own root
		// view.
		imageViewRightArrow = (ImageView) ((Activity) mContext).findViewById(R.id.imageViewRightArrow);
		imageViewLeftArrow = (ImageView) ((Activity) mContext).findViewById(R.id.imageViewLeftArrow);
		bHints = (Button) ((Activity) mContext).findViewById(R.id.bHints);
		bErase = (Button) ((Activity) mContext).findViewById(R.id.bErase);

		linearLayoutGrid = (LinearLayout) ((Activity) mContext).findViewById(R.id.linearLayoutGrid);
		includeKeyboard = (RelativeLayout) ((Activity) mContext).findViewById(R.id.includeKeyboard);
		textViewHint = (TextView) ((Activity) mContext).findViewById(R.id.textViewHint);
		frameLayoutTextHintContainer = (FrameLayout) ((Activity) mContext).findViewById(R.id.frameLayoutTextHintContainer);

		// In onActivityCreated the grid container still has zero width and height, so the first
		// layout callback is the earliest point where createCrosswordView can divide that size by
		// the grid dimensions. Inside it, the cells are created first, then filled with letters
		// and numbers, and then any pending reveal or check command is applied, because those
		// commands need existing cell views.
		this.gridLayoutListener = new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!gridLayoutCreated) {
					// Create view
					createCrosswordView(crossword);
					// Update view
					updateCrosswordView(crossword);
					// Handle GridCommand
					handleGridCommand();
					gridLayoutCreated = true;
				}
			}
		};
		linearLayoutGrid.getViewTreeObserver().addOnGlobalLayoutListener(this.gridLayoutListener);

		this.chronometerElapsedTime = (Chronometer) ((Activity) mContext).findViewById(R.id.chronometerElapsedTime);
		this.chronometerElapsedTime.setSelected(false);

		TextView ntilde = (TextView) includeKeyboard.findViewById(R.id.textViewNtilde);
		// The ñ key becomes visible only when the device language is Spanish; otherwise it keeps
		// the visibility set in the layout.
		if (Locale.getDefault().getLanguage().toLowerCase().equals("es")) {
			ntilde.setVisibility(View.VISIBLE);
		}

		adBanner = (AdView) ((Activity) mContext).findViewById(R.id.adBanner);
		if (adBanner != null)
			adBanner.setBackgroundColor(Color.TRANSPARENT);

		// The ad request marks the emulator as a test device, and the banner loads only if the
		// layout contains one.
		AdRequest request = new AdRequest.Builder()
			    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			    .addTestDevice("B61E676FE5C10A19933412BC46554328")
			    .build();
		if (adBanner != null)
			adBanner.loadAd(request);
	}

	private void initListeners() {

		// The listener is created only to wire the key views inside includeKeyboard to this
		// fragment's onKeyPressed; the instance is not kept.
		new OnKeyboardKeyPressedListener(this.includeKeyboard, this);

		this.bErase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The erase button's text colour shows which mode is active.
				if (inputMode == InputMode.INSERT) {
					// Switch to erase input mode

					inputMode = InputMode.DELETE;
					bErase.setTextColor(getResources().getColor(R.color.delete_button_text_color_selected));

				} else {
					// Switch to insert input mode

					inputMode = InputMode.INSERT;
					bErase.setTextColor(getResources().getColor(R.color.delete_button_text_color_non_selected));
				}
			}
		});

		this.imageViewLeftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Left arrow: remove the frame from the current cell, unhighlight the old clue,
				// let the model step to the previous clue (which also moves the selected cell),
				// then frame that cell and highlight the new clue.
				GridCoordinate currentlySelectedCellCoordinates = crossword.getCurrentlySelectedCell();

				if (currentlySelectedCellCoordinates != null) {
					CellCache cell = getCell(
							currentlySelectedCellCoordinates.getX(),
							currentlySelectedCellCoordinates.getY()
							);

					cell.state = CellState.NON_ACTIVE_WORD;
					updateCellView(mContext, cell, null, null);
				}

				unSelectClue(crossword.getCurrentlySelectedClue());
				crossword.moveToPreviousClue();

				// The new selected cell is dereferenced without a check, so the model must leave a
				// cell selected after moveToPreviousClue.
				Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();
				CellCache cell = getCell(
						crossword.getCurrentlySelectedCell().getX(),
						crossword.getCurrentlySelectedCell().getY()
						);

				cell.state = CellState.ACTIVE_FRAME;
				updateCellView(mContext, cell, null, null);

				selectClue(cell, currentlySelectedClue);
				updateClueHint();
			}
		});

		// Mirrors the left arrow handler, but uses moveToNextClue.
		this.imageViewRightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GridCoordinate currentlySelectedCellCoordinates = crossword.getCurrentlySelectedCell();

				if (currentlySelectedCellCoordinates != null) {
					CellCache cell = getCell(
							currentlySelectedCellCoordinates.getX(),
							currentlySelectedCellCoordinates.getY()
							);

					cell.state = CellState.NON_ACTIVE_WORD;
					updateCellView(mContext, cell, null, null);
				}

				unSelectClue(crossword.getCurrentlySelectedClue());
				crossword.moveToNextClue();

				Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();
				CellCache cell = getCell(
						crossword.getCurrentlySelectedCell().getX(),
						crossword.getCurrentlySelectedCell().getY()
						);

				cell.state = CellState.ACTIVE_FRAME;
				updateCellView(mContext, cell, null, null);

				selectClue(cell, currentlySelectedClue);
				updateClueHint();
			}
		});

		this.bHints.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Clue currentlySelected = crossword.getCurrentlySelectedClue();
				FlurryAgent.logEvent(Constants.FLURRY_HINTS_EVENT);

				// The hints screen opens only when a clue is selected. The crossword goes with it
				// in the arguments; without a selection, a dialog asks for one.
				if (currentlySelected != null) {
					Bundle args = new Bundle();
					args.putSerializable(CROSSWORD, crossword);
					Fragment f = HintsFragment.newInstance(args);

					((MainActivity)mContext).navigateTo(f, R.id.frameLayoutContainer);

				} else {
					((MainActivity)mContext).showDialog(getString(R.string.error_please_select_a_clue_dialog_title), getString(R.string.error_please_select_a_clue_dialog_message), 3);
				}
			}
		});

		// Tapping the clue text always opens the clue screen, whether or not a clue is selected.
		frameLayoutTextHintContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle args = new Bundle();
				args.putSerializable(CROSSWORD, crossword);
				ClueFragment f = ClueFragment.newInstance(args);

				((MainActivity)mContext).navigateTo(f, R.id.frameLayoutContainer);
				FlurryAgent.logEvent(Constants.FLURRY_CLUE_EVENT);
			}
		});
	}

	/**
	 * Runs once, after the grid is built, so a reveal or check-errors command chosen on another
	 * screen acts on real cell views. The command is then reset to NONE whatever it was, so a
	 * later rebuild of the grid does not repeat it.
	 */
	private void handleGridCommand() {

		GridCommand gridCommand = ((MainActivity)mContext).getGridCommand();

		if (gridCommand != null) {
			switch (gridCommand) {
			case REVEAL_PUZZLE:

				revealPuzzle();
				break;

			case CHECK_ERRORS_PUZZLE:

				checkErrors();
				break;

			default:
				break;
			}
		}

		((MainActivity)mContext).setGridCommand(GridCommand.NONE);
	}

	/**
	 * Pausing folds the time since the last resume into the crossword, so time spent off this
	 * screen is not counted.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopChronometer();
	}

	/**
	 * Restarts the timer from a fresh base and reports a screen view to the analytics tracker each
	 * time the screen becomes visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startChronometer();

		// Get tracker.
		Tracker tracker = ((KogiCrosswordsApp) ((Activity) mContext).getApplication()).getDefaultTracker();

		// This screen name value will remain set on the tracker and sent with
		// hits until it is set to a new value or to null.
		tracker.setScreenName(getString(R.string.ga_screen_game));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Below API 16 only the older removeGlobalOnLayoutListener name exists. NewApi is suppressed
	 * because the newer call sits behind the version check.
	 */
	@SuppressLint("NewApi") @Override
	public void onDestroy() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			this.linearLayoutGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this.gridLayoutListener);
		else
			this.linearLayoutGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this.gridLayoutListener);

		super.onDestroy();
	}

	/**
	 * Persistence is left to the activity, which receives the current in-memory crossword.
	 */
	public void saveCrosswordProgress() {
		((MainActivity)mContext).saveCrosswordProgress(this.crossword);
	}

	/**
	 * Cell sizes use integer division: a 610 px wide grid with 15 columns gives 40 px cells, and
	 * the 10 px left over is split by the centred rows. getX_grid and getY_grid must be positive.
	 */
	@Override
	public void createCrosswordView(Crossword crossword) {

		int grid_width = linearLayoutGrid.getWidth();
		int grid_height = linearLayoutGrid.getHeight();

		int cell_width = grid_width / crossword.getX_grid();
		int cell_height = grid_height / crossword.getY_grid();

		GridCache gridCache = new GridCache();
		gridCache.rows = new ArrayList<View>();

		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, cell_height);
		params.gravity=Gravity.CENTER_HORIZONTAL;

		// Rows are added and cached top to bottom, so gridCache.rows.get(y) is row y.
		for (int i= 0 ; i < crossword.getY_grid() ; i++) {
			View linearLayoutRow = createCrosswordRowView(crossword.getX_grid(), i, cell_width, cell_height);
			linearLayoutGrid.addView(linearLayoutRow, params);

			gridCache.rows.add(linearLayoutRow);
		}

		linearLayoutGrid.setTag(gridCache);
	}

	/**
	 * Paints every cell that belongs to a clue as NON_ACTIVE_WORD with its stored letter and puts
	 * the clue number in the clue's first cell. It then restores the highlight of the selected
	 * clue and checks for completion. Cells outside every clue are not touched, and crossing cells
	 * are painted once for each clue.
	 */
	@Override
	public void updateCrosswordView(Crossword crossword) {

		Collection<Clue> clues = crossword.getClues();
		String clue_number;
		String value;
		int x;
		int y;

		for (Clue clue : clues) {

			String answer = clue.getClue_answerNoSpaces();
			int clue_length = answer.length();

			for (int i = 0 ; i < clue_length ; i++) {
				if (Clue.CLUE_DIRECTION_ACROSS.equalsIgnoreCase(clue.getDirection())) {
					// Across example: a clue starting at one-based (3,5) with length 4 covers
					// zero-based cells (2,4) through (5,4).
					CellCache currentCell = getCell(clue.getX_coord_start() + i - 1, clue.getY_coord_start() - 1);
					clue_number = null;
					if (i == 0)
						clue_number = "" + clue.getClue_number();

					currentCell.state = CellState.NON_ACTIVE_WORD;
					value = null;
					// completed_letters can be shorter than the answer. Later positions get a null
					// value, and updateCellView leaves their current text as it is.
					if (clue.getCompleted_letters() != null && clue.getCompleted_letters().length() > i)
						value = clue.getCompleted_letters().substring(i, i + 1);
					updateCellView(mContext, currentCell, value, clue_number);

				} else {
					CellCache currentCell = getCell(clue.getX_coord_start() - 1, clue.getY_coord_start() + i - 1);
					clue_number = null;
					if (i == 0)
						clue_number = "" + clue.getClue_number();

					currentCell.state = CellState.NON_ACTIVE_WORD;

					value = null;
					if (clue.getCompleted_letters() != null && clue.getCompleted_letters().length() > i)
						value = clue.getCompleted_letters().substring(i, i + 1);

					updateCellView(mContext, currentCell, value, clue_number);
				}
			}
		}

		if (!this.crossword.equals(crossword))
			this.crossword = crossword;

		if (crossword.getCurrentlySelectedClue() != null && crossword.getCurrentlySelectedCell() != null) {

			x = crossword.getCurrentlySelectedCell().getX();
			y = crossword.getCurrentlySelectedCell().getY();

			selectClue(getCell(x, y), crossword.getCurrentlySelectedClue());
			updateClueHint();
		}

		// This also covers a puzzle that is already full when opened; onCrosswordCompleted does
		// nothing for a puzzle already marked finished.
		if (crossword.isCrosswordComplete())
			onCrosswordCompleted();

		linearLayoutGrid.invalidate();
	}

	/**
	 * Builds one horizontal row of cells. Each cell's tag holds its zero-based coordinates (column
	 * i, row rowNumber) and direct references to its text views, so later updates skip
	 * findViewById.
	 */
	private View createCrosswordRowView(int columns, int rowNumber, int cell_width, int cell_height) {

		RowCache rowCache = new RowCache();
		rowCache.cells = new ArrayList<>();

		LinearLayout linearLayoutRow = new LinearLayout(mContext);
		linearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutRow.setGravity(Gravity.CENTER_HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		CrosswordGridItem cell;
		CellCache cellCache;

		for (int i = 0 ; i < columns ; i++) {

			cell = (CrosswordGridItem) inflater.inflate(R.layout.grid_item, linearLayoutRow, false);

			cellCache = new CellCache();
			cellCache.textViewClueNumber = (TextView) cell.findViewById(R.id.textViewClueNumber);
			cellCache.textViewValue = (TextView) cell.findViewById(R.id.textViewValue);
			cellCache.relativeLayoutContent = (RelativeLayout) cell.findViewById(R.id.relativeLayoutContent);

			cellCache.coordinates = new GridCoordinate();
			cellCache.coordinates.setX(i);
			cellCache.coordinates.setY(rowNumber);

			cell.setOnGridItemTouchedListener(cellListener);

			cell.setTag(cellCache);

			linearLayoutRow.addView(cell, cell_width, cell_height);

			rowCache.cells.add(cell);
		}

		linearLayoutRow.setTag(rowCache);

		return linearLayoutRow;
	}

	/**
	 * Takes a zero-based column x and row y. It needs createCrosswordView to have run first,
	 * because otherwise the grid tag is null. Coordinates outside the grid throw
	 * IndexOutOfBoundsException from the lists.
	 */
	private CellCache getCell(int x, int y) {

		GridCache gridCache = (GridCache)linearLayoutGrid.getTag();

		View row = gridCache.rows.get(y);

		RowCache rowCache = (RowCache) row.getTag();
		View cell = rowCache.cells.get(x);

		return (CellCache) cell.getTag();
	}

	/**
	 * Null or empty value and clue_number leave the current text as it is, so passing nulls only
	 * recolours the cell. The caller must set cell.state beforehand; any state not listed here
	 * paints the cell black.
	 */
	public static void updateCellView(Context context, CellCache cell, String value, String clue_number) {

		if (!TextUtils.isEmpty(clue_number)) {
			cell.textViewClueNumber.setText(clue_number);
			cell.textViewClueNumber.setVisibility(View.VISIBLE);			
		}

		if (!TextUtils.isEmpty(value)) {
			cell.textViewValue.setText(value);
		}

		switch (cell.state) {
		case ACTIVE_FRAME:
			cell.relativeLayoutContent.setBackgroundColor(context.getResources().getColor(R.color.active_frame));
			break;

		case NON_ACTIVE_FRAME:
			cell.relativeLayoutContent.setBackgroundColor(context.getResources().getColor(R.color.non_active_frame));
			break;

		case NON_ACTIVE_WORD:
			cell.relativeLayoutContent.setBackgroundColor(context.getResources().getColor(R.color.non_active_word));
			break;

		case WRONG_ANSWER:
			cell.relativeLayoutContent.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer));
			break;

		case RIGHT_ANSWER:
			cell.relativeLayoutContent.setBackgroundColor(context.getResources().getColor(R.color.right_answer));
			break;

		default:
			cell.relativeLayoutContent.setBackgroundColor(context.getResources().getColor(android.R.color.black));
			break;
		}
	}

	public void updateClueHint() {

		if (crossword.getCurrentlySelectedClue() != null) {
			Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();
			// Builds "number. description" for the selected clue; with no selection, the hint text
			// is cleared.
			String text = currentlySelectedClue.getClue_number() + ". " + ClueUtils.getClueDescription(currentlySelectedClue);
			textViewHint.setSelected(true);
			textViewHint.setText(text);

		} else {
			textViewHint.setText("");
		}

		linearLayoutGrid.invalidate();
	}

	/**
	 * Returns the clues whose cells include zero-based (x, y). For an across clue starting at
	 * one-based (3,5) with length 4, (5,4) matches and (6,4) does not. Any direction other than
	 * across is treated as down.
	 */
	public static List<Clue> getTouchedClues(Crossword crossword, int x, int y) {

		List<Clue> selectedClues = new ArrayList<Clue>();
		int clue_start_x;
		int clue_start_y;
		int clue_length;

		for (Clue c : crossword.getClues()) {
			
			clue_length = c.getClue_answerNoSpaces().length();
			clue_start_x = c.getX_coord_start() - 1;
			clue_start_y = c.getY_coord_start() - 1;

			if (Clue.CLUE_DIRECTION_ACROSS.equalsIgnoreCase(c.getDirection())) {
				if (y == clue_start_y) {
					if (x >= clue_start_x && x <= (clue_start_x + clue_length - 1)) {
						selectedClues.add(c);
					}
				}

			} else {
				if (x == clue_start_x) {
					if (y >= clue_start_y && y <= (clue_start_y + clue_length - 1)) {
						selectedClues.add(c);
					}
				}
			}
		}

		return selectedClues;
	}

	/**
	 * In DELETE mode a tap selects the cell and sends a space without moving, which clears the
	 * letter in each clue through that cell. In INSERT mode a tap on a cell in one clue selects
	 * that clue. A tap on a crossing cell switches to the other clue when the current clue is one
	 * of the two, so repeated taps toggle across and down; otherwise the across clue is chosen. A
	 * tap outside every clue clears the clue selection.
	 */
	private class CellClickListener implements OnGridItemTouchedListener {

		@Override
		public void onGridItemTouched(View v) {

			// Get current selected clue
			Clue currentlySelectedClue = crossword.getCurrentlySelectedClue();

			// Unselect clue
			unSelectClue(currentlySelectedClue);

			// The tag was set in createCrosswordRowView.
			CellCache clickedCell = (CellCache) v.getTag();

			if (inputMode == InputMode.DELETE) {
				crossword.setCurrentlySelectedClue(null);
				crossword.setCurrentlySelectedCell(clickedCell.coordinates);
				GridFragment.this.onKeyPressed(" ", false);
				updateClueHint();

			} else {

				List<Clue> touchedClues = getTouchedClues(crossword, clickedCell.coordinates.getX(), clickedCell.coordinates.getY());

				if (touchedClues.size() == 1) {

					// Select clue
					selectClue(clickedCell, touchedClues.get(0));

					// Update current selected clue
					currentlySelectedClue = touchedClues.get(0);
				} else if (touchedClues.size() == 2) {

					// If current clue in touched clues
					if (touchedClues.contains(currentlySelectedClue)) {

						// Select clue
						for (Clue clue : touchedClues) {
							if (!clue.equals(currentlySelectedClue)) {
								selectClue(clickedCell, clue);

								// Update current selected clue
								currentlySelectedClue = clue;

								break;
							}
						}

					} else {

						// If there's an across clue in touched clues, select
						// that clue
						for (Clue clue : touchedClues) {
							if (Clue.CLUE_DIRECTION_ACROSS.equalsIgnoreCase(clue.getDirection())) {

								// Select clue
								selectClue(clickedCell, clue);

								// Update current selected clue
								currentlySelectedClue = clue;

								break;
							}
						}

					}

				} else if (touchedClues.isEmpty()) {

					currentlySelectedClue = null;
				}

				// Update current selected cell
				crossword.setCurrentlySelectedCell(clickedCell.coordinates);
				crossword.setCurrentlySelectedClue(currentlySelectedClue);
				updateClueHint();
			}
		}

	}

	/**
	 * Paints the clue's cells: the given cell gets ACTIVE_FRAME and the rest get NON_ACTIVE_FRAME.
	 * Cells already marked WRONG_ANSWER keep that state, so a check-errors result survives a new
	 * selection.
	 */
	private void selectClue(CellCache clickedCell, Clue clue) {

		String answer = clue.getClue_answerNoSpaces();
		int clue_length = answer.length();

		for (int i = 0 ; i < clue_length ; i++) {

			CellCache currentCell;

			if (Clue.CLUE_DIRECTION_ACROSS.equalsIgnoreCase(clue.getDirection())) {
				currentCell = getCell(clue.getX_coord_start() + i - 1, clue.getY_coord_start() - 1);

			} else {
				currentCell = getCell(clue.getX_coord_start() - 1, clue.getY_coord_start() + i - 1);
			}

			// Set the outline frame
			if (currentCell.equals(clickedCell)) {

				currentCell.state = CellState.ACTIVE_FRAME;
				updateCellView(mContext, currentCell, null, null);

			} else {

				// The given cell is framed even when it is wrong, because that branch replaces the
				// state unconditionally.
				if (currentCell.state != CellState.WRONG_ANSWER)
					currentCell.state = CellState.NON_ACTIVE_FRAME;

				updateCellView(mContext, currentCell, null, null);
			}
		}

		linearLayoutGrid.invalidate();
	}

	/**
	 * A null clue is ignored, so callers can pass the current selection without checking it. Cells
	 * return to NON_ACTIVE_WORD unless they are WRONG_ANSWER.
	 */
	private void unSelectClue(Clue clue) {

		if (clue != null) {

			String answer = clue.getClue_answerNoSpaces();
			int clue_length = answer.length();

			for (int i = 0 ; i < clue_length ; i++) {

				CellCache currentCell;
				if (Clue.CLUE_DIRECTION_ACROSS.equalsIgnoreCase(clue.getDirection())) {
					currentCell = getCell(clue.getX_coord_start() + i - 1, clue.getY_coord_start() - 1);

				} else {
					currentCell = getCell(clue.getX_coord_start() - 1, clue.getY_coord_start() + i - 1);
				}

				if (currentCell.state != CellState.WRONG_ANSWER)
					currentCell.state = CellState.NON_ACTIVE_WORD;

				updateCellView(mContext, currentCell, null, null);
			}
			linearLayoutGrid.invalidate();
		}
	}

	/**
	 * Formats as hh:mm:ss with two-digit padding and no cap on hours. For example, 3,725,000 ms
	 * gives hours 1, minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, which is "01:02:05"; 100 hours
	 * or more gives three digits.
	 */
	public static String getElapsedTimeString(long elapsedMillis) {

		String hours = "" + elapsedMillis / DateUtils.HOUR_IN_MILLIS;
		String mins = "" + (elapsedMillis / DateUtils.MINUTE_IN_MILLIS) % 60;

		String segs = "" + (TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)) % 60;

		if (hours.length() == 1)
			hours = "0" + hours;
		if (mins.length() == 1)
			mins = "0" + mins;
		if (segs.length() == 1)
			segs = "0" + segs;

		return hours + ":" + mins + ":" + segs;
	}

	/**
	 * The base is set to now, so the chronometer counts from zero after each resume, and the tick
	 * listener adds the stored elapsed_time to show the total. A finished puzzle only shows its
	 * frozen total.
	 */
	protected void startChronometer() {

		if (!crossword.isFinished()) {

			long baseTime = SystemClock.elapsedRealtime();

			chronometerElapsedTime.setBase(baseTime);
			chronometerElapsedTime.setOnChronometerTickListener(new OnChronometerTickListener() {

				@Override
				public void onChronometerTick(Chronometer chronometer) {

					long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();

					chronometerElapsedTime.setText(getElapsedTimeString(crossword.getElapsed_time() + elapsedMillis));
				}
			});

			chronometerElapsedTime.start();

		} else {

			chronometerElapsedTime.setText(getElapsedTimeString(crossword.getElapsed_time()));
		}
	}

	/**
	 * Adds the time since the base to the stored total. Because startChronometer resets the base,
	 * each span is counted once. Nothing is recorded once the puzzle is finished.
	 */
	protected void stopChronometer() {

		if (!crossword.isFinished()) {

			long time = SystemClock.elapsedRealtime() - chronometerElapsedTime.getBase() + crossword.getElapsed_time();

			chronometerElapsedTime.stop();

			crossword.setElapsed_time(time);
		}
	}

	/**
	 * Marks each filled cell whose letter differs from the answer as WRONG_ANSWER. '\0' entries
	 * count as empty and are skipped. Crossing cells are checked through both of their clues.
	 */
	private void checkErrors() {

		String answer;
		String value;
		int x;
		int y;

		for (Clue currentClue : crossword.getClues()) {

			answer = currentClue.getClue_answerNoSpaces();
			value = currentClue.getCompleted_letters();

			if (!TextUtils.isEmpty(value)) {
				
				for (int i = 0 ; i < answer.length() ; i++) {

					if (value.length() > i) {

						// Example: answer "CAT" with completed letters "CUT" marks only the second
						// cell.
						if (value.charAt(i) != '\0' && value.charAt(i) != answer.charAt(i)) {

							if (Clue.CLUE_DIRECTION_ACROSS.equals(currentClue.getDirection())) {
								x = currentClue.getX_coord_start() - 1 + i;
								y = currentClue.getY_coord_start() - 1;
								CellCache cell = getCell(x, y);
								cell.state = CellState.WRONG_ANSWER;
								updateCellView(mContext, cell, null, null);

							} else {
								x = currentClue.getX_coord_start() - 1;
								y = currentClue.getY_coord_start() - 1 + i;
								CellCache cell = getCell(x, y);
								cell.state = CellState.WRONG_ANSWER;
								updateCellView(mContext, cell, null, null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The updateCrosswordView call already triggers completion after revealAll; the second
	 * onCrosswordCompleted call then does nothing because of the finished flag.
	 */
	private void revealPuzzle() {

		this.crossword.revealAll();
		this.updateCrosswordView(crossword);
		this.onCrosswordCompleted();

	}

	/**
	 * Entry point for the on-screen keyboard; the selection moves forward after each letter.
	 */
	@Override
	public void onKeyPressed(String character) {
		onKeyPressed(character, true);
	}

	/**
	 * INSERT needs both a selected clue and a selected cell; otherwise a toast explains what is
	 * missing. The character is written into every clue through the cell so the across and down
	 * letters stay in step. The active frame then moves to the next cell of the current clue when
	 * allowed and possible. DELETE needs a selected cell, which the tap handler sets just before
	 * calling this.
	 */
	private void onKeyPressed(String character, boolean moveSelectedCell) {

		if (this.inputMode == InputMode.INSERT) {

			if (this.crossword.getCurrentlySelectedClue() != null) {

				if (crossword.getCurrentlySelectedCell() != null) {

					GridCoordinate selectedCell = crossword.getCurrentlySelectedCell();
					CellCache selectedCellCache = getCell(selectedCell.getX(), selectedCell.getY());

					List<Clue> touchedClues = getTouchedClues(
							crossword,
							selectedCell.getX(),
							selectedCell.getY()
							);

					if (!touchedClues.isEmpty()) {

						for (Clue c : touchedClues) {

							c.addCharacter(character, selectedCell);
							this.crossword.updateClue(c);
						}

						this.updateCellView(
								mContext,
								getCell(selectedCell.getX(), selectedCell.getY()),
								character,
								null
								);

						// The model returns false when it cannot move, for example on the clue's
						// last cell; the current cell then keeps the active frame.
						if (moveSelectedCell && this.crossword.moveToNextCellOnCurrentlySelectedClue()) {

							CellCache nextCellCache = getCell(crossword.getCurrentlySelectedCell().getX(), crossword.getCurrentlySelectedCell().getY());
							nextCellCache.state = CellState.ACTIVE_FRAME;
							updateCellView(
									mContext,
									nextCellCache,
									null,
									null);

							selectedCellCache.state = CellState.NON_ACTIVE_FRAME;

							this.updateCellView(
									mContext,
									selectedCellCache,
									null,
									null);

						} else {
							selectedCellCache.state = CellState.ACTIVE_FRAME;
							this.updateCellView(
									mContext,
									selectedCellCache,
									null,
									null);
						}

					} else {
						Toast.makeText(mContext, R.string.grid_select_cell_error, Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mContext, R.string.grid_select_cell_error, Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mContext, R.string.grid_select_word_error, Toast.LENGTH_SHORT).show();
			}

		} else {
			GridCoordinate selectedCell = crossword.getCurrentlySelectedCell();

			List<Clue> touchedClues = getTouchedClues(
					crossword,
					selectedCell.getX(),
					selectedCell.getY()
					);

			if (!touchedClues.isEmpty()) {

				for (Clue c : touchedClues) {
					c.addCharacter(character, selectedCell);
					this.crossword.updateClue(c);
				}

				this.updateCellView(
						mContext,
						getCell(selectedCell.getX(), selectedCell.getY()),
						character,
						null);
			}
		}

		// Completion is checked after every key, in either mode.
		if (this.crossword.isCrosswordComplete())
			onCrosswordCompleted();

		this.linearLayoutGrid.invalidate();
	}

	/**
	 * stopChronometer must run before setFinished, because it records time only while the puzzle
	 * is unfinished. The finished flag also makes sure the dialog appears only once.
	 */
	@Override
	public void onCrosswordCompleted() {

		if (crossword != null && !crossword.isFinished()) {

			stopChronometer();

			crossword.setFinished(true);

			String message = CrosswordUtils.getCrosswordCompletedString(mContext, crossword.getElapsed_time());
			String messageToShare = CrosswordUtils.getCrosswordCompletedShareBaseString(mContext, crossword.getElapsed_time(), crossword.getCrossword_date());

			((MainActivity)mContext).showCrosswordCompletedDialog(message, messageToShare);
		}
	}

}

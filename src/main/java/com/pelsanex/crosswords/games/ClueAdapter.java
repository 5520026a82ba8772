/*
 * Shows crossword clues in a pinned-header list, where each row holds the clue text and a strip of
 * tappable letter cells, one group per word of the answer. getView reuses or inflates a row.
 * bindView then rebuilds that row's cells and sets each cell's state and letter from the shared
 * Crossword's selection and the clue's completed letters. A cell tap records the coordinate and
 * clue on the Crossword, asks the owning ClueFragment to show the keyboard and scroll, then
 * rebinds every row. The across and down sections assume across clues come before down clues,
 * which is the order sortClues produces.
 */
package com.pelsanex.crosswords.games;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.model.CellState;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.GridCoordinate;
import com.pelsanex.crosswords.util.ClueUtils;
import com.pelsanex.crosswords.util.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClueAdapter extends ArrayAdapter<Clue> implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {
	
	private static final String TAG = ClueAdapter.class.getName();
	
	/**
	 * Section indices returned by getSectionForPosition and accepted by getPositionForSection.
	 */
	private static final int SECTION_ACROSS = 0;
	private static final int SECTION_DOWN = 1;

	private Crossword crossword;
	private CellClickListener cellListener;
	private OnClickListener hideKeyboardListener;
	/**
	 * Owning fragment, which receives the keyboard show/hide and scroll requests.
	 */
	private final ClueFragment clueFragment;
	
	public ClueAdapter(Context context, List<Clue> objects, Crossword crossword, ClueFragment clueFragment) {
		// The resource id is never inflated, because getView is overridden to build rows itself.
		super(context, -1, objects);
		this.crossword = crossword;
		this.clueFragment = clueFragment;
		cellListener = new CellClickListener();
		// Attached to the whole row, so tapping a row outside its cells hides the keyboard.
		hideKeyboardListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (ClueAdapter.this.clueFragment.isKeyboardVisible()) {
					ClueAdapter.this.clueFragment.hideKeyboard(true);
				}
			}
		};
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v;
		if (convertView == null) {
			v = newView(parent);
		} else {
			v = convertView;
		}
		bindView(v, position);
		
		return v;
	}

	/**
	 * Caches the row's child views in a ViewCache tag so that bindView needs no lookups on
	 * recycled rows.
	 */
	private View newView(ViewGroup parent) {
		final View v = LayoutInflater.from(getContext()).inflate(R.layout.clue_item, parent, false);
		final ViewCache holder = new ViewCache();
		holder.linearLayoutCellContainer = (LinearLayout) v.findViewById(R.id.linearLayoutCellContainer);
		holder.textViewHint = (TextView) v.findViewById(R.id.textViewHint);
		holder.bDirectionBar = (Button) v.findViewById(R.id.bDirectionBar);
		v.setTag(holder);
		return v;
	}

	private void bindView(View v, int position) {
		final ViewCache holder = (ViewCache) v.getTag();
		final Clue currentClue = getItem(position);
		final int section = getSectionForPosition(position);
		// The direction bar shows only on the first row of each section; e.g. with across clues at
		// 0–4, rows 0 and 5 get it.
		if (getPositionForSection(section) == position) {
			holder.bDirectionBar.setVisibility(View.VISIBLE);
		} else {
			holder.bDirectionBar.setVisibility(View.GONE);
		}
		if (Clue.CLUE_DIRECTION_ACROSS.equals(currentClue.getDirection())) {
			holder.bDirectionBar.setText(getContext().getString(R.string.clue_item_direction_across_header));
		} else {
			holder.bDirectionBar.setText(getContext().getString(R.string.clue_item_direction_down_header));
		}
		String text = "---" + currentClue.getClue_number() + ". " + ClueUtils.getClueDescription(currentClue) + "---"; 
		holder.textViewHint.setText(text);
		holder.textViewHint.setSelected(true);
		
		// Cells are rebuilt on every bind because a recycled row may belong to an answer of
		// another length, and bindCells relies on child i matching word i.
		createCells(holder.linearLayoutCellContainer, currentClue);
		bindCells(holder.linearLayoutCellContainer, currentClue, position);
		
		v.setOnClickListener(hideKeyboardListener);
	}
	
	/**
	 * Splits the answer on single whitespace characters. wordOffset carries the letters already
	 * placed, so the coordinates run on across words: for "ICE CREAM" the offsets are 0 and 3, and
	 * C of CREAM sits at start+3.
	 */
	private void createCells(LinearLayout linearLayoutCellContainer, Clue clue) {
		linearLayoutCellContainer.removeAllViews();
		final String[] words = clue.getClue_answer().split("\\s");
		final int numberOfWords = words.length;
		// Computed once for all words, so every cell in the row has the same size.
		final int cell_size = HintsFragment.calculateCellSize(getContext(), words);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.hints_view_cell_margin);
    	int wordOffset = 0;
    	for (int i = 0; i < numberOfWords; i++) {
    		// Inflate word
    		final LinearLayout word_container = createWordView(clue, words[i], wordOffset, cell_size);
    		linearLayoutCellContainer.addView(word_container, params);
    		wordOffset += words[i].length();
    	}
	}

	/**
	 * For each cell it stores the adapter position and chooses a state. The selected cell gets
	 * ACTIVE_FRAME, other cells of the selected clue get NON_ACTIVE_FRAME, and the rest get
	 * NON_ACTIVE_WORD. It then picks the cell's letter from completed_letters by its distance from
	 * the clue's start.
	 */
	private void bindCells(LinearLayout linearLayoutCellContainer, Clue clue, int position) {
		final String[] words = clue.getClue_answer().split("\\s");
		final int numberOfWords = words.length;
		final String value = clue.getCompleted_letters();
    	for (int i = 0; i < numberOfWords; i++) {
    		final String word = words[i];
    		final LinearLayout word_container = (LinearLayout) linearLayoutCellContainer.getChildAt(i);
    		for (int j = 0; j < word.length(); j++) {
				final View cell = word_container.getChildAt(j);
				final CellCache cellCache = (CellCache) cell.getTag();
				cellCache.positionOnAdapter = position;
				// The match is by coordinate, so a grid square shared by an across row and a down
				// row shows as active in both.
				if ( crossword.getCurrentlySelectedCell() != null
						&& crossword.getCurrentlySelectedCell().getX() == cellCache.coordinates.getX() 
						&& crossword.getCurrentlySelectedCell().getY() == cellCache.coordinates.getY()) {
					cellCache.state = CellState.ACTIVE_FRAME;
				} else if (clue.equals(crossword.getCurrentlySelectedClue())) {
					cellCache.state = CellState.NON_ACTIVE_FRAME;
				} else {
					cellCache.state = CellState.NON_ACTIVE_WORD;
				}
				if (Clue.CLUE_DIRECTION_ACROSS.equals(clue.getDirection())) {
					// Start coordinates are 1-based. For an across start of 3, x_offset is 2, so
					// the cell at x=4 reads index 2, the third completed letter.
					final int x_offset = clue.getX_coord_start() - 1;
					final String character;
					// When completed letters are null or too short, the character passed on is
					// null.
					if (value != null && value.length() > cellCache.coordinates.getX() - x_offset) {
						character = value.substring(
								cellCache.coordinates.getX() - x_offset, 
								cellCache.coordinates.getX() - x_offset + 1);
					} else {
						character = null;
					}
					GridFragment.updateCellView(getContext(), cellCache, character, null);
				} else {
					final int y_offset = clue.getY_coord_start() - 1;
					final String character;
					if (value != null && value.length() > cellCache.coordinates.getY() - y_offset) {
						character = value.substring(
								cellCache.coordinates.getY() - y_offset, 
								cellCache.coordinates.getY() - y_offset + 1);
					} else {
						character = null;
					}
					GridFragment.updateCellView(getContext(), cellCache, character, null);
				}
    		}
    	}
	}
	
	/**
	 * Builds one horizontal container per word, with one inflated hint cell per letter. Each cell
	 * is tagged with a CellCache whose coordinate is 0-based: across clues step x and down clues
	 * step y, each from start-1+i+wordOffset.
	 */
	private LinearLayout createWordView(Clue clue, String word, int wordOffset, int cell_size) {
		final int length = word.length();
		final LinearLayout linearLayoutWordContainer = new LinearLayout(getContext());
		linearLayoutWordContainer.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutWordContainer.setGravity(Gravity.CENTER);
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell_size, cell_size);
		params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.hints_view_cell_margin);
		for (int i = 0; i < length; i++) {
			// Inflate cell
    		final View cell = inflater.inflate(R.layout.hint_cell_item, linearLayoutWordContainer, false);
    		final CellCache cellCache = new CellCache();
    		cellCache.textViewClueNumber = (TextView) cell.findViewById(R.id.textViewClueNumber);
    		cellCache.textViewValue = (TextView) cell.findViewById(R.id.textViewValue);
    		cellCache.relativeLayoutContent = (RelativeLayout) cell.findViewById(R.id.relativeLayoutContent);
    		cellCache.coordinates = new GridCoordinate();
			if (Clue.CLUE_DIRECTION_ACROSS.equals(clue.getDirection())) {
				cellCache.coordinates.setX(clue.getX_coord_start() - 1 + i + wordOffset);
				cellCache.coordinates.setY(clue.getY_coord_start() - 1);
			} else {
				cellCache.coordinates.setX(clue.getX_coord_start() - 1);
				cellCache.coordinates.setY(clue.getY_coord_start() - 1 + i + wordOffset);
			}
    		cell.setTag(cellCache);
    		cell.setOnClickListener(cellListener);
    		linearLayoutWordContainer.addView(cell, params);
		}
		return linearLayoutWordContainer;
	}

	/**
	 * Replaces the contents one item at a time; when notify-on-change is enabled, clear and each
	 * add refresh the list.
	 */
	public void setClues(List<Clue> newClues) {
		clear();
		for (Clue clue : newClues) {
			add(clue);
		}
	}
	
	/**
	 * Reorders the given list in place: across clues by ascending number, then every other clue
	 * (treated as down) by ascending number. For example, across 5,1 and down 2,1 become A1, A5,
	 * D1, D2.
	 */
	public static void sortClues(List<Clue> newClues) {
		final List<Clue> accross = new ArrayList<Clue>();
		final List<Clue> down = new ArrayList<Clue>();
		for (Clue clue : newClues) {
    		if (Clue.CLUE_DIRECTION_ACROSS.equals(clue.getDirection())) {
    			accross.add(clue);
    		} else {
    			down.add(clue);
    		}
    	}
		Collections.sort(accross, new Comparator<Clue>() {
			@Override
			public int compare(Clue clue1, Clue clue2) {
				return (clue1.getClue_number() > clue2.getClue_number()) ? 1 : (clue1.getClue_number() < clue2.getClue_number()) ? -1 : 0;
			}
		});
		Collections.sort(down, new Comparator<Clue>() {
			@Override
			public int compare(Clue clue1, Clue clue2) {
				return (clue1.getClue_number() > clue2.getClue_number()) ? 1 : (clue1.getClue_number() < clue2.getClue_number()) ? -1 : 0;
			}
		});
		newClues.clear();
		newClues.addAll(accross);
		newClues.addAll(down);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Lets the pinned-header list reposition and relabel its header for the first visible row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Linear scan for the first clue of the section's direction. An index other than
	 * SECTION_ACROSS searches for down clues, and the result is 0 when nothing matches.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		final int size = getCount();
		int result = 0;
		for (int i = 0; i < size; i++) {
			if (sectionIndex == SECTION_ACROSS) {
				if (getItem(i).getDirection().equals(Clue.CLUE_DIRECTION_ACROSS)) {
					result = i;
					break;
				}
			} else {
				if (getItem(i).getDirection().equals(Clue.CLUE_DIRECTION_DOWN)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Any direction other than across counts as SECTION_DOWN.
		return Clue.CLUE_DIRECTION_ACROSS.equals(getItem(position).getDirection()) ? SECTION_ACROSS : SECTION_DOWN;
	}

	@Override
	public Object[] getSections() {
		return new Integer[] { SECTION_ACROSS, SECTION_DOWN };
	}
	
	/**
	 * The across header is pushed up on the row just before the first down row. If down starts at
	 * 7, row 6 yields PUSHED_UP; any other non-empty position gives VISIBLE.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		final int result;
		if (getCount() == 0 || position < 0) {
			// Header gone
			result = PinnedHeaderListView.PINNED_HEADER_GONE;
		} else {
			final int section = getSectionForPosition(position);
			final int nextSectionPosition = getPositionForSection(section + 1);
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				// Header pushed up
				result = PinnedHeaderListView.PINNED_HEADER_PUSHED_UP;
			} else {
				// Header visible
				result = PinnedHeaderListView.PINNED_HEADER_VISIBLE;
			}
		}
		return result;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The header view is the inflated direction header button; its label follows the direction
		// of the row at position, and alpha is not used.
		Button h = (Button) header;
		if (Clue.CLUE_DIRECTION_ACROSS.equals(getItem(position).getDirection())) {
			h.setText(getContext().getString(R.string.clue_item_direction_across_header));
		} else {
			h.setText(getContext().getString(R.string.clue_item_direction_down_header));
		}
	}
	
	private class ViewCache {
		LinearLayout linearLayoutCellContainer;
		Button bDirectionBar;
		TextView textViewHint;
	}

	/**
	 * Shows the keyboard and frames the tapped cell at once, then records it as the selected cell.
	 * The list scrolls and the selected clue changes only when the tap lands in a different clue.
	 * notifyDataSetChanged then rebinds every row, so the previously active cell loses its frame.
	 */
	private class CellClickListener implements OnClickListener {
		
		@Override
		public void onClick(final View v) {
			if (! ClueAdapter.this.clueFragment.isKeyboardVisible()) {
				ClueAdapter.this.clueFragment.showKeyboard(true);
			}
			final CellCache clickedCell = (CellCache) v.getTag();
			clickedCell.state = CellState.ACTIVE_FRAME;
			GridFragment.updateCellView(getContext(), clickedCell, null, null);
			crossword.setCurrentlySelectedCell(clickedCell.coordinates);
			if (crossword.getCurrentlySelectedClue() == null
					|| ! crossword.getCurrentlySelectedClue().equals(getItem(clickedCell.positionOnAdapter))) {
				clueFragment.scrollToPosition(clickedCell.positionOnAdapter);
				crossword.setCurrentlySelectedClue(getItem(clickedCell.positionOnAdapter));
			}
			notifyDataSetChanged();
		}
	}
	
}

/*
 * View holder stored as a cell view's tag, keeping its text views, content layout, 0-based grid
 * coordinate, display state and adapter row.
 */
package com.pelsanex.crosswords.games;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsanex.crosswords.model.CellState;
import com.pelsanex.crosswords.model.GridCoordinate;

public class CellCache {
	
	TextView textViewClueNumber;
	TextView textViewValue;
	RelativeLayout relativeLayoutContent;
	GridCoordinate coordinates;
	CellState state;
	int positionOnAdapter;
	
}

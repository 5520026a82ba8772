package com.pelsanex.crosswords.games;

import com.pelsanex.crosswords.model.Crossword;

/**
 * Views that draw a crossword: create builds the layout and update refreshes it.
 */
public abstract interface CrosswordDrawer {

	public abstract void createCrosswordView(Crossword crossword);

	public abstract void updateCrosswordView(Crossword crossword);
}

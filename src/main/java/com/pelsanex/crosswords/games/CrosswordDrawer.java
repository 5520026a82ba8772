/*
 * Two-step contract for views that build and then refresh from a Crossword.
 */
package com.pelsanex.crosswords.games;

import com.pelsanex.crosswords.model.Crossword;

public interface CrosswordDrawer {

	void createCrosswordView(Crossword crossword);

	void updateCrosswordView(Crossword crossword);
}

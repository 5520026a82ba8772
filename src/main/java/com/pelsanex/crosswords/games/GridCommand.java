/*
 * Grid actions: reveal the puzzle, check it for errors, or none.
 */
package com.pelsanex.crosswords.games;

public enum GridCommand {
	REVEAL_PUZZLE,
	CHECK_ERRORS_PUZZLE,
	NONE
}

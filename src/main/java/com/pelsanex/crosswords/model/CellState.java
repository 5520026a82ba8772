/*
 * Defines six cell states as plain constants with no fields or behaviour.
 */
package com.pelsanex.crosswords.model;

public enum CellState
{
	ACTIVE_FRAME,
	NON_ACTIVE_FRAME,
	NON_ACTIVE_WORD,
	WRONG_ANSWER,
	RIGHT_ANSWER,
	DISABLED;
}

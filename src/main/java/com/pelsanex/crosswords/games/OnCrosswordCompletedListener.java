/*
 * Declares a single no-argument callback, onCrosswordCompleted, for implementers to receive.
 */
package com.pelsanex.crosswords.games;

public interface OnCrosswordCompletedListener {

	public void onCrosswordCompleted();

}

/*
 * Holds a package-visible list of views in its cells field and has no methods.
 */
package com.pelsanex.crosswords.games;

import android.view.View;

import java.util.List;

public class RowCache {

	List<View> cells;

}

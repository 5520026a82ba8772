/*
 * Holds a grid's row views as one package-visible list.
 */
package com.pelsanex.crosswords.games;

import android.view.View;

import java.util.List;

public class GridCache {
	
	List<View> rows;
	
}

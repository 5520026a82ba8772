/*
 * Two input modes: inserting letters or deleting them.
 */
package com.pelsanex.crosswords.games;

public enum InputMode {
	INSERT,
	DELETE;
}

/*
 * Stand-in for a Facebook user (com.facebook.GraphUser): the user of a local session. The app
 * reads nothing from it.
 */
package com.facebook;

public class GraphUser {

	GraphUser() {
	}
}

/*
 * Drives MainActivity end to end under Robolectric against TestSupport's local server. open starts
 * the activity, optionally runs the download service, waits for MenuFragment and taps the first
 * crossword; after that, the helpers read the grid's rows and cells, the hint text and the current
 * fragment's Crossword argument. Input goes through the real view tree: touch and send dispatch
 * MotionEvents to the grid, type clicks the keyboard key whose label matches, and click idles
 * after each press. The shared time field keeps synthetic gestures apart, and tearDown releases
 * the database through TestSupport after every test.
 */
package com.pelsanex.crosswords.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.database.DbAdapter;
import com.pelsanex.crosswords.model.Clue;
import com.pelsanex.crosswords.model.Crossword;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The grid, the clue list, the hints and the completed dialog as a player uses them: crossword
 * 108 "Daily 8" (ALBUM / N#R#A / GOOUT / E#W#C / LUNCH), the newest download, opened from the menu
 * of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityGameTest {

	/**
	 * Set by open. Every helper reads views from it, so open must run first.
	 */
	private MainActivity activity;

	@After
	public void tearDown() {
		TestSupport.releaseDatabase();
	}

	/** Starts MainActivity (downloading on its first start) and taps the newest crossword. */
	private void open(boolean download) throws Exception {
		// The server is started before the activity is built, so the download the activity starts
		// on launch can reach it.
		TestSupport.startServer();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (download) {
			// Only the first open downloads; a later open relies on what that download stored in
			// the database.
			TestSupport.runStartedService();
		}
		// The menu only appears once loading finishes, so this waits for it instead of idling
		// once.
		TestSupport.idleUntil(() -> fragment() instanceof MenuFragment);
		ListView list = (ListView) activity.findViewById(R.id.listViewCrosswords);
		// Position 0 is the newest crossword, since the menu lists the newest first.
		list.performItemClick(null, 0, 0);
		TestSupport.idle();
	}

	private Fragment fragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContainer);
	}

	private Crossword crossword() {
		// The asserts read completed letters and the selected cell from this object after play, so
		// the game updates it in place.
		return (Crossword) fragment().getArguments().getSerializable("crossword");
	}

	private Clue clue(int number, String direction) {
		for (Clue c : crossword().getClues()) {
			if (c.getClue_number() == number && c.getDirection().equals(direction)) {
				return c;
			}
		}
		// Returns null when no clue matches, which makes the caller's assert fail with a
		// NullPointerException.
		return null;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		TestSupport.idle();
	}

	private View cell(int x, int y) {
		// Rows of linearLayoutGrid are y and the cells in a row are x, so cell(4, 2) is the last
		// cell of the middle row.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.linearLayoutGrid)).getChildAt(y)).getChildAt(x);
	}

	private static String letter(View cell) {
		return ((TextView) cell.findViewById(R.id.textViewValue)).getText().toString();
	}

	private static int color(View cell) {
		// A cell's colour is the background of relativeLayoutContent, which must be a
		// ColorDrawable or the cast fails.
		return ((ColorDrawable) cell.findViewById(R.id.relativeLayoutContent).getBackground()).getColor();
	}

	private String hint() {
		return ((TextView) activity.findViewById(R.id.textViewHint)).getText().toString();
	}

	/** A finger down and up on the grid cell's centre, in screen coordinates. */
	private void touch(int x, int y) {
		View grid = activity.findViewById(R.id.linearLayoutGrid);
		int[] at = new int[2];
		// The cell's screen position plus half its size gives its centre. The events go to the
		// grid, not the cell, so the grid's own handling picks the cell.
		cell(x, y).getLocationOnScreen(at);
		float fx = at[0] + cell(x, y).getWidth() / 2f;
		float fy = at[1] + cell(x, y).getHeight() / 2f;
		// Both events share one timestamp, so the pair is an instant tap; tapping the same cell
		// twice is what switches direction in the test below.
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fx, fy, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, fx, fy, 0));
	}

	/** Presses the on-screen keyboard's key for each letter. */
	private void type(String letters) {
		ViewGroup keyboard = (ViewGroup) activity.findViewById(R.id.includeKeyboard);
		for (char letter : letters.toCharArray()) {
			for (int r = 0; r < keyboard.getChildCount(); r++) {
				ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
				for (int k = 0; k < row.getChildCount(); k++) {
					// Each key label is compared to the letter as a one-character string across
					// every row, so a letter with no key is skipped without error.
					if (((TextView) row.getChildAt(k)).getText().toString().equals("" + letter)) {
						row.getChildAt(k).performClick();
					}
				}
			}
		}
	}

	/** Fills every cell but (0,0) right on the grid. */
	private void fillAllButFirstCell() {
		// Each word is written along the row from the touched cell: after touching (1,0), LBUM
		// fills x 1 to 4 of the top row.
		touch(1, 0);
		type("LBUM");
		touch(0, 2);
		type("GOOUT");
		touch(0, 4);
		type("LUNCH");
		// Each entry holds x, y and a letter, read from positions 0, 2 and 4. These are the six
		// cells in rows 1 and 3 that the across words leave empty.
		String[] singles = { "0 1 N", "0 3 E", "2 1 R", "2 3 W", "4 1 A", "4 3 C" };
		for (String single : singles) {
			touch(single.charAt(0) - '0', single.charAt(2) - '0');
			type(single.substring(4));
		}
	}

	/** Event time, a second on for each gesture so that none reads as a double tap. */
	private long time;

	/** One event of a finger at each x, on the grid's middle row. */
	private void send(ViewGroup grid, int action, float... xs) {
		// Pointer ids follow array order, so the first x is pointer 0.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			// Every finger sits at the grid's vertical middle, so only horizontal distance changes
			// the span.
			coords[i].y = grid.getHeight() / 2f;
		}
		// downTime takes time before the add and eventTime takes it after, so each call moves time
		// on by 10 ms.
		grid.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Two fingers spread from one span to another: a step past the slop starts the pinch, the next scales. */
	private void pinch(ViewGroup grid, float from, float to) {
		float mid = grid.getWidth() / 2f;
		// Starting a second past both the clock and the last gesture keeps this gesture from being
		// read as a double tap of the previous one.
		time = Math.max(time, SystemClock.uptimeMillis()) + 1000;
		send(grid, MotionEvent.ACTION_DOWN, mid - from / 2);
		// The pointer index shifted into the action is 1, the second finger.
		send(grid, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - from / 2, mid + from / 2);
		// The first move overshoots by 40 px. For example, from 180 to 330 the first move spans
		// 220 and the second 330, so the scale is measured from 220 to 330, not from 180.
		float start = from + (to > from ? 40 : -40);
		send(grid, MotionEvent.ACTION_MOVE, mid - start / 2, mid + start / 2);
		send(grid, MotionEvent.ACTION_MOVE, mid - to / 2, mid + to / 2);
		send(grid, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - to / 2, mid + to / 2);
		send(grid, MotionEvent.ACTION_UP, mid - to / 2);
	}

	/** One finger dragged sideways in steps; returns the grid's pan offset afterwards. */
	private float drag(ViewGroup grid, float step, int steps) {
		// The finger starts at the grid's horizontal centre, and each move goes on step px from
		// where the last one left it.
		float x = grid.getWidth() / 2f;
		time = Math.max(time, SystemClock.uptimeMillis()) + 1000;
		send(grid, MotionEvent.ACTION_DOWN, x);
		for (int i = 0; i < steps; i++) {
			send(grid, MotionEvent.ACTION_MOVE, x += step);
		}
		send(grid, MotionEvent.ACTION_UP, x);
		// mPosX is read by reflection, so renaming that field in the grid breaks this helper.
		return ReflectionHelpers.getField(grid, "mPosX");
	}

	private static String alertTitle() {
		// Reads the title of whichever AlertDialog was shown last, so it must be called right
		// after the dialog under test appears.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private void okOnLatestAlertDialog() {
		// Idling after the positive button lets the dialog's action finish before the next assert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	@Test
	public void gridSelectsWritesMovesErasesTimesSavesAndCompletes() throws Exception {
		open(true);
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.linearLayoutGrid);
		// The grid is 5 by 5: five row views, and the last row has five cells.
		assertEquals(5, grid.getChildCount());
		assertEquals(5, ((ViewGroup) grid.getChildAt(4)).getChildCount());

		// A first touch on (0,0) selects 1 across; touching the same cell again switches to 1
		// down.
		touch(0, 0);
		assertEquals("1. Collection of songs or photos - (5)", hint());
		touch(0, 0);
		assertEquals("1. Heavenly being with wings - (5)", hint());
		touch(0, 2);
		assertEquals("4. Leave home for an evening of fun - (2,3)", hint());
		type("GO");
		assertEquals("GO", letter(cell(0, 2)) + letter(cell(1, 2)));
		// Typing into 4 across also writes the shared cell into 1 down's completed letters, at
		// index 2 because row 2 is 1 down's third cell.
		assertEquals('G', clue(1, "down").getCompleted_letters().charAt(2));
		// After two letters the selection has moved on to the next cell, x 2.
		assertEquals(2, crossword().getCurrentlySelectedCell().getX());

		// The arrows step through clues in order: from 4 across, right goes to 5 across and left
		// comes back.
		click(R.id.imageViewRightArrow);
		assertEquals("5. Midday meal - (5)", hint());
		click(R.id.imageViewLeftArrow);
		assertEquals("4. Leave home for an evening of fun - (2,3)", hint());

		// Erase is a mode: while it is on, touching a cell clears it, and the second press turns
		// it off.
		click(R.id.bErase);
		touch(1, 2);
		assertEquals(" ", letter(cell(1, 2)));
		assertEquals(' ', clue(4, "across").getCompleted_letters().charAt(1));
		click(R.id.bErase);

		// Zoomed to 1.5x and panned to the right edge, a pinch back to 1.2x keeps the pan inside,
		// so a drag back still moves the grid.
		pinch(grid, 180, 330);
		// 330 over the 220 span left by the slop step gives 1.5.
		assertEquals(1.5f, (float) ReflectionHelpers.getField(grid, "mScaleFactor"), 0.01f);
		// A hundred steps of -10 px try to pan 1000 px left, but at 1.5x the pan stops at half the
		// grid's width.
		assertEquals(grid.getWidth() * -0.5f, drag(grid, -10, 100), 10);
		// From the 290 span after the slop step to 232 is a factor of 0.8, taking 1.5 to 1.2. At
		// 1.2x the pan limit is -0.2 of the width.
		pinch(grid, 330, 232);
		// One 5 px drag to the right can only end above -0.25 of the width if the pinch pulled the
		// old -0.5 offset back inside the new limit.
		assertTrue(drag(grid, 5, 1) > grid.getWidth() * -0.25f);

		// Robolectric leaves the window GONE; a device reports it visible, and only then the
		// chronometer ticks.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Idling the main looper for three seconds moves the clock on, so the chronometer shows 3
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.chronometerElapsedTime)).getText().toString());

		// The save runs at once, as a background write that wins the race with the pop would.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Captured before leaving, because fragment() returns the menu after the pop.
		Crossword played = crossword();
		activity.onBackPressed();
		// Passing null restores normal background execution for the rest of the test.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Waits for the latest dialog to close before checking which fragment is shown.
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(fragment() instanceof MenuFragment);
		// In package 0, crossword 108 must hold the elapsed time the game had when it was left,
		// which is at least 3000 ms.
		for (Crossword c : DbAdapter.getCrosswordPackagesOnDb(activity.getHelper()).get(0).getCrosswords()) {
			if (c.getCrossword_id() == 108) {
				assertEquals(played.getElapsed_time(), c.getElapsed_time());
				assertTrue(c.getElapsed_time() >= 3000);
			}
		}

		open(false);
		// The letter typed in the first round was read back from the database on reopening.
		assertEquals("G", letter(cell(0, 2)));
		fillAllButFirstCell();
		touch(0, 0);
		// This last letter completes the grid, which shows the completed dialog and marks the
		// crossword finished.
		type("A");
		Dialog completed = ShadowDialog.getLatestDialog();
		assertTrue(completed.isShowing());
		assertTrue(completed.findViewById(R.id.tVCompletedCongratsText) != null);
		assertTrue(crossword().isFinished());
	}

	private View clueCell(ListView list, int position, int index) {
		View row = list.getAdapter().getView(position, null, list);
		// A row's cell container holds word groups, and the first group's child at index is that
		// clue's cell. A fresh row is built with getView, so positions off the screen can be read
		// too.
		return ((ViewGroup) ((ViewGroup) row.findViewById(R.id.linearLayoutCellContainer)).getChildAt(0)).getChildAt(index);
	}

	/** A low screen, so that the list is longer than it and Down can scroll to its section. */
	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void clueListShowsSectionsScrollsAndFillsCellsUntilComplete() throws Exception {
		open(true);
		fillAllButFirstCell();
		// Tapping the hint text opens the clue list.
		click(R.id.frameLayoutTextHintContainer);
		assertTrue(fragment() instanceof ClueFragment);
		ListView list = (ListView) activity.findViewById(R.id.listViewClues);
		// Six clues: 1, 4 and 5 across, then 1, 2 and 3 down.
		assertEquals(6, list.getCount());
		String[] order = { "1across", "4across", "5across", "1down", "2down", "3down" };
		for (int i = 0; i < order.length; i++) {
			Clue c = (Clue) list.getItemAtPosition(i);
			assertEquals(order[i], c.getClue_number() + c.getDirection());
		}
		// The list's section header view, read by reflection.
		TextView header = ReflectionHelpers.getField(list, "mHeaderView");
		click(R.id.bDown);
		// Down scrolls the first down clue, position 3, to the top, which the low screen leaves
		// room for.
		assertEquals(3, list.getFirstVisiblePosition());
		assertEquals("Down", header.getText().toString());
		click(R.id.bAcross);
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals("Across", header.getText().toString());

		View keyboard = activity.findViewById(R.id.includeKeyboard);
		assertEquals(View.GONE, keyboard.getVisibility());
		((ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.linearLayoutCellContainer)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		type("A");
		TestSupport.idle();
		assertEquals("A", letter(clueCell(list, 0, 0)));
		// (0,0) is shared, so the letter appears in both 1 across and 1 down; clueCell rebuilds
		// the rows to read the new state.
		assertEquals("A", letter(clueCell(list, 3, 0)));

		// Completing from the clue list shows an AlertDialog, and its OK returns to the grid.
		assertEquals("Congratulations!", alertTitle());
		okOnLatestAlertDialog();
		assertTrue(fragment() instanceof GridFragment);
	}

	/** The hints' cells of the selected clue, word after word. */
	private View hintCell(int index) {
		ViewGroup words = (ViewGroup) activity.findViewById(R.id.linearLayoutCellContainer);
		ViewGroup word = (ViewGroup) words.getChildAt(0);
		// Cells past the first word continue in the second word group, so index 2 of 4 across,
		// split as GO and OUT, is OUT's first cell.
		return word.getChildCount() > index ? word.getChildAt(index) : ((ViewGroup) words.getChildAt(1)).getChildAt(index - word.getChildCount());
	}

	@Test
	public void hintsCheckRevealAndSaveOnlyWhenAsked() throws Exception {
		open(true);
		// With no cell selected, Hints only shows an alert and the grid stays.
		click(R.id.bHints);
		assertEquals("No clue selected", alertTitle());
		okOnLatestAlertDialog();
		assertTrue(fragment() instanceof GridFragment);

		touch(0, 2);
		type("GX");
		click(R.id.bHints);
		assertTrue(fragment() instanceof HintsFragment);
		assertEquals("4. Leave home for an evening of fun - (2,3)", hint());
		// Two cell groups, because the answer splits as (2,3).
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.linearLayoutCellContainer)).getChildCount());
		assertEquals("GX", letter(hintCell(0)) + letter(hintCell(1)));
		int wrong = activity.getResources().getColor(R.color.wrong_answer);
		// Checking the clue colours only the wrong letter, the X.
		click(R.id.bErrorClue);
		assertEquals(wrong, color(hintCell(1)));
		assertTrue(color(hintCell(0)) != wrong);
		// Reveal letter fills in one letter. G was already right, so two of the five cells match.
		click(R.id.bRevealLetter);
		int right = 0;
		for (int i = 0; i < 5; i++) {
			right += letter(hintCell(i)).equals("" + "GOOUT".charAt(i)) ? 1 : 0;
		}
		assertEquals(2, right);
		click(R.id.bRevealClue);
		assertEquals("GOOUT", letter(hintCell(0)) + letter(hintCell(1)) + letter(hintCell(2)) + letter(hintCell(3)) + letter(hintCell(4)));

		// Leaving the hints with Back keeps the reveal out of the grid, which still has X.
		activity.onBackPressed();
		TestSupport.idle();
		assertEquals("X", letter(cell(1, 2)));
		click(R.id.bHints);
		click(R.id.bRevealClue);
		// Save writes the revealed answer into the grid and into crossing clues such as 2 down.
		click(R.id.bSave);
		assertTrue(fragment() instanceof GridFragment);
		assertEquals("GOOUT", letter(cell(0, 2)) + letter(cell(1, 2)) + letter(cell(2, 2)) + letter(cell(3, 2)) + letter(cell(4, 2)));
		// Index 2 of 2 down is row 2, whose cell (2,2) is the first O of the answer.
		assertEquals('O', clue(2, "down").getCompleted_letters().charAt(2));

		touch(4, 4);
		type("Z");
		click(R.id.bHints);
		// Checking the puzzle returns to the grid and colours the wrong cells; here only the Z at
		// (4,4) is wrong.
		click(R.id.bErrorPuzzle);
		assertTrue(fragment() instanceof GridFragment);
		assertEquals(wrong, color(cell(4, 4)));
		assertTrue(color(cell(3, 4)) != wrong);

		click(R.id.bHints);
		click(R.id.bRevealPuzzle);
		assertEquals("Reveal puzzle", alertTitle());
		// Confirming the reveal fills the whole grid, finishes the crossword and shows the
		// completed dialog.
		okOnLatestAlertDialog();
		assertTrue(crossword().isFinished());
		assertEquals("LUNCH", letter(cell(0, 4)) + letter(cell(1, 4)) + letter(cell(2, 4)) + letter(cell(3, 4)) + letter(cell(4, 4)));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tVCompletedCongratsText) != null);
	}

	@Test
	public void completedDialogSharesAndGoesBackToTheMenuSavedAsFinished() throws Exception {
		open(true);
		fillAllButFirstCell();
		// 65 seconds on the main looper reads back as 1 minute and 5 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		touch(0, 0);
		type("A");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("You completed the crossword in 0 hours, 1 minute and 5 seconds.",
				((TextView) dialog.findViewById(R.id.tVCompletedCongratsText)).getText().toString());
		// The shared text starts with the crossword's date and the time, and each share adds its
		// own ending.
		String shared = "I solved the crossword of 8/12/2026 in 0 hours, 1 minute and 5 seconds. ";

		dialog.findViewById(R.id.bShareTwitter).performClick();
		// With no matching app installed, this share button only shows a toast.
		assertEquals("Twitter is not installed on this device.", ShadowToast.getTextOfLatestToast());
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		// Registering the app's activity with a plain-text ACTION_SEND filter lets the next click
		// start it directly.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(twitter);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(twitter, send);
		dialog.findViewById(R.id.bShareTwitter).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(twitter, started.getComponent());
		assertEquals(shared + "Can you beat my time? #crossword", started.getStringExtra(Intent.EXTRA_TEXT));

		dialog.findViewById(R.id.bShareEmail).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		// Email goes through a chooser, and the real intent is read from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(shared + "Can you beat my time?", email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("My crossword time", email.getStringExtra(Intent.EXTRA_SUBJECT));

		dialog.findViewById(R.id.bShareFacebook).performClick();
		assertEquals("Success!", ShadowToast.getTextOfLatestToast());

		dialog.findViewById(R.id.bCompletedMenu).performClick();
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!dialog.isShowing());
		assertTrue(fragment() instanceof MenuFragment);
		for (Crossword c : DbAdapter.getCrosswordPackagesOnDb(activity.getHelper()).get(0).getCrosswords()) {
			// Only crossword 108 is stored as finished; every other crossword in the package stays
			// unfinished.
			assertEquals(c.getCrossword_id() == 108, c.isFinished());
		}
	}
}

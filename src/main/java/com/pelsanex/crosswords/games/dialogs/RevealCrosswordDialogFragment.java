package com.pelsanex.crosswords.games.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelsanex.crosswords.games.GridCommand;
import com.pelsanex.crosswords.games.MainActivity;
import com.pelsanex.crosswords.model.Crossword;

/**
 * Asks before revealing the whole puzzle. Confirming copies the hints' work ("new_crossword")
 * into the grid's crossword ("original_crossword"), sets the REVEAL_PUZZLE grid command and goes
 * back to the grid, which then reveals and completes the puzzle. Cancelling only closes.
 */
public class RevealCrosswordDialogFragment extends DialogFragment {

	/**
	 * args holds original_crossword, new_crossword, title and message.
	 */
	public static RevealCrosswordDialogFragment newInstance(Bundle args) {
		RevealCrosswordDialogFragment f = new RevealCrosswordDialogFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Crossword original_crossword = (Crossword) getArguments().getSerializable("original_crossword");
						Crossword new_crossword = (Crossword) getArguments().getSerializable("new_crossword");
						original_crossword.copyFromCrossword(new_crossword);

						MainActivity activity = (MainActivity) getActivity();
						activity.setGridCommand(GridCommand.REVEAL_PUZZLE);
						activity.onBackPressed();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}

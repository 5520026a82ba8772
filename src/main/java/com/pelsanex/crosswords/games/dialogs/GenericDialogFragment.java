package com.pelsanex.crosswords.games.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title, a message and an OK button. On OK, exit action 0 finishes the activity,
 * 1 goes back as the Back key does, and any other value only closes the dialog.
 */
public class GenericDialogFragment extends DialogFragment {

	public static final int EXIT_ACTION_FINISH = 0;
	public static final int EXIT_ACTION_BACK = 1;

	public static GenericDialogFragment newInstance(String title, String message, int exitAction) {
		GenericDialogFragment f = new GenericDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putInt("exitAction", exitAction);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int exitAction = getArguments().getInt("exitAction");

		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes by itself after the click.
						if (exitAction == EXIT_ACTION_FINISH) {
							getActivity().finish();
						} else if (exitAction == EXIT_ACTION_BACK) {
							getActivity().onBackPressed();
						}
					}
				})
				.create();
	}
}

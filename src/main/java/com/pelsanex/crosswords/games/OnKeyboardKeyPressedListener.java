package com.pelsanex.crosswords.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Forwards the label of any tapped keyboard key to a single listener.
 */
public class OnKeyboardKeyPressedListener implements View.OnClickListener {

	private OnKeyPressedListener listener;

	/**
	 * Interface with the method onKeyPressed
	 */
	public interface OnKeyPressedListener {
		public void onKeyPressed(String key);
	}

	/**
	 * Constructor
	 */
	public OnKeyboardKeyPressedListener(RelativeLayout keyboardLayout, OnKeyPressedListener listener) {

		this.listener = listener;

		// Add a listener to every key
		// Go through layout tree and enable the onClick for every key
		int childNo = keyboardLayout.getChildCount();
		// Each direct child must be a ViewGroup row. Only TextView keys exactly one level inside
		// get the click handler.
		for (int i = 0; i < childNo; i++) {
			// Get the current row
			ViewGroup child = (ViewGroup) keyboardLayout.getChildAt(i);

			int keyNo = child.getChildCount();
			for (int j = 0; j < keyNo; j++) {
				View key = child.getChildAt(j);
				if (key instanceof TextView) {
					key.setOnClickListener(this);
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (view instanceof TextView) {
			TextView keyView = (TextView) view;
			// The key's visible text is passed on as the pressed value.
			listener.onKeyPressed(keyView.getText().toString());
		}
	}

}

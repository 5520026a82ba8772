/*
 * Applies two bundled DejaVu typefaces to text views and buttons. Each typeface is loaded from the
 * app's assets on first use and then kept in a static field for every later call.
 */
package com.pelsanex.crosswords.util;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class FontUtils {
	
	private static Typeface DVS;
	private static Typeface DVSB;
	
	public static void setDVSFont(TextView view) {
		if (DVS == null) {
			DVS = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/DejaVuSansCondensed.ttf");
			
		}
		view.setTypeface(DVS);
	}
	
	/**
	 * Button is a TextView subclass, so this overload loads and applies the same typeface as the
	 * one above.
	 */
	public static void setDVSFont(Button view) {
		if (DVS == null) {
			DVS = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/DejaVuSansCondensed.ttf");
			
		}
		view.setTypeface(DVS);
	}
	
	public static void setDVSBFont(TextView view) {
		if (DVSB == null) {
			DVSB = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/DejaVuSans-Bold.ttf");
			
		}
		view.setTypeface(DVSB);
	}
	
	public static void setDVSBFont(Button view) {
		if (DVSB == null) {
			DVSB = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/DejaVuSans-Bold.ttf");
			
		}
		view.setTypeface(DVSB);
	}

}

/*
 * Checks the FontUtils helpers. setDVSFont gives a TextView or Button the DejaVuSansCondensed
 * typeface from assets/fonts, and setDVSBFont gives the DejaVuSans-Bold one. The same Typeface
 * instance must land on both views, and the two helpers give different instances.
 */
package com.pelsanex.crosswords.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.pelsanex.crosswords.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DejaVu typefaces from assets/fonts on a TextView and a Button. */
@RunWith(RobolectricTestRunner.class)
public class FontUtilsTest {

	@Test
	public void setsTheTypefacesFromTheAssets() {
		TextView text = new TextView(TestSupport.app());
		Button button = new Button(TestSupport.app());
		FontUtils.setDVSFont(text);
		FontUtils.setDVSFont(button);
		Typeface condensed = text.getTypeface();
		// assertSame shows the same Typeface instance is set on both views, not one built per
		// view.
		assertSame(condensed, button.getTypeface());
		// The shadow typeface reports the asset path it was created from as its family name.
		assertEquals("fonts/DejaVuSansCondensed.ttf", shadowOf(condensed).getFontDescription().getFamilyName());

		FontUtils.setDVSBFont(text);
		FontUtils.setDVSBFont(button);
		Typeface bold = text.getTypeface();
		assertSame(bold, button.getTypeface());
		// Switching to bold replaces the typeface instead of reusing the condensed one.
		assertNotSame(condensed, bold);
		assertEquals("fonts/DejaVuSans-Bold.ttf", shadowOf(bold).getFontDescription().getFamilyName());
	}
}

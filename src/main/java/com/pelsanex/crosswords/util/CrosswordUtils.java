/*
 * Sorts crosswords by their timestamp strings and builds the localized messages for a completed
 * crossword. All three methods read dates through one shared pattern. Both message builders split
 * elapsed milliseconds into hours, minutes and seconds, and pass each count through a plural
 * resource so the unit words agree with the numbers.
 */
package com.pelsanex.crosswords.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.model.Crossword;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CrosswordUtils {
	
	/**
	 * Shared by every method here. A date string that doesn't match makes the sort throw
	 * ParseException and makes the share builder return an empty message.
	 */
	public static final SimpleDateFormat CROSSWORD_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static List<Crossword> sortCrosswordsByDate(
			Collection<Crossword> crosswords) throws ParseException {
		
		// The input is copied into a new list, so the caller's collection keeps its order. The
		// loop is a bubble sort that repeats passes until one makes no swap.
		List<Crossword> result = new ArrayList<Crossword>(crosswords);
		boolean flag = true;
        Crossword temp;

        while (flag) {
                flag = false;
                int size = result.size();
                for (int j = 0; j < size - 1; j++) {
                    long millis_j = CROSSWORD_DATE_FORMAT.parse(result.get(j).getCrossword_date()).getTime();
                    long millis_j1 = CROSSWORD_DATE_FORMAT.parse(result.get(j + 1).getCrossword_date()).getTime();
                    // Swaps when the earlier entry is older, so the result runs newest first.
                    // Equal times never swap, so ties keep their input order.
                    if (millis_j < millis_j1) {
                            temp = result.get(j);
                            result.set(j, result.get(j + 1));
                            result.set(j + 1, temp);
                            flag = true;
                    }
                }
        }
		
		return result;
	}

	
	public static String getCrosswordCompletedString(Context context, long millis) {

		// For 3,723,000 ms: hours is 1, minutes is 62 % 60 = 2 and seconds is 3723 % 60 = 3. Hours
		// is not wrapped, so a 25-hour time shows as 25.
		String hours = ""+ millis / DateUtils.HOUR_IN_MILLIS;
		String mins = "" + ((millis / DateUtils.MINUTE_IN_MILLIS) % 60);
		String segs = "" + (TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
		
		return context.getString(
				R.string.congratulations_crossword_completed_dialog_message,
				context.getResources().getQuantityString(R.plurals.hoursPlurals, Integer.parseInt(hours), Integer.parseInt(hours)),
				context.getResources().getQuantityString(R.plurals.minutesPlurals, Integer.parseInt(mins), Integer.parseInt(mins)),
				context.getResources().getQuantityString(R.plurals.secondsPlurals, Integer.parseInt(segs), Integer.parseInt(segs))
		);

	}
	
	public static String getCrosswordCompletedShareBaseString(Context context, long millis, String date) {

		String congrats_message = "";
		String hours = "";
		String mins = "";
		String segs = "";
		
		try {
			// The date is rewritten as day/month/year without zero padding. Calendar months start
			// at 0, hence the +1 below.
			Date d = CROSSWORD_DATE_FORMAT.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			
			hours = ""+ millis / DateUtils.HOUR_IN_MILLIS;
			mins = "" + ((millis / DateUtils.MINUTE_IN_MILLIS) % 60);
			segs = "" + (TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
			
			congrats_message = context.getString(
					R.string.congratulations_crossword_completed_dialog_share_base,
					String.format("%s/%s/%s", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)),
					context.getResources().getQuantityString(R.plurals.hoursPlurals, Integer.parseInt(hours), Integer.parseInt(hours)),
					context.getResources().getQuantityString(R.plurals.minutesPlurals, Integer.parseInt(mins), Integer.parseInt(mins)),
					context.getResources().getQuantityString(R.plurals.secondsPlurals, Integer.parseInt(segs), Integer.parseInt(segs))
			);
		} catch (ParseException e) {
			// On a parse failure the stack trace is printed and the empty string is returned.
			e.printStackTrace();
		}
		return congrats_message;

	}

}

/*
 * Supplies the rows of the crossword menu list, reusing recycled rows through a tagged holder that
 * caches the single date text view. Each bind picks a grey or normal color from the finished flag,
 * a top, bottom or middle background from the position, and a label that is today's text, the
 * crossword name for extra packages, or the formatted date.
 */
package com.pelsanex.crosswords.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.util.CrosswordUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MenuCrosswordAdapter extends ArrayAdapter<Crossword> {
	
	private boolean extraPackages;
	/**
	 * Weekday, tab, month name, day and year. The same pattern formats both today and each
	 * crossword date, so equal strings mean the same calendar day.
	 */
	private static final SimpleDateFormat DAILY_CROSSWORD_DATE_FORMAT = new SimpleDateFormat("EEEE \tMMMM d yyyy");

	public MenuCrosswordAdapter(Context context, List<Crossword> objects, boolean extraPackages) {
		// No row resource is passed because getView inflates its own layout.
		super(context, -1, objects);
		
		this.extraPackages = extraPackages;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		
		if (convertView == null) {
			v = newView(position, parent);
		} else {
			v = convertView;
		}
		
		bindView(position, v);
		
		return v;
	}
	
	private void bindView(int position, View v) {
		ViewCache holder = (ViewCache) v.getTag();
		Crossword current = getItem(position);
		
		if (current.isFinished()) {
			holder.textViewDate.setTextColor(getContext().getResources().getColor(android.R.color.darker_gray));
		} else {
			holder.textViewDate.setTextColor(getContext().getResources().getColor(R.color.menu_crossword_item_text_color));
		}
		
		// Position 0 is checked first, so a one-item list gets the top background.
		if (position == 0) {
			v.setBackgroundResource(R.drawable.top_menu_crossword_item_bg);
		} else if (position == getCount() - 1) {
			v.setBackgroundResource(R.drawable.bottom_menu_crossword_item_bg);
		} else {
			v.setBackgroundResource(R.drawable.menu_crossword_item_bg);
		}
		
		try {
			String today = MenuCrosswordAdapter.DAILY_CROSSWORD_DATE_FORMAT.format(new Date());
			String dateText = MenuCrosswordAdapter.DAILY_CROSSWORD_DATE_FORMAT.format(CrosswordUtils.CROSSWORD_DATE_FORMAT.parse(current.getCrossword_date()));
			
			// Today's check comes before the extra packages check, so today's crossword shows the
			// today text in either list. A parse failure only prints the stack trace and sets no
			// text for that row.
			if (today.equalsIgnoreCase(dateText)) {
				holder.textViewDate.setText(R.string.todays_crossword_text);
			} else if (extraPackages) {
				holder.textViewDate.setText(current.getCrossword_name());
			} else {
				holder.textViewDate.setText(dateText);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private View newView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.menu_crossword_item, parent, false);
		
		ViewCache holder = new ViewCache();
		holder.textViewDate = (TextView) v.findViewById(R.id.textViewDate);
		
		v.setTag(holder);
		
		return v;
	}

	private class ViewCache {
		TextView textViewDate;
	}
}

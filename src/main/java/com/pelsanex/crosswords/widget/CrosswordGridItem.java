/*
 * A grid cell layout that only carries a touch listener. It detects no touches itself: the
 * enclosing grid layout finds the cell by its own hit test and then calls this listener with the
 * cell.
 */
package com.pelsanex.crosswords.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class CrosswordGridItem extends RelativeLayout {
	
	private OnGridItemTouchedListener listener;

    public CrosswordGridItem(Context context) {
        super(context);
    }

    public CrosswordGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrosswordGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public OnGridItemTouchedListener getOnGridItemTouchedListener() {
        return this.listener;
    }

    /**
     * Null leaves the cell unresponsive, since the grid skips cells without a listener.
     */
    public void setOnGridItemTouchedListener(OnGridItemTouchedListener listener) {
        this.listener = listener;
    }
    
    public interface OnGridItemTouchedListener{
	void onGridItemTouched(View v);
    }


   
}

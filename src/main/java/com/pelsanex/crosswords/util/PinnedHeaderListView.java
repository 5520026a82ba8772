package com.pelsanex.crosswords.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws a section header pinned over its top rows. The header is not a child of
 * the list: the list measures, lays out and draws it, and its adapter, a PinnedHeaderAdapter,
 * says for the first visible row whether it shows, and fills it.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Adapter that drives the pinned header.
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * The header's state for the row at the given position: 0 hidden, 1 shown at the top, 2
		 * pushed up by the next section's first row.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Fills the header for the row at the given position; alpha runs from 0 (gone) to 255
		 * (opaque).
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;
	private static final int MAX_ALPHA = 255;

	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// A fading edge would blur the pinned header, so it goes while a header is set.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Shows, hides or moves the header for the first visible row, as the adapter's state says.
	 * When pushed up, the header sits on the bottom of the first visible row and fades as it
	 * leaves.
	 */
	public void configureHeaderView(int position) {
		final ListAdapter adapter = getAdapter();
		if (mHeaderView == null || !(adapter instanceof PinnedHeaderAdapter)) {
			return;
		}
		final PinnedHeaderAdapter pinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;

		switch (pinnedHeaderAdapter.getPinnedHeaderState(position)) {
		case PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;

		case PINNED_HEADER_VISIBLE:
			pinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;

		case PINNED_HEADER_PUSHED_UP:
			final View firstView = getChildAt(0);
			int y = 0;
			int alpha = MAX_ALPHA;
			if (firstView != null) {
				final int bottom = firstView.getBottom();
				if (bottom < mHeaderViewHeight) {
					// For example, a 60 px header over a row ending at 45 px sits at -15 px, a
					// quarter hidden and three quarters opaque.
					y = bottom - mHeaderViewHeight;
					alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
				}
			}
			pinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;

		default:
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}

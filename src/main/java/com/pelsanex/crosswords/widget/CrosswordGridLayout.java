/*
 * Holds crossword rows as child layouts. It lets the user pinch to zoom between 1x and 5x and drag
 * to pan once zoomed, by translating and scaling the canvas the children draw on instead of
 * changing their layout. Since the children's layout boxes stay unscaled, each first touch is
 * hit-tested here: the raw screen point is mapped through the same pan and zoom to find the row
 * and cell under it, and that cell's listener is called. The pan is kept so the scaled grid always
 * covers the whole view.
 */
package com.pelsanex.crosswords.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CrosswordGridLayout extends LinearLayout {
	
	private static final String TAG = CrosswordGridLayout.class.getSimpleName();
	
	/**
	 * Sees every event in handleTouchEvent; its ScaleListener changes the zoom and the pan.
	 */
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Current zoom, clamped to MIN_ZOOM..MAX_ZOOM by the scale listener.
	 */
	private float mScaleFactor = 1f;
	
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 5f;
	
	/**
	 * Canvas translation in pixels, applied before scaling. It is kept between (view size − scaled
	 * size) and 0, so at 1x it is always 0.
	 */
	private float mPosX = 0;
	private float mPosY = 0;

	private float mFocusX = 0;
	private float mFocusY = 0;
	
	/**
	 * Screen position of this view. checkCollisions refreshes it on each first touch, and both
	 * checkCollision methods add it to turn layout coordinates into screen coordinates.
	 */
	private float mViewPosY = 0;
	private float mViewPosX = 0;
    
	/**
	 * Last position of the active pointer in view coordinates; each move pans by the difference
	 * from it.
	 */
	private float mLastTouchX;
	private float mLastTouchY;
	
    private static final int INVALID_POINTER_ID = -1;

    // The ‘active pointer’ is the one currently moving our object.
    private int mActivePointerId = INVALID_POINTER_ID;
    
    /**
     * While true, onInterceptTouchEvent takes events away from the children; up and cancel clear
     * it.
     */
    private boolean mIsBeingMoved = false;

    public CrosswordGridLayout(Context context) {
        super(context);
        init();
    }

    public CrosswordGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrosswordGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn with pan then zoom, so a child's layout point p appears at p × scale
        // + pan. The checkCollision methods rely on this same mapping, and save/restore keeps the
        // transform off anything drawn afterwards.
        canvas.save();
        canvas.translate(mPosX, mPosY);
        canvas.scale(mScaleFactor, mScaleFactor);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {

    	return handleTouchEvent(ev);
    }
    
    private boolean handleTouchEvent(MotionEvent ev){

    	// Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);

    	// Ignore touches that start on the edges
    	if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
    		return false;
    	}

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                mLastTouchX = x;
                mLastTouchY = y;
                // A new gesture starts here: the first pointer becomes the tracked one, and the
                // raw screen point is hit-tested so the cell under the finger gets its callback
                // even when the grid is panned or zoomed.
                mActivePointerId = ev.getPointerId(0);
                
                checkCollisions(ev.getRawX(), ev.getRawY());
                
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
     
                // Pans only when zoomed in, when the squared move exceeds 0.1, and while no pinch
                // is in progress.
                if (mScaleFactor > MIN_ZOOM && ((x - mLastTouchX)*(x - mLastTouchX) + (y - mLastTouchY)*(y - mLastTouchY)) > 0.1f && !mScaleDetector.isInProgress()) {
                	final float dx = x - mLastTouchX;
                	final float dy = y - mLastTouchY;

                	mPosX += dx;
                	mPosY += dy;

                	// A move that would expose space beside the grid is undone rather than
                	// clamped, and both axes revert even if only one crossed its bound. At 2x on a
                	// 100-pixel-wide view, mPosX stays within -100..0, and a drag past either end
                	// leaves it where it was.
                	if(viewOutOfBounds(dx,dy)){
                		mPosX -= dx;
                		mPosY -= dy;
                	} else {
                		invalidate();
                	}

				} 

                // Updated even when nothing panned, so the next move measures from here and a
                // skipped move is not applied later.
                mLastTouchX = x;
                mLastTouchY = y;

                break;
            }

            case MotionEvent.ACTION_UP: {
            	mActivePointerId = INVALID_POINTER_ID;
            	mIsBeingMoved = false;
            	break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                mIsBeingMoved = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                break;
            }
            
        }
        
        // Redraws after every event and returns true so this view keeps receiving the rest of the
        // gesture.
        invalidate();
    	return true;
    }
    
    
    private boolean viewOutOfBounds(float dx, float dy){

    	// In bounds means mPosX lies in [width − width × scale, 0], and the same for Y. It tests
    	// the pan values already applied; dx and dy are not read.
    	return mPosX + getWidth()*mScaleFactor < getWidth() || mPosY + getHeight()*mScaleFactor < getHeight() || mPosX > 0 || mPosY > 0;
    }
    
    /**
     * Hit-tests on two levels: rows are this layout's children, and cells are each row's children,
     * which must all be CrosswordGridItem or the cast throws. The first cell with a listener in a
     * hit row is called, and the row loop then goes on to the remaining rows.
     */
    private void checkCollisions(float screen_x, float screen_y){
    	
    	int[] loc = new int[2];
        this.getLocationOnScreen(loc);
        mViewPosX = loc[0];
    	mViewPosY = loc[1];
    	
    	int rows_no = this.getChildCount();
    	for(int i = 0; i < rows_no; i++){
    		View row = this.getChildAt(i);
    		if(checkCollision(row, (int)screen_x, (int)screen_y)){
    			int cells_no = ((ViewGroup)row).getChildCount();
        		for(int j = 0; j < cells_no; j++){
        			CrosswordGridItem cell = (CrosswordGridItem) ((ViewGroup)row).getChildAt(j);
        			// A cell's position is relative to its row, so the row's scaled offset is
        			// added. A cell at left 40 in a row at left 10, at 2x with no pan, starts 80 +
        			// 20 = 100 pixels right of this view's screen left.
        			if(checkCollision(cell, (int)screen_x, (int)screen_y, row.getLeft()*mScaleFactor, row.getTop()*mScaleFactor)){
        				CrosswordGridItem.OnGridItemTouchedListener listener = cell.getOnGridItemTouchedListener();
    					if (listener != null) {
        					listener.onGridItemTouched(cell);
        					break;
        				}
        			}
        		}
    		}
    	}
    	
    }
    
    /**
     * Lets touches reach the children unless a move is marked as in progress. It records the down
     * position and pointer so later move events continue from them, and up or cancel always
     * releases the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

    	final int action = ev.getAction() & MotionEvent.ACTION_MASK;

    	if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
    		mActivePointerId = INVALID_POINTER_ID;
    		return false;
    	}

    	if (action != MotionEvent.ACTION_DOWN && mIsBeingMoved) {
    		return true;
    	}

        switch (action) {
        
    		case MotionEvent.ACTION_DOWN:{
    			mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);    
                break;
            }
            
            case MotionEvent.ACTION_POINTER_UP:{
                onSecondaryPointerUp(ev);
                break;
            }
        }
        return mIsBeingMoved;
    }
    

    private void onSecondaryPointerUp(MotionEvent ev) {
        
    	// Reads which pointer went up from the action's index bits.
    	final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    	final int pointerId = ev.getPointerId(pointerIndex);
    	if (pointerId == mActivePointerId) {
    		// This was our active pointer going up. Choose a new
    		// active pointer and adjust accordingly.
    		
    		final int newPointerIndex = pointerIndex == 0 ? 1:0;
    		// If index 0 was lifted, index 1 takes over, otherwise index 0 does. Tracking restarts
    		// from the new pointer's position so the pan does not jump.
    		mLastTouchX = ev.getX(newPointerIndex);
    		mLastTouchY = ev.getY(newPointerIndex);
    		
    		mActivePointerId = ev.getPointerId(newPointerIndex);
    	}
    }
    
    
    /**
     * An inner class, so it can change the layout's zoom and pan directly.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {        	
        	
            // The zoom multiplies by the pinch ratio since the last callback: a spread that
            // doubles the finger distance takes 1.5x to 3x before clamping.
            mScaleFactor *= detector.getScaleFactor();
            mFocusX  = detector.getFocusX();
            mFocusY  = detector.getFocusY();
            /* Don't let the object get too small or too large. */
            mScaleFactor = Math.max(MIN_ZOOM, Math.min(mScaleFactor, MAX_ZOOM));       
            // A smaller zoom narrows the pan bounds, so the pan is pulled back inside them.
            mPosX = Math.max(mPosX, getWidth() - getWidth()*mScaleFactor);
            mPosY = Math.max(mPosY, getHeight() - getHeight()*mScaleFactor);
            
            // At 1x the max() above has already brought the pan to 0; the reset also puts the
            // focus at the centre.
            if(mScaleFactor == MIN_ZOOM){
            	resetZoom();
            }
            
            invalidate();
            
            return true;
        }
    }
    
    private boolean checkCollision(View v, int touch_x, int touch_y){
    	
    	// Maps a child's layout box to screen coordinates through the dispatchDraw transform plus
    	// this view's screen position, with every edge inclusive. At 2x, pan -50 and screen x 0, a
    	// child at left 30 and width 20 spans screen x 10 to 50.
    	float left = v.getLeft()*mScaleFactor + mPosX + mViewPosX;
    	float top = v.getTop()*mScaleFactor + mPosY + mViewPosY;
    	float right = left + v.getWidth()*mScaleFactor;
    	float bottom = top + v.getHeight()*mScaleFactor;
    	
    	return touch_x >= left && touch_x <= right && touch_y >= top && touch_y <= bottom;
    }
    
    private boolean checkCollision(View subview, int touch_x, int touch_y, float parent_offset_x, float parent_offset_y){
    	
    	float left = subview.getLeft()*mScaleFactor + mPosX + mViewPosX + parent_offset_x;
    	float top = subview.getTop()*mScaleFactor + mPosY + mViewPosY + parent_offset_y;
    	float right = left + subview.getWidth()*mScaleFactor;
    	float bottom = top + subview.getHeight()*mScaleFactor;
    	
    	return touch_x >= left && touch_x <= right && touch_y >= top && touch_y <= bottom;
    }
    
    /**
     * Public way back to 1x with no pan; it also moves the focus to the view's centre and redraws.
     */
    public void resetZoom(){
    	mScaleFactor = 1f;
    	mPosX = 0;
    	mPosY = 0;
    	mFocusX = this.getWidth()/2f;
    	mFocusY = this.getHeight()/2f;

    	invalidate();

    }
}

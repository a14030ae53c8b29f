/*
 * Extends ScrollView to report scrolling to one OnScrollListener. Each scroll change is forwarded
 * to it, and the distance left below the viewport drives the edge-triggered
 * onScrollUp/onScrollDown calls and the isScrollEnded and isScrollUpShortly flags. A
 * GestureDetector marks a drag in progress, so the ACTION_UP that ends the drag raises
 * onScrollEnded.
 */
package com.unnamed.b.atv.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView{
	private OnScrollListener lOnScroll;
	/**
	 * These flags are updated only in onScrollChanged, and only while a listener is set.
	 */
	public boolean isScrollEnded = true, isScrollUp = false, isScrollUpShortly = false;
	private boolean isScrolling;
	private GestureDetector gdScrolling;

	public void setOnScrollListener(OnScrollListener l) {
		lOnScroll = l;
	}

	public VerticalScrollView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(true);

		gdScrolling = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		    // Returning true makes ACTION_DOWN count as handled, so the touch listener returns
		    // early for that event.
		    public boolean onDown(MotionEvent e) {
		        return true;
		    }
		    public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		        isScrolling = true;
		        return false;
		    }
		});

		setOnTouchListener(new View.OnTouchListener(){
		    public boolean onTouch(View view, MotionEvent motionEvent){
		        boolean respond = gdScrolling.onTouchEvent(motionEvent);
		        // Check for swipe
		        if (respond) return false;

		        // A scroll gesture ended: notify the listener
		        if(motionEvent.getAction() == MotionEvent.ACTION_UP && isScrolling) {
		            isScrolling = false;
		            if (lOnScroll != null) {
		            	lOnScroll.onScrollEnded();
		            }
		        }
		        return false;
		    }
		});
	}

	public boolean isBottom() {
		return isScrollEnded;
	}

	@Override
	protected void onScrollChanged(int l, int t, int ol, int ot) {
		View v = getChildAt(getChildCount() - 1);
		super.onScrollChanged(l, t, ol, ot);
		if (lOnScroll != null) {
			lOnScroll.onScrollChanged(l, t, ol, ot);

			int _height = getHeight();
			// This is the number of content pixels below the viewport; for example, height 1000,
			// child bottom 5000 and scrollY 1500 give 2500.
			int diff = (v.getBottom() - (getScrollY() + _height));

			// The callbacks fire only when diff crosses twice the height: 2500 > 2000 fires
			// onScrollUp once, and falling to 2000 or less fires onScrollDown once.
			if (!isScrollUp && diff > _height * 2) {
				isScrollUp = true;
				lOnScroll.onScrollUp();
			} else if (isScrollUp && diff <= _height * 2) {
				isScrollUp = false;
				lOnScroll.onScrollDown();
			}

			if (!isScrollUpShortly && diff > _height / 2) {
				isScrollUpShortly = true;
			} else if (isScrollUpShortly && diff <= _height / 2) {
				isScrollUpShortly = false;
			}

			// This becomes true once diff reaches 0 or goes below it.
			isScrollEnded = (diff > 0) ? false : true;
		}
	}

	public boolean isScrollUpShortly() {
		return isScrollUpShortly;
	}

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int ol, int ot);

		void onScrollUp();

		void onScrollDown();

		void onScrollEnded();
	}
}

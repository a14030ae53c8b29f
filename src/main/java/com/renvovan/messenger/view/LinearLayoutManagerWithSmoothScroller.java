/*
 * A LinearLayoutManager, vertical by default, whose smooth scrolls finish with the target item
 * aligned to the start edge rather than stopping as soon as it comes into view. Each
 * smoothScrollToPosition call builds a fresh TopSnappedSmoothScroller. That scroller asks the
 * outer manager for the scroll direction and snaps to the start.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);

        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {

        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        /**
         * -1 is the value of LinearSmoothScroller.SNAP_TO_START, so in a vertical list the
         * target's top lines up with the list's top.
         */
        @Override
        protected int getVerticalSnapPreference() {
            // snap to start
            return -1;
        }


    }
}

/*
 * Animates a view's layout height from the height it had when the animation was built to a target
 * height, writing each interpolated value into the view's layout params and requesting a new
 * layout on every frame.
 */
package com.renvovan.messenger.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
	View view;
	final int targetHeight;
	final int startHeight;
	
	public ResizeAnimation(View v, int height) {
		this.view = v;
		this.targetHeight = height;
		// The start height is read at construction, so a view that has not been laid out yet
		// starts from 0.
		this.startHeight = v.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int startHeight = this.startHeight;
		int targetHeight = this.targetHeight;
		// Linear step, e.g. start 100, target 300, interpolatedTime 0.5 gives 100 + 200 * 0.5 =
		// 200.
		int nextHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
		view.getLayoutParams().height = nextHeight;
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}

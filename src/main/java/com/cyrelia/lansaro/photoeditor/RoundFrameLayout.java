/*
 * A FrameLayout that gives its rounded-background settings to a RoundViewDelegate built from the
 * XML attributes. On each layout pass it either sets the corner radius to half the height or
 * refreshes the background. When the delegate asks for equal sides, measurement is redone with an
 * exact square spec taken from the current size.
 */
package com.cyrelia.lansaro.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import widget.RoundViewDelegate;

public class RoundFrameLayout extends FrameLayout {

    private RoundViewDelegate delegate;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight()) {
            // Integer division, so a height of 101 px gives a radius of 50.
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.updateBackground();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Force a square size based on the larger side once the view has been laid out
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            // Example: a current size of 300x200 gives an EXACTLY spec of 300 on both axes, and
            // the parent's specs are ignored. Before the first layout both sizes are 0, so the
            // parent's specs are used instead.
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}

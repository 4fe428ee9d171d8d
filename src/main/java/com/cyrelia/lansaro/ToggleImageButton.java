/*
 * A toggle button that shows no text and swaps its background between an "on" and an "off"
 * drawable read from the tib_drawable_on and tib_drawable_off attributes, reapplying the right one
 * whenever the checked state changes and on every layout pass.
 */
package com.cyrelia.lansaro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;

import com.cyrelia.dpandstatus.R;

public class ToggleImageButton extends AppCompatToggleButton {

    private Drawable offDrawable;
    private Drawable onDrawable;

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initState();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, new int[]{R.attr.tib_drawable_off, R.attr.tib_drawable_on}, 0, 0);
        // Indexes follow the order of the attribute array above: 0 is the off drawable and 1 is
        // the on drawable.
        this.onDrawable = a.getDrawable(1);
        this.offDrawable = a.getDrawable(0);
        a.recycle();
    }

    private void initState() {
        setTextOn("");
        setTextOff("");
        // Flipping twice through the parent's setChecked ends on the starting state and bypasses
        // the override, so no background is set here.
        super.setChecked(!isChecked());
        super.setChecked(!isChecked());
    }

    private void updateBackground() {
        boolean checked = isChecked();
        // The null checks matter because the parent constructor can call setChecked before
        // readAttributes has filled the drawables; a missing drawable keeps the current
        // background.
        if (checked && this.onDrawable != null) {
            setBackgroundDrawable(this.onDrawable);
        }
        if (!checked && this.offDrawable != null) {
            setBackgroundDrawable(this.offDrawable);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateBackground();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Running on every layout applies the first background even when setChecked is never
        // called.
        updateBackground();
    }
}

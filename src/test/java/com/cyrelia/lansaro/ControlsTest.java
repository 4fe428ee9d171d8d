/*
 * Robolectric tests for two custom views. Each view is built in code from an attribute set and
 * given an exact size by the layout helper before the checks. The first test checks that
 * ToggleImageButton swaps its background drawable with its checked state and never shows text. The
 * second checks that RoundFrameLayout takes its corner radius from its height and that it squares
 * itself.
 */
package com.cyrelia.lansaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyrelia.dpandstatus.R;
import com.cyrelia.lansaro.activity.SettingActivity;
import com.cyrelia.lansaro.photoeditor.RoundFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Measures with EXACTLY specs and then lays the view out at its measured size, as a parent
     * would, so anything set during measure or layout is in place for the checks.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * setup() takes the activity through create, start and resume; the activity serves only as the
     * context the views are built with.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void toggleImageButtonShowsTheDrawableOfItsStateAndNoText() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tib_drawable_off, "@drawable/img_1")
                .addAttribute(R.attr.tib_drawable_on, "@drawable/img_2")
                .build();
        ToggleImageButton button = new ToggleImageButton(screen(), attrs);
        button.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        layout(button, 48, 48);
        assertEquals("", button.getText().toString());
        // getCreatedFromResId gives the drawable resource the background was inflated from: img_1
        // while the button is unchecked, img_2 once it is checked.
        assertEquals(R.drawable.img_1, shadowOf(button.getBackground()).getCreatedFromResId());
        button.setChecked(true);
        assertEquals("", button.getText().toString());
        assertEquals(R.drawable.img_2, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void roundFrameLayoutRoundsHalfItsHeightAndKeepsSquare() {
        AttributeSet half = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_backgroundColor, "#1565C0")
                .addAttribute(R.attr.rv_isRadiusHalfHeight, "true")
                .build();
        RoundFrameLayout pill = new RoundFrameLayout(screen(), half);
        layout(pill, 200, 120);
        // With rv_isRadiusHalfHeight and a height of 120, the radius is 120 / 2 = 60.
        assertEquals(60f, ((GradientDrawable) pill.getBackground()).getCornerRadius(), 0.01f);

        AttributeSet square = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_isWidthHeightEqual, "true")
                .build();
        RoundFrameLayout box = new RoundFrameLayout(screen(), square);
        layout(box, 200, 120);
        // After the first pass the height is still 120; the square takes effect only once the view
        // is measured again.
        assertEquals(120, box.getMeasuredHeight());
        // forceLayout marks the view for a new measure, so the next layout call measures it again
        // instead of reusing the cached result for the same specs.
        box.forceLayout();
        layout(box, 200, 120);
        // Both sides end at 200, the larger side of the 200 by 120 size.
        assertEquals(200, box.getMeasuredWidth());
        assertEquals(200, box.getMeasuredHeight());
    }
}

// Stand-in for the round-view delegate of a views library that is not served: draws a view's
// background as a rounded rectangle of the colour and corner radius given in XML (rv_* attributes),
// and tells the view whether its radius follows half its height and whether it is kept square.
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyrelia.dpandstatus.R;

/**
 * Only the colour and a single corner radius reach the drawable in this stub, unlike the library
 * delegate, which also draws stroke colour, pressed-state colour and per-corner radii.
 */
public class RoundViewDelegate {
    private final View view;
    private final int backgroundColor;
    private final boolean radiusHalfHeight;
    private final boolean widthHeightEqual;
    private int cornerRadius;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundViewDelegate);
        backgroundColor = a.getColor(R.styleable.RoundViewDelegate_rv_backgroundColor, Color.TRANSPARENT);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundViewDelegate_rv_cornerRadius, 0);
        radiusHalfHeight = a.getBoolean(R.styleable.RoundViewDelegate_rv_isRadiusHalfHeight, false);
        widthHeightEqual = a.getBoolean(R.styleable.RoundViewDelegate_rv_isWidthHeightEqual, false);
        a.recycle();
    }

    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateBackground();
    }

    public void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }
}

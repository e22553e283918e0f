// Stand-in for the Android support library's CardView: a FrameLayout with a background colour,
// white until one is set.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}

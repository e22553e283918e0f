// Stand-in for cardiomood's CircularProgressBar: a View that draws its progress as an arc.
package com.cardiomood.android.controls.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private final Paint mPaint = new Paint();
    private double mProgress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** Progress in percent; the stand-in shows it at once instead of animating over duration ms. */
    public void setProgress(double progress, int duration) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(0, 0, getWidth(), getHeight(), -90, (float) (mProgress * 3.6), true, mPaint);
    }
}

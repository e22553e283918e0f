// Stand-in for MPAndroidChart's LineChart: keeps its data and draws the data set as one plain
// line, filled below where the set asks, scaled to the view. It shows the data at once, draws no
// axes, description or legend, and takes no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws only the set at index 0 of the stored data as a path, optionally filled down to the view's
 * bottom edge, unlike MPAndroidChart's full chart.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private LineData mData;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
    }

    /**
     * The text is ignored here, while MPAndroidChart shows it as the chart's description.
     */
    public void setDescription(String description) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;
        LineDataSet set = mData.getDataSetByIndex(0);
        float max = 1f;
        for (Entry e : set.getYVals()) max = Math.max(max, e.getVal());
        float stepX = getWidth() / (float) Math.max(1, set.getYVals().size() - 1);
        Path line = new Path();
        for (Entry e : set.getYVals()) {
            float x = e.getXIndex() * stepX;
            float y = getHeight() * (1 - e.getVal() / max);
            if (line.isEmpty()) line.moveTo(x, y);
            else line.lineTo(x, y);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(getWidth(), getHeight());
            fill.lineTo(0, getHeight());
            fill.close();
            paint.setColor(set.getFillColor());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth());
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
    }
}

// Stand-in for MPAndroidChart's LineData: the x labels and one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private final List<String> mXVals;
    private final LineDataSet mDataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    /**
     * Index ignored here, unlike the library.
     */
    public LineDataSet getDataSetByIndex(int index) {
        return mDataSet;
    }
}

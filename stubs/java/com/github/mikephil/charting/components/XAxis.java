// Stand-in for MPAndroidChart's XAxis; the stand-in chart draws no axis labels, so their settings
// are taken and not used.
package com.github.mikephil.charting.components;

public class XAxis {

    public void setLabelRotationAngle(float angle) {
    }

    public void setTextSize(float size) {
    }
}

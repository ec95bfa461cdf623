package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend; the stand-in chart does not draw a legend.
 */
public class Legend extends ComponentBase {
}

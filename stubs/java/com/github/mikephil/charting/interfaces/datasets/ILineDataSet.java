package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's ILineDataSet (LineDataSet is its one implementation here).
 */
public interface ILineDataSet extends IBarLineScatterCandleBubbleDataSet<Entry> {
}

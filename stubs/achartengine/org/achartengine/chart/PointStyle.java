// Stand-in for the AChartEngine chart library, which no package registry serves: only what this app calls.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}

// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.highlight.Highlight
// (MPAndroidChart is served by no registry here): the type PieChart.highlightValues takes; the app
// only passes null, which clears the highlights.
package com.github.mikephil.charting.highlight;

/**
 * Empty, unlike the library's Highlight, which carries entry coordinates.
 */
public class Highlight {
}

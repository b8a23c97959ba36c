/*
 * One animation step for a PieChart, which redraws the chart each time. It raises selectionAlpha
 * by selectionOffset. Once the next step would pass 255, it clamps alpha to 255 and stops the
 * animation.
 */
package com.lanvora.datamanager.ui.view;

/**
 * Using for animating the PieChart
 */
class PieChartAnimator implements Runnable {
    final PieChart chart;

    PieChartAnimator(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public void run() {
        if(chart.selectionAlpha + chart.selectionOffset <= 255.f) {
            chart.selectionAlpha += chart.selectionOffset;
        } else {
            chart.selectionAlpha = 255;
            chart.stopAnimation();
        }

        chart.invalidate();
    }
}

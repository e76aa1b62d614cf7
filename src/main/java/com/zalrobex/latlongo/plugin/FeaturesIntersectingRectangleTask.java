/*
 * Captures every argument of one rectangle intersection search when it is built, and passes them
 * on unchanged and in the same order when run is called. The search therefore runs on whatever
 * thread calls run, not on the thread that built the task. No argument is checked or copied here.
 * Results and failures reach the caller only through the two listeners, never through run.
 */
package com.zalrobex.latlongo.plugin;

import com.zalrobex.latlongo.plugin.sdmmodel.SampleSDMModel;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMErrorResponse;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMResponse;

/**
 * Runs the rectangle intersection search of SpatialData.getFeaturesIntersectingRectangle on the
 * executor's thread, through getFeaturesIntersectingRectangleCallback, which reports to the given
 * listeners.
 */
public class FeaturesIntersectingRectangleTask implements Runnable {

    /**
     * All fields are final, so a task holds one fixed request, and running it twice repeats the
     * same search.
     */
    private final SpatialData spatialData;
    private final double left;
    private final double bottom;
    private final double right;
    private final double top;
    private final double factor;
    private final String layers;
    private final int n;
    private final SDMResponse.Listener<SampleSDMModel> callback;
    private final SDMResponse.ErrorListener<SDMErrorResponse> error;

    /**
     * Stores the references exactly as given; a null spatialData only shows up as a failure inside
     * run.
     */
    public FeaturesIntersectingRectangleTask(SpatialData spatialData,
                                             double left,
                                             double bottom,
                                             double right,
                                             double top,
                                             double factor,
                                             String layers,
                                             int n,
                                             SDMResponse.Listener<SampleSDMModel> callback,
                                             SDMResponse.ErrorListener<SDMErrorResponse> error) {
        this.spatialData = spatialData;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.factor = factor;
        this.layers = layers;
        this.n = n;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        // The call's outcome goes to callback or error, which are handed in as they were given
        // here.
        spatialData.getFeaturesIntersectingRectangleCallback(left, bottom, right, top, factor, layers, n, callback, error);
    }
}

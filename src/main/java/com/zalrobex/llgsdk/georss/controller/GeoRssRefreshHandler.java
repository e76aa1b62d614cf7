package com.zalrobex.llgsdk.georss.controller;

import android.os.Handler;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;

/**
 * Periodically re-initializes a selected GeoRSS layer of a
 * {@link GeoRssLayer}.
 */
public class GeoRssRefreshHandler extends Handler {

	private GeoRssLayer mGeoRssLayer;
	private LayersItem mLayerItem;

	/**
	 * Does nothing if the layer was deselected after posting. A successful fetch schedules the
	 * next run through startHandler.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			if (mGeoRssLayer.getSelectedGeoRssLayers().contains(
					mLayerItem.getName())) {

				mGeoRssLayer.initRssLayer(mLayerItem,
						mGeoRssLayer.getLlgHereMapUtils());
			}
		}
	};

	/**
	 * Instantiates a new {@code GeoRssRefreshHandler}.
	 * 
	 * @param mapsLayersGeoRss
	 *            a {@linkplain GeoRssLayer} instance
	 */
	public GeoRssRefreshHandler(GeoRssLayer mapsLayersGeoRss) {
		// The no-argument Handler binds to the current thread's Looper, so it must be built on
		// such a thread.
		super();
		mGeoRssLayer = mapsLayersGeoRss;
	}

	/**
	 * @param layerItem
	 * @param milliSeconds
	 */
	public void startHandler(LayersItem layerItem, long milliSeconds) {

		mLayerItem = layerItem;
		// Replaces the layer this handler refreshes.
		removeCallbacks(mRunnable);
		postDelayed(mRunnable, milliSeconds);
	}

	public void stopHandler() {
		removeCallbacks(mRunnable);
	}

}

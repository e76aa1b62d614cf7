/*
 * Parses a collection id, level, x and y from strings on a background thread and hands the built
 * SdmTile to the listener once the task finishes.
 */
package com.zalrobex.llgsdk.heremaps.controller;

import android.os.AsyncTask;

import com.zalrobex.llgsdk.heremaps.model.SdmTile;

public class SDMGetTileAsync extends AsyncTask<String, Void, SdmTile > {

	private SDMGetTileAsync.SDMGetTileAsyncListener listener;

	public interface SDMGetTileAsyncListener {
		public void onGetTileComplete(SdmTile sdmTile);
	}

	public SDMGetTileAsync(SDMGetTileAsync.SDMGetTileAsyncListener listener) {
		this.listener = listener;
	}

	@Override
	protected SdmTile doInBackground(String... params) {

		// Null params or a first parameter shorter than four characters give a null result, which
		// the listener still receives; any parameter that is not a number throws.
		if (params == null || params[0].length() < 4) return null;

		String COLLECTION_ID = params[0];
		int LEVEL = Integer.parseInt(params[1]);
		int TILE_X = Integer.parseInt(params[2]);
		int TILE_Y =  Integer.parseInt(params[3]);

		return new SdmTile(LEVEL, TILE_X, TILE_Y, "");
	}

	@Override
	protected void onPostExecute(SdmTile result) {
		// The listener must be non-null.
		this.listener.onGetTileComplete(result);
	}
}

/*
 * Downloads and parses a GeoRSS feed for one configured layer on a background thread and reports
 * progress, success or failure to a listener. Before downloading, it builds the layer's symbol
 * bitmap and stores it in a shared cache under a key taken from the symbology. Exceptions thrown
 * in the background become a message in a field, which onPostExecute reports when the result is
 * null. When the listener says a sync operation was performed, the success and failure callbacks
 * are skipped, but progress is still hidden.
 */
package com.zalrobex.llgsdk.georss.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.georss.model.GeoRssChannel;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.controller.InternetUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A subclass of AsyncTask called to execute code in a background thread and make results available on the UI thread.
 */
public class GeoRssAsyncTask extends AsyncTask<String, Void, GeoRssChannel> {

	private Context mContext;
	private IOnGeoRssAsyncTaskListener mOnGeoRssAsyncTaskListener;
	private LayersItem mConfigAdapterLayer;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background writes
	 * visible on the UI thread.
	 */
	private String mErrorMessage;

	public GeoRssAsyncTask(Context context, LayersItem layer, IOnGeoRssAsyncTaskListener onGeoRssAsyncTaskListener) {
		mContext = context;
		mConfigAdapterLayer = layer;
		mOnGeoRssAsyncTaskListener = onGeoRssAsyncTaskListener;
	}

	/**
	 * onGeoRssProgress receives View visibility constants, not a percentage.
	 */
	public interface IOnGeoRssAsyncTaskListener {
		void onGeoRssTaskSuccess(LayersItem layer, GeoRssChannel geoRssChannel);

		void onGeoRssTaskFailure(LayersItem layer, String errorMessage);

		void onGeoRssProgress(int progress);

		boolean isSyncOperationPerformed();
	}

	@Override
	protected void onCancelled() {
		// onPostExecute does not run after a cancel, so the progress indicator is hidden here
		// instead.
		mOnGeoRssAsyncTaskListener.onGeoRssProgress(View.GONE);
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mOnGeoRssAsyncTaskListener.onGeoRssProgress(View.VISIBLE);
	}

	@Override
	protected GeoRssChannel doInBackground(String... urls) {
		GeoRssChannel geoRssChannel = null;
		try {
			// The symbology is serialized and parsed again as a JSONObject. A JSONException here
			// produces the JSON error message.
			JSONObject symbologyJSONObject = new JSONObject(Json.to_String(mConfigAdapterLayer.getSymbology()));

			Bitmap bitmap = GeoRssSymbology.createSymbology(symbologyJSONObject, mContext);
			String mapKey;
			// If external graphic exists assign that as map's key
			if (symbologyJSONObject.has("externalGraphic")) {
				mapKey = symbologyJSONObject.getString("externalGraphic");

				// If no bitmap could be created use the fall back key
				if (bitmap == null) {
					mapKey = "fall_back";
				}

			}
			// If external graphic does not exists assign layer url as map's key
			else {
				mapKey = mConfigAdapterLayer.getUrl();
			}
			// Add symbology of layer to map
			GeoRssSymbology.imageSymbologyCache.put(mapKey, bitmap);
			// Only the first URL is used. An empty array throws, and the generic handler below
			// catches it.
			InputStream stream = InternetUtil.downloadUrl(urls[0]);
			GeoRssXmlParser geoRssXmlParser = new GeoRssXmlParser();
			geoRssChannel = geoRssXmlParser.parse(stream, mConfigAdapterLayer);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			mErrorMessage = mContext.getResources().getString(R.string.msg_xml_error);
		} catch (JSONException e) {
			e.printStackTrace();
			mErrorMessage = mContext.getResources().getString(R.string.msg_json_error);
		} catch (Exception e) {
			e.printStackTrace();
			mErrorMessage = e.getLocalizedMessage();
		}
		return geoRssChannel;
	}

	@Override
	protected void onPostExecute(GeoRssChannel result) {
		super.onPostExecute(result);
		// The result is dropped when the listener has already synced, but progress is still hidden
		// below.
		if (!mOnGeoRssAsyncTaskListener.isSyncOperationPerformed()) {
			if (result == null) {
				mOnGeoRssAsyncTaskListener.onGeoRssTaskFailure(mConfigAdapterLayer, mErrorMessage);
			} else {
				mOnGeoRssAsyncTaskListener.onGeoRssTaskSuccess(mConfigAdapterLayer, result);
			}
		}
		mOnGeoRssAsyncTaskListener.onGeoRssProgress(View.GONE);
	}
}

package com.zalrobex.llgsdk.georss.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.georss.model.GeoRssChannel;
import com.zalrobex.llgsdk.georss.model.GeoRssChannelParcelable;
import com.zalrobex.llgsdk.georss.model.GeoRssItem;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-layer GeoRSS state in maps keyed on the layer name. A layer that has been added to the
 * map, removed and added again shares the same entries, so every method must use getName() as the
 * key.
 */
public class GeoRssLayer implements GeoRssAsyncTask.IOnGeoRssAsyncTaskListener {

	/**
	 * Interface implemented by the {@link LatLonGO} fragment or the hosting
	 * context, used as callback to indicate the status of GeoRssAsyncTask.
	 */
	public interface IGeoRssLayerListener {

		/**
		 * Reports the visibility the progress indicator should have while
		 * Geo RSS content is being fetched and parsed.
		 */
		void onGeoRssProgress(int progressVisibility);

		/**
		 * present a message to the interested viewers when an update clean
		 * success occurs into fetching and parsing of the Geo RSS content.
		 * 
		 * @param timeStamp
		 */
		void onGeoRssTaskSuccess(String timeStamp);

		/**
		 * present a message to the interested viewers when an update failure
		 * occurs into fetching and parsing of the Geo RSS content.
		 * 
		 * @param configAdapterLayer
		 * @param batExceptionMsg
		 */
		void onGeoRssTaskFailure(LayersItem configAdapterLayer,
				String batExceptionMsg);

		/**
		 * @param georssLatestUpdateResId
		 */
		void refreshUIOnGeoRssLatestUpdate(int georssLatestUpdateResId);
	}

	private Context mContext;

	/**
	 * listener notified about the state of the GeoRSS layers.
	 */
	private IGeoRssLayerListener mGeoRssLayerListener;

	private LlgHereMapUtils llgHereMapUtils = null;

	/**
	 * GeoRSS config layers keyed on the layer name.
	 */
	private HashMap<String, LayersItem> mGeoRssConfigLayerHashMap;

	/**
	 * {@code MapObject}s generated for each GeoRSS layer, keyed on the layer
	 * name.
	 */
	private HashMap<String, List<MapObject>> mGeoRssLayersMap;

	/**
	 * map holding the {@link GeoRssChannel} objects fetched for each layer,
	 * keyed on the layer name. Each {@code GeoRssChannel} holds a collection
	 * of {@link GeoRssItem}s.
	 */
	private HashMap<String, GeoRssChannel> mGeoRssChannelMap;

	private HashMap<String, Long> mDownloadedAtTimeMap;

	/**
	 * names of the GeoRSS layers currently selected.
	 */
	private ArrayList<String> mSelectedGeoRssLayers;

	private HashMap<String, GeoRssRefreshHandler> mRefreshHandlerMap;

	private HashMap<String, Boolean> mIsSuccessMap;

	private HashMap<String, GeoRssAsyncTask> mGeoRssAsyncTaskMap;

	private boolean isPaused = false;

	private int mInProcessCount = 0;

	private HashMap<String, String> mErrorMessages = null;
	private Dialog mGeoRssTaskFailureAlert = null;
	private TextView mFullErrorMsgTv;

	private LatLonGO llgFrag;

	private boolean mCanUpdateUI;

	public GeoRssLayer(Context context, LatLonGO frag) {

		mGeoRssConfigLayerHashMap = new HashMap<String, LayersItem>();
		mGeoRssLayersMap = new HashMap<String, List<MapObject>>();
		mGeoRssChannelMap = new HashMap<String, GeoRssChannel>();
		mDownloadedAtTimeMap = new HashMap<String, Long>();
		mSelectedGeoRssLayers = new ArrayList<String>();
		mRefreshHandlerMap = new HashMap<String, GeoRssRefreshHandler>();
		mIsSuccessMap = new HashMap<String, Boolean>();
		mGeoRssAsyncTaskMap = new HashMap<String, GeoRssAsyncTask>();

		mContext = context;

		llgFrag = frag;

		// Callbacks go to the fragment when one is given, otherwise to the context. Either one
		// must implement IGeoRssLayerListener, or construction fails with a ClassCastException.
		if (llgFrag != null) {

			try {
				mGeoRssLayerListener = (IGeoRssLayerListener) llgFrag;
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString()
						+ " must implement IGeoRssLayerListener");
			}

		} else {
			try {
				mGeoRssLayerListener = (IGeoRssLayerListener) context;
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString()
						+ " must implement IGeoRssLayerListener");
			}
		}

	}

	/**
	 * @param configAdapterLayer
	 * @param rssChannel
	 */
	private void addRssLayer(LayersItem configAdapterLayer,
			GeoRssChannel rssChannel) {

		if (rssChannel == null) {
			return;
		}

		List<MapObject> mapObjs;
		mapObjs = mGeoRssLayersMap.get(configAdapterLayer.getName());
		// Map objects are built once per layer name and reused. New symbology only applies after
		// clearRssLayer(LayersItem) drops the cached list.
		if (mapObjs == null) {

			// This value is passed when the symbology JSON cannot be parsed. When the JSON has no
			// "externalGraphic", the layer URL is used instead.
			String symbologyUrl = "fall_back";
			try {
				JSONObject symbologyJson = new JSONObject(
						Json.to_String(configAdapterLayer.getSymbology()));
				if (symbologyJson.has("externalGraphic")) {
					symbologyUrl = symbologyJson.getString("externalGraphic");
				} else {
					symbologyUrl = configAdapterLayer.getUrl();
				}
			} catch (JSONException e) {
			}
			mapObjs = GeoRssSymbology.getImageSymbology(symbologyUrl,
					rssChannel,
					Json.to_String(configAdapterLayer.getSymbology()));

			mGeoRssLayersMap.put(configAdapterLayer.getName(), mapObjs);

			mGeoRssChannelMap.put(configAdapterLayer.getName(), rssChannel);
		}

		// llgHereMapUtils is set by initRssLayer, which must run before any add or remove.
		llgHereMapUtils.map.addMapObjects(mapObjs);

	}

	/**
	 * Only selected layers count. A layer with no recorded result counts as neither failed nor
	 * successful.
	 */
	private int atleastGotOneFailureLayer() {
		for (String rssLayerName : mSelectedGeoRssLayers) {
			Boolean isSuccess = mIsSuccessMap.get(rssLayerName);
			if (isSuccess != null && !isSuccess) { // at least one failure layer
				return ImgRepo.ic_georss_failure_bg;
			}
		}

		return ImgRepo.ic_georss_success_bg;
	}

	/**
	 * Removes GeoRSS layer from the map currently being used
	 * 
	 * @param configAdapterLayer
	 *            the GeoRSS layer to be removed from map
	 */
	private void clearRssLayer(LayersItem configAdapterLayer) {

		// Drops the cached channel, map objects and task entry. Selection, success flag, download
		// time and refresh handler are left untouched.
		List<MapObject> rssLayer = mGeoRssLayersMap
				.get(configAdapterLayer.getName());

		if (rssLayer != null) {
			llgHereMapUtils.map.removeMapObjects(rssLayer);
		}

		mGeoRssChannelMap.remove(configAdapterLayer.getName());

		mGeoRssLayersMap.remove(configAdapterLayer.getName());

		mGeoRssAsyncTaskMap.remove(configAdapterLayer.getName());
	}

	private String getFullErrorMessage(Context context) {

		int errorCount = mErrorMessages.size();

		Resources gResources = context.getResources();
		StringBuilder fullMsgBuilder = new StringBuilder(gResources
				.getQuantityString(R.plurals.numberOfGeorssFailure, errorCount));

		int eCount = 0;
		for (Entry<String, String> entry : mErrorMessages.entrySet()) {
			eCount++;
			// With one error, the layer name follows the plural header directly. With more, each
			// name goes on its own numbered, indented line. Only layer names are shown; the
			// messages are stored but not printed.
			if (errorCount > 1) {
				fullMsgBuilder.append("\n");
				fullMsgBuilder.append('\t').append('\t').append(eCount)
						.append('.').append("\t");
			}
			fullMsgBuilder.append(entry.getKey());
		}
		return fullMsgBuilder.toString();
	}

	/**
	 * @param configAdapterLayer
	 * @return <code>true</code> if the synchronization period is exceeded or
	 *         the layer was never downloaded
	 */
	private boolean isExceedSyncPeriod(LayersItem configAdapterLayer) {

		// A null layer or name is treated as still fresh.
		if (configAdapterLayer == null || configAdapterLayer.getName() == null) {
			return false;
		}

		boolean isExceedSyncPeriod = false;
		long milliSecond = Calendar.getInstance().getTimeInMillis();

		Long downloadedTime = mDownloadedAtTimeMap.get(configAdapterLayer
				.getName());

		if (downloadedTime != null) {
			// getRefresh() is in seconds. For example, refresh 300 and a download 200000 ms ago
			// gives 200000 >= 300000, which is false, so the layer is not stale.
			isExceedSyncPeriod = milliSecond - downloadedTime >= configAdapterLayer
					.getRefresh() * 1000;
		} else {
			isExceedSyncPeriod = true;
		}

		return isExceedSyncPeriod;
	}

	/**
	 * @param visibleOverlayLayers
	 */
	private void refreshOnMapChanges(List<LayersItem> visibleOverlayLayers) {
		for (LayersItem layerItem : visibleOverlayLayers) {
			if (layerItem.getType().equalsIgnoreCase("georss")) {
				// removeRssLayer keeps the cached map objects and channel, so addRssLayer re-adds
				// the same objects.
				this.removeRssLayer(layerItem.getName());
				this.addRssLayer(layerItem,
						mGeoRssChannelMap.get(layerItem.getName()));
			}
		}
	}

	private void retryFailureGeoRssLayer() {

		for (Entry<String, Boolean> gRssSuccessEntry : mIsSuccessMap
				.entrySet()) {
			// Values are only ever stored as true or false, so unboxing never meets null. The
			// retry goes through the same cache check and does nothing while paused.
			if (!gRssSuccessEntry.getValue()
					&& mSelectedGeoRssLayers.contains(gRssSuccessEntry.getKey())) { // retry this layer

				initRssLayer(
						mGeoRssConfigLayerHashMap.get(gRssSuccessEntry
								.getKey()),
						llgHereMapUtils);
			}
		}
	}

	/**
	 * @param configAdapterLayer
	 * @param milliSeconds
	 */
	private void startHandler(LayersItem configAdapterLayer, long milliSeconds) {

		long delay = 0L;
		Long downloadedTime = mDownloadedAtTimeMap.get(configAdapterLayer
				.getName());

		// Delay is the part of the refresh period still left. For example, refresh 60 s,
		// downloaded at 1000000 and now 1030000 gives 60000 - 30000 = 30000 ms. With no download
		// recorded, the delay is 0.
		if (downloadedTime != null) {// check last download occurred or not.
			delay = configAdapterLayer.getRefresh() * 1000
					- (milliSeconds - downloadedTime);
		}

		if (mSelectedGeoRssLayers.contains(configAdapterLayer.getName())) {
			GeoRssRefreshHandler refreshHandler = mRefreshHandlerMap
					.get(configAdapterLayer.getName());

			// One handler per layer name, created once and reused.
			if (refreshHandler == null) {
				refreshHandler = new GeoRssRefreshHandler(this);
				mRefreshHandlerMap.put(configAdapterLayer.getName(),
						refreshHandler);
			}

			// Refreshes are scheduled only while UI updates are allowed.
			if (mCanUpdateUI) {
				refreshHandler.startHandler(configAdapterLayer, delay);
			}

		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, Long> getDownloadedAtTimeMap() {
		return mDownloadedAtTimeMap;
	}

	public GeoRssChannelParcelable getGeoRssChannelParcelable(String geoRssItem) {
		String rssLayerName;
		GeoRssChannel rssChannel;
		Set<String> rssLayerNames = mGeoRssChannelMap.keySet();
		for (Iterator<String> it = rssLayerNames.iterator(); it.hasNext();) {
			rssLayerName = it.next();
			rssChannel = mGeoRssChannelMap.get(rssLayerName);

			for (GeoRssItem layerRssItem : rssChannel.getRssItems()) {
				// Items are matched by toString(). The first match wins, in HashMap order. The
				// result is a new channel holding only that item; null is returned when nothing
				// matches.
				if (geoRssItem.equals(layerRssItem.toString())) {

					ArrayList<GeoRssItem> items = new ArrayList<GeoRssItem>();
					items.add(layerRssItem);
					rssChannel = new GeoRssChannel(rssChannel.getLayerName(),
							rssChannel.getTitle(), rssChannel.getLink(),
							rssChannel.getDescription(),
							rssChannel.getLanguage(),
							rssChannel.getLastBuildDate(),
							rssChannel.getImage(), items);

					return new GeoRssChannelParcelable(rssChannel);
				}
			}

		}

		return null;
	}

	/**
	 * @return the geoRssConfigLayerMap
	 */
	public HashMap<String, LayersItem> getGeoRssConfigLayerHashMap() {
		return mGeoRssConfigLayerHashMap;
	}

	/**
	 * @return the georssItems
	 */
	public ArrayList<GeoRssItem> getGeoRssItemsSelectedChannels() {

		ArrayList<GeoRssItem> georssItems = new ArrayList<GeoRssItem>();

		GeoRssChannel channel;
		for (String selectedGeoRssChannel : getSelectedGeoRssLayers()) {

			channel = mGeoRssChannelMap.get(selectedGeoRssChannel);
			// Selected layers with no cached channel, such as failed or still-loading ones, add
			// nothing.
			if (channel == null) {
				continue;
			}

			georssItems.addAll(channel.getRssItems());
		}

		return georssItems;
	}

	/**
	 * @return the isSuccessMap
	 */
	public HashMap<String, Boolean> getIsSuccessMap() {
		return mIsSuccessMap;
	}

	/**
	 * @return the llgHereMapUtils
	 */
	public LlgHereMapUtils getLlgHereMapUtils() {
		return llgHereMapUtils;
	}

	/**
	 * @return the mSelectedGeoRssLayers
	 */
	public ArrayList<String> getSelectedGeoRssLayers() {
		return mSelectedGeoRssLayers;
	}

	/**
	 * @param configAdapterLayer
	 * @param llgHereMapUtils
	 */
	public void initRssLayer(LayersItem configAdapterLayer,
			LlgHereMapUtils llgHereMapUtils) {
		// Never forces an update, and is a no-op while paused.
		if (isPaused) {
			return;
		}

		initRssLayer(configAdapterLayer, llgHereMapUtils, false);
	}

	@Override
	public boolean isSyncOperationPerformed() {
		// Tells the task whether this layer is paused.
		return isPaused;
	}

	/**
	 * Cancels all running or pending GeoRSS tasks.
	 */
	public void onDestroy() {
		GeoRssAsyncTask geoRssAsyncTask;
		for (String assyncTaskKey : mGeoRssAsyncTaskMap.keySet()) {
			geoRssAsyncTask = mGeoRssAsyncTaskMap.get(assyncTaskKey);
			if (geoRssAsyncTask != null
					&& (geoRssAsyncTask.getStatus() == AsyncTask.Status.RUNNING || geoRssAsyncTask
							.getStatus() == AsyncTask.Status.PENDING)) {
				// Only running or pending tasks are cancelled. The task map and refresh handlers
				// are left as they are.
				geoRssAsyncTask.cancel(true);
			}
		}
	}

	/**
	 * Called when progressing starts/stops.
	 * 
	 * @param state
	 *            {@link View#VISIBLE} to indicate the progress has started,
	 *            any other value to indicate it has stopped.
	 */
	@Override
	public void onGeoRssProgress(int state) {

		if (state == View.VISIBLE) {
			// Counts concurrent tasks so the indicator stays visible until all of them finish. For
			// example, two starts give 2, one stop gives 1 (still visible), and the second stop
			// gives 0 (GONE). A count at or below zero always maps to GONE.
			mInProcessCount++;
		} else {
			mInProcessCount--;
		}

		state = mInProcessCount <= 0 ? View.GONE : View.VISIBLE;
		mGeoRssLayerListener.onGeoRssProgress(state);
	}

	/**
	 * Callback method invoked when {@link GeoRssAsyncTask} fails to retrieve or
	 * parse a GeoRSS feed.
	 * 
	 * @param configAdapterLayer
	 * @param batExceptionMsg
	 */
	@Override
	public void onGeoRssTaskFailure(LayersItem configAdapterLayer,
			String batExceptionMsg) {
		// Recorded before refreshing the UI so the indicator includes this failure. The layer is
		// kept selected so onResume and the retry button fetch it again. No download time is
		// stored and no refresh is scheduled.
		mIsSuccessMap.put(configAdapterLayer.getName(), false);

		if (!mSelectedGeoRssLayers.contains(configAdapterLayer.getName())) {
			mSelectedGeoRssLayers.add(configAdapterLayer.getName());

		}
		mGeoRssLayerListener
				.refreshUIOnGeoRssLatestUpdate(atleastGotOneFailureLayer());
		mGeoRssAsyncTaskMap.remove(configAdapterLayer.getName());

		mGeoRssLayerListener.onGeoRssTaskFailure(configAdapterLayer,
				batExceptionMsg);
	}

	/**
	 * Callback method invoked when {@link GeoRssAsyncTask} successfully
	 * retrieves and parses a GeoRSS feed as a {@code GeoRssChannel}.
	 * 
	 * @param configAdapterLayer
	 * @param georssChannel
	 */
	@Override
	public void onGeoRssTaskSuccess(LayersItem configAdapterLayer,
			GeoRssChannel georssChannel) {

		// An empty feed leaves any earlier map objects and channel in place, yet still counts as a
		// success with a new download time.
		if (georssChannel.getRssItems().isEmpty()) {
			Toast.makeText(
					mContext,
					configAdapterLayer.getName()
							+ " : "
							+ mContext
									.getString(R.string.msg_nothing_to_present),
					Toast.LENGTH_LONG).show();
		} else {
			// Clearing first is needed because addRssLayer reuses objects cached under the same
			// name.
			clearRssLayer(configAdapterLayer);
			addRssLayer(configAdapterLayer, georssChannel);
		}

		mIsSuccessMap.put(configAdapterLayer.getName(), true);
		if (!mSelectedGeoRssLayers.contains(configAdapterLayer.getName())) {
			mSelectedGeoRssLayers.add(configAdapterLayer.getName());
		}

		// The same instant is stored and passed to startHandler, so the next refresh waits exactly
		// one full refresh period.
		long milliSeconds = Calendar.getInstance().getTimeInMillis();
		mDownloadedAtTimeMap.put(configAdapterLayer.getName(), milliSeconds);

		String timeStamp = DateTimeUtil.getTimeStamp(milliSeconds);

		mGeoRssLayerListener.onGeoRssTaskSuccess(timeStamp);
		mGeoRssLayerListener
				.refreshUIOnGeoRssLatestUpdate(atleastGotOneFailureLayer());

		startHandler(configAdapterLayer, milliSeconds);
	}

	public void onPause() {
		// Handlers stop but the selection is kept for onResume. Running tasks are not cancelled.
		// dismiss() fires the dismiss listener, which resets the dialog state.
		isPaused = true;

		if (mGeoRssTaskFailureAlert != null) {
			mGeoRssTaskFailureAlert.dismiss();
		}

		for (String handlerKey : mRefreshHandlerMap.keySet()) {

			mRefreshHandlerMap.get(handlerKey).stopHandler();
		}

	}

	public void onResume() {
		// Must be cleared first, because initRssLayer returns while paused. Layers with no stored
		// config are skipped by initRssLayer's null check.
		isPaused = false;
		LayersItem layerItem;
		for (String georssLayerName : mSelectedGeoRssLayers) {
			layerItem = mGeoRssConfigLayerHashMap.get(georssLayerName);
			initRssLayer(layerItem, llgHereMapUtils);
		}

	}

	/**
	 * @param context
	 * @param configLayerName
	 * @param batExceptionMsg
	 */
	public void presentGeoRssTaskFailure(final Context context,
			String configLayerName, String batExceptionMsg) {
		// A single dialog collects all failures until it is dismissed. mErrorMessages exists only
		// while the dialog does.
		if (mGeoRssTaskFailureAlert == null) {
			String dialogTitle = context
					.getString(R.string.title_dlg_georss_failure);

			String retryButtonTxt = context
					.getString(R.string.lbl_grorss_retry);

			String cancelButtonTxt = context.getString(android.R.string.cancel);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context);

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View dialogView = layoutInflater.inflate(
					R.layout.v_error_message_tv, null);

			mFullErrorMsgTv = (TextView) dialogView
					.findViewById(R.id.georss_msg_tv);

			// Back press cannot close it; only the buttons can.
			alertDialogBuilder.setCancelable(false).setTitle(dialogTitle)
					.setView(dialogView);
			mFullErrorMsgTv.setText("");
			alertDialogBuilder.setPositiveButton(retryButtonTxt,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (ConnectivityChangeReceiver.isOnline(context)) {
								retryFailureGeoRssLayer();
							} else {
								ThisDevice.askUserToWirelessSettings(context);
							}
						}
					});

			alertDialogBuilder.setNegativeButton(cancelButtonTxt, null);

			mErrorMessages = new HashMap<String, String>();

			// create alert dialog
			mGeoRssTaskFailureAlert = alertDialogBuilder.create();

			// show it

			if (llgFrag == null || llgFrag.getMainActivity() != null) {
				mGeoRssTaskFailureAlert.show();
			}

			mGeoRssTaskFailureAlert
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							mErrorMessages = null;
							mGeoRssTaskFailureAlert = null;

						}
					});

			mGeoRssTaskFailureAlert
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mErrorMessages = null;
							mGeoRssTaskFailureAlert = null;

						}
					});

			if (!mGeoRssTaskFailureAlert.isShowing()) {
				mGeoRssTaskFailureAlert = null;
			}
		}

		// Keyed on layer name, so a repeated failure of one layer replaces its earlier entry.
		mErrorMessages.put(configLayerName, batExceptionMsg);

		batExceptionMsg = getFullErrorMessage(context);
		mFullErrorMsgTv.setText(batExceptionMsg);
	}

	/**
	 * Removes the given GeoRSS layer from the map currently being used and
	 * stops its pending task and refresh handler.
	 */
	public void removeRssLayer(String uniqueLayerName) {

		List<MapObject> mapObjs = mGeoRssLayersMap.get(uniqueLayerName);
		if (mapObjs != null) {
			llgHereMapUtils.map.removeMapObjects(mapObjs);
		}

		GeoRssAsyncTask rssAsyncTask = mGeoRssAsyncTaskMap.get(uniqueLayerName);
		// The task entry is removed only when it was cancelled here.
		if (rssAsyncTask != null
				&& (rssAsyncTask.getStatus() == AsyncTask.Status.RUNNING || rssAsyncTask
						.getStatus() == AsyncTask.Status.PENDING)) {
			rssAsyncTask.cancel(true);
			mGeoRssAsyncTaskMap.remove(uniqueLayerName);
		}

		GeoRssRefreshHandler refreshHandler = mRefreshHandlerMap
				.get(uniqueLayerName);
		if (refreshHandler != null) {
			refreshHandler.stopHandler();
		}

		// The cached objects, channel and success flag are kept, so re-selecting within the
		// refresh period reuses them. A deselected failure no longer affects the indicator.
		mSelectedGeoRssLayers.remove(uniqueLayerName);

		mGeoRssLayerListener
				.refreshUIOnGeoRssLatestUpdate(atleastGotOneFailureLayer());
	}

	/**
	 * @param canUpdateUI
	 *            the canUpdateUI to set
	 */
	public void setCanUpdateUI(boolean canUpdateUI) {
		this.mCanUpdateUI = canUpdateUI;
	}

	/**
	 * Initiates a new {@code AsyncTask} instance which starts fetching and
	 * parsing of the feed content relative to the input {@code configAdapterLayer},
	 * unless cached content is still within its refresh period.
	 * 
	 * @param configAdapterLayer
	 *            configured layer object the information of GeoRSS layer
	 */
	public void initRssLayer(LayersItem configAdapterLayer,
			LlgHereMapUtils llgHereMapUtils, boolean bForceUpdate) {

		if (configAdapterLayer == null) {
			return;
		}

		if (configAdapterLayer.getName() == null) {
			return;
		}

		// Stored for all later map add and remove calls.
		this.llgHereMapUtils = llgHereMapUtils;

		boolean bExceedSyncPeriod = isExceedSyncPeriod(configAdapterLayer);

		LayersItem oldConfigLayer = mGeoRssConfigLayerHashMap
				.get(configAdapterLayer.getName());
		GeoRssChannel oldGeoRssChannel = mGeoRssChannelMap
				.get(configAdapterLayer.getName());

		// The cache is used only when a config and a channel exist and the period has not run out;
		// bForceUpdate skips it. The stored config is used, not the one passed in.
		if (!bForceUpdate && oldConfigLayer != null && oldGeoRssChannel != null
				&& !bExceedSyncPeriod) {

			addRssLayer(oldConfigLayer,
					mGeoRssChannelMap.get(oldConfigLayer.getName()));
			// Refresh is scheduled on every cache hit, so it also restarts after onPause.
			if (!mSelectedGeoRssLayers.contains(configAdapterLayer.getName())) {
				mSelectedGeoRssLayers.add(configAdapterLayer.getName());
				mGeoRssLayerListener
						.refreshUIOnGeoRssLatestUpdate(atleastGotOneFailureLayer());
			}
			long milliSeconds = Calendar.getInstance().getTimeInMillis();
			startHandler(configAdapterLayer, milliSeconds);
		} else {
			mGeoRssConfigLayerHashMap.put(configAdapterLayer.getName(),
					configAdapterLayer);
			// Execute 'GeoRssAsyncTask' to retrieve and parse GeoRSS feeds.
			GeoRssAsyncTask GeoRssAsyncTaskObj = new GeoRssAsyncTask(mContext,
					configAdapterLayer, this);
			GeoRssAsyncTaskObj.execute(configAdapterLayer.getUrl());

			mGeoRssAsyncTaskMap.put(configAdapterLayer.getName(),
					GeoRssAsyncTaskObj);

			// Stale includes never downloaded. The three-argument form is not blocked while
			// paused, but then it fetches without a toast.
			if (bExceedSyncPeriod && !isPaused) {
				Toast.makeText(mContext,
						mContext.getString(R.string.msg_updating_georss_layer)
								+ configAdapterLayer.getName(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Removes all visible GeoRSS layers from the map currently being used
	 * and resets the layer state.
	 */
	public void clearRssLayer() {

		// removeRssLayer never changes mGeoRssLayersMap, so iterating its keys here is safe from
		// concurrent modification.
		for (String rssLayerName : mGeoRssLayersMap.keySet()) {
			removeRssLayer(rssLayerName);
		}
		for (GeoRssAsyncTask rssAsyncTask : mGeoRssAsyncTaskMap.values()) {
			rssAsyncTask.cancel(true);
		}
		for (GeoRssRefreshHandler refreshHandler : mRefreshHandlerMap.values()) {
			refreshHandler.stopHandler();
		}
		mGeoRssChannelMap.clear();
		mGeoRssLayersMap.clear();
		mGeoRssConfigLayerHashMap.clear();
		mGeoRssAsyncTaskMap.clear();
		mDownloadedAtTimeMap.clear();
		mRefreshHandlerMap.clear();
		mSelectedGeoRssLayers.clear();
		mIsSuccessMap.clear();

		isPaused = false;
		// dismiss() also runs the dismiss listener, which nulls the dialog and its messages.
		if (mGeoRssTaskFailureAlert != null) {
			mGeoRssTaskFailureAlert.dismiss();
		}
	}

}

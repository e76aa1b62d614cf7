/*
 * Runs a layer synchronization against a spatial data service off the UI thread and reports the
 * outcome to a listener. On the standard path, doInBackground calls downloadData, which registers
 * the server credentials and, on success, runs doSynchronize; partner or cross-app requests go
 * straight to doSynchronize. doSynchronize starts the setup and seeds per-layer progress, then
 * pollSynchronize calls isDownloadComplete repeatedly until the service reports finished, a poll
 * error arrives or the task is cancelled. The callbacks share state through fields (downloadOk,
 * message, the layer counts and the progress map), and onPostExecute reads these to pick exactly
 * one listener method. LatLonGO.isSynchronizing is raised before the work and lowered in
 * onPostExecute or on cancellation.
 */
package com.zalrobex.llgsdk.config.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentialsResponse;
import com.zalrobex.latlongo.plugin.model.synchronize.LayersItem;
import com.zalrobex.latlongo.plugin.model.synchronize.SDMPollSynchronize;
import com.zalrobex.latlongo.plugin.model.synchronize.SDMSetupSynchronize;
import com.zalrobex.latlongo.plugin.sdmresponse.SDMErrorResponse;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LayersConnectAsync extends AsyncTask<String, String, String> {

	private static final String TAG = "LayersConnectAsync";

	// Member variables.
	private HashMap<String, Double> layerPercent = new HashMap<>();
	/**
	 * Names of layers whose final poll showed a transport or HTTP failure; written to preferences
	 * only when at least one layer failed.
	 */
	private Set<String> mLockedLayers;
	private Context context;
	private LayersConnectAsyncListener listener;
	/**
	 * Collects user-facing failure text across credential and poll callbacks; it stays null when
	 * the Context-only constructor is used.
	 */
	private StringBuilder message;
	private StringBuilder updatedLayerName = new StringBuilder();

	/**
	 * Both are set only when polling reports finished; otherwise they are still 0 when
	 * onDownloadComplete reads them.
	 */
	private int layersExpected;
	private int layersSuccessful;
	/**
	 * Set only for the curl 22 with HTTP 401 setup result; doInBackground returns it so that
	 * onPostExecute routes to onServerValidation.
	 */
	private String serverResponse = null;
	/**
	 * When true, the setup callback reports success without polling any layer, and the flag is
	 * passed on as completeOnServerValidation.
	 */
	private boolean setupSyncOnly;

	private String server;
	private String username;
	private String password;

	public interface LayersConnectAsyncListener {
		void onDownloadComplete(String message, int layersExpected,
								int layersSuccessful, boolean completeOnServerValidation);

		void onDownloadFail(String message);

		void onDownloadBegins();

		void onServerValidation();

		void onProgressUpdate(HashMap<String, Double> layerPercent);
	}

	public LayersConnectAsync(Context context) {
		mLockedLayers = new HashSet<>();
		this.context = context;
	}

	public LayersConnectAsync(String server, String username, String password, Context context,
							  LayersConnectAsyncListener listener, boolean serverValidateOnly) {
		mLockedLayers = new HashSet<>();
		this.context = context;
		this.setupSyncOnly = serverValidateOnly;
		this.message = new StringBuilder("");
		this.listener = listener;
		this.server = server;
		this.username = username;
		this.password = password;
	}

	/**
	 * Leaves server, username and password null, so on the non-partner path downloadData stops at
	 * its null check and the task ends in onDownloadFail.
	 */
	public LayersConnectAsync(Context context, LayersConnectAsyncListener listener,
							  boolean serverValidateOnly) {
		mLockedLayers = new HashSet<>();
		this.context = context;
		this.listener = listener;
		this.setupSyncOnly = serverValidateOnly;
		this.message = new StringBuilder("");
	}

	// return false if failed/interrupted
	private boolean doSynchronize() {
		// The flag is read right after setupSynchronize returns, so the result reflects only what
		// a callback set by then; the error callback leaves it false.
		AtomicBoolean synchronizeSuccessful = new AtomicBoolean(false);
		SpatialData.getInstance().setupSynchronize(synSetup -> {
			if (setupSyncOnly) {
				synchronizeSuccessful.set(true);
				return;
			}

			// Curl code 22 with HTTP 401 marks the server as not a valid admin server; success is
			// reported so the flow ends in onServerValidation rather than onDownloadFail.
			if ((synSetup.getCurlcode() == 22) && (synSetup.getHttpresponse() == 401)) {
				this.serverResponse = context.getString(R.string.not_valid_admin_server);
				synchronizeSuccessful.set(true);
				return;
			}

			List<String> newList = new ArrayList<>();
			for (LayersItem item : synSetup.getLayers()) {
				String layer = item.getName();
				newList.add(layer);
				// Seeds every listed layer at 0 so the listener sees all layers before the first
				// poll reports their percentages.
				layerPercent.put(layer, 0D);
			}

			// Raised before polling because a poll error is the only thing that clears it; its
			// value after pollSynchronize becomes this method's result.
			downloadOk = true;
			pollSynchronize();
			synchronizeSuccessful.set(downloadOk);
		}, sdmErrorResponse -> synchronizeSuccessful.set(false));
		return synchronizeSuccessful.get();
	}

	private boolean downloadOk;

	/**
	 * Needs all three credentials, and any null sets downloadOk false without contacting the
	 * server. The outcome is delivered only through downloadOk and message.
	 */
	private void downloadData() {
		String server = this.server;
		String username = this.username;
		String password = this.password;

		if (server==null || username==null || password==null) {
			downloadOk = false;
			return;
		}

		String prefix = server.length()>8 ? server.substring(0, 8) : "";
		if (prefix.equalsIgnoreCase("https://")) {
			this.server = this.server.replaceFirst(prefix, "");
		}

		SDMCredentials credentials = new SDMCredentials();
		credentials.setServer(this.server);
		credentials.setUsername(username);
		credentials.setPassword(password);

		SpatialData.getInstance().setCredentials(credentials, (success) -> {
			if (success.getSuccess())
				downloadOk = doSynchronize();
			else {
				message.append(context.getString(R.string.msg_creds_unsuccessful)).append(" ");
				// A nonzero curl code means a transport failure and its message is reported; only
				// when it is 0 is the HTTP status turned into text, for example 401 gives the
				// wrong-username-or-password message.
				int curlCode = success.getCurlcode();
				if (curlCode!=0) {
					String curMessage = success.getCurlmessage();
					message.append(String.format(context.getString(R.string.msg_server_curl), curMessage, curlCode));
				} else {
					int sdmResponse = success.getHttpresponse();
					String sdmMessage = messageForHttpResponse(sdmResponse);
					message.append(String.format(context.getString(R.string.msg_server_response), sdmMessage, sdmResponse));
				}
				downloadOk = false;
			}
		}, (sdmError)-> {
			downloadOk = false;
		});
	}

	/**
	 * One poll of the synchronization. It returns true when the service reports finished or the
	 * poll fails, which ends the loop in pollSynchronize; otherwise it publishes progress and
	 * returns false.
	 */
	private boolean isDownloadComplete() {
		AtomicBoolean complete = new AtomicBoolean(false);
		SpatialData.getInstance().pollSynchronize(pollShc -> {
			if (pollShc.getFinished()) {
				List<LayersItem> layers = pollShc.getLayers();
				layersExpected = layers.size();
				layersSuccessful = 0;

				for (LayersItem item : layers) {
					int curlCode = item.getCurlcode();
					int sdmResponse = item.getHttpresponse();
					// HTTP 416 counts as success alongside any 2xx status. For example, curl 0
					// with 416 is counted, while curl 0 with 404 appends the layer name and an
					// https line and locks the layer.
					boolean error = sdmResponse != 416 && (sdmResponse < 200 || sdmResponse > 299);

					if (curlCode==0 && !error) {
						layersSuccessful++;
					} else {
						message.append(String.format(context.getString(R.string.msg_downloaded_layer), item.getName()));
						if (curlCode > 0) {
							message.append(String.format("tcp: %s(%d)\n", item.getCurlmessage(), curlCode));
						}
						if (error) {
							String sdmMessage = messageForHttpResponse(sdmResponse);
							message.append(String.format("https: %s(%s)\n\n", sdmMessage, sdmResponse));
						}
						mLockedLayers.add(item.getName());
					}
				}

				LlgSharedPreferences sharedPrefrences = LlgSharedPreferences.getInstance(context);

				Trace.d(TAG, "Layers: " + String.format("Expect %d, Got %d",
						layersExpected, layersSuccessful));
				// With 3 expected and 2 successful, the summary is appended and the failed name is
				// saved as locked; when every layer succeeds, the stored locked set is cleared
				// with null.
				if (layersSuccessful < layersExpected) {
					String msg = String.format(context.getString(R.string.msg_layers_expected_downloaded_successfully),
							layersSuccessful, layersExpected);
					message.append(msg);
					sharedPrefrences.setLockedLayers(mLockedLayers);
				} else {
					sharedPrefrences.setLockedLayers(null);
				}

				SpatialData.getInstance().applySynchronize();

				complete.set(true);
			} else {
				for (LayersItem item : pollShc.getLayers()) {
					String layerName = item.getName();
					double perInLong = item.getPercentage();

					// publishProgress runs once per layer, and onProgressUpdate ignores its string
					// argument and sends the whole map.
					updatedLayerName.setLength(0);
					updatedLayerName.append(layerName);
					layerPercent.put(layerName, perInLong);
					publishProgress(String.valueOf(perInLong));
				}

				complete.set(false);
			}
		}, sdmError -> {
			// A poll error fails the download and returns true, so the poll loop stops.
			downloadOk = false;
			complete.set(true);
		});
		return complete.get();
	}

	// Polls until the download is complete or the task is cancelled
	private void pollSynchronize() {
		// Each unfinished poll is followed immediately by another; cancellation is checked only
		// between polls and lowers the global synchronizing flag early.
		while (!isDownloadComplete()) {
			if (isCancelled()) {
				LatLonGO.isSynchronizing = false;
				return;
			}
		}
	}

	/**
	 * Maps an HTTP status to localized text for the failure message; any unlisted code, such as
	 * 422, returns the unknown message. 401 and 403 map to credential and license messages, and
	 * 416 returns a fixed English string.
	 */
	public String messageForHttpResponse(int statusCode) {
		switch(statusCode) {
			// Information
			case 100: // Continue
				return context.getString(R.string.msg_continue);
			case 101: // Switching Protocols
				return context.getString(R.string.msg_switching_protocols);

			// Successful
			case 200: // All Ok - Proceed
				return context.getString(R.string.msg_all_ok_proceed);
			case 201: // Created
				return context.getString(R.string.msg_created);
			case 202: // Accepted
				return context.getString(R.string.msg_accepted);
			case 203: // Non-Authoritative Information
				return context.getString(R.string.msg_non_authoritative_information);
			case 204: // No Content
				return context.getString(R.string.msg_no_content);
			case 205: // Reset Content
				return context.getString(R.string.msg_reset_content);
			case 206: // Partial Content
				return context.getString(R.string.msg_partial_content);

			// Redirection
			case 300: // Multiple Choices
				return context.getString(R.string.msg_multiple_choices);
			case 301: // Moved Permanently
				return context.getString(R.string.msg_moved_permanently);
			case 302: // Moved Temporarily
				return context.getString(R.string.msg_moved_temporarily);
			case 303: // See Other
				return context.getString(R.string.msg_see_other);
			case 304: // Not Modified
				return context.getString(R.string.msg_not_modified);
			case 305: // Use Proxy
				return context.getString(R.string.msg_use_proxy);

			// Client Error
			case 400: // Bad Request
				return context.getString(R.string.msg_bad_request);
			case 401: // Unauthorized
				return context.getString(R.string.msg_username_or_password_is_wrong);
			case 402: // Payment Required
				return context.getString(R.string.msg_payment_required);
			case 403: // Forbidden
				return context.getString(R.string.msg_no_more_licenses_available);
			case 404: // Not Found
				return context.getString(R.string.msg_not_found);
			case 405: // Method Not Allowed
				return context.getString(R.string.msg_method_not_allowed);
			case 406: // Not Acceptable
				return context.getString(R.string.msg_not_acceptable);
			case 407: // Proxy Authentication Required
				return context.getString(R.string.msg_proxy_authentication_required);
			case 408: // Request Time-out
				return context.getString(R.string.msg_request_time_out);
			case 409: // Conflict
				return context.getString(R.string.msg_conflict);
			case 410: // Gone
				return context.getString(R.string.msg_gone);
			case 411: // Length Required
				return context.getString(R.string.msg_length_required);
			case 412: // Precondition Failed
				return context.getString(R.string.msg_precondition_failed);
			case 413: // Request Entity Too Large
				return context.getString(R.string.msg_request_entity_too_large);
			case 414: // Request-URI Too Large
				return context.getString(R.string.msg_request_uri_too_large);
			case 415: // Unsupported Media Type
				return context.getString(R.string.msg_unsupported_media_type);
			case 416: // Resource already downloaded
				return "Resource already downloaded";
			case 423: // Server locked
				return context.getString(R.string.msg_resource_locked);

			// Server Error 5xx
			case 500: // Internal Server Error
				return context.getString(R.string.msg_something_wrong_on_the_server_end);
			case 501: // Not Implemented
				return context.getString(R.string.msg_not_implemented);
			case 502: // Bad Gateway
				return context.getString(R.string.msg_bad_gateway);
			case 503: // Service Unavailable
				return context.getString(R.string.msg_service_unavailable);
			case 504: // Gateway Time-out
				return context.getString(R.string.msg_gateway_time_out);
			case 505: // HTTP Version not supported
				return context.getString(R.string.msg_http_version_not_supported);
		}

		return context.getString(R.string.msg_unknown);
	}

	@Override
	protected void onPreExecute() {
		LatLonGO.isSynchronizing = true;
		listener.onDownloadBegins();
	}

	@Override
	protected String doInBackground(String... params) {
		// Partner and cross-app requests synchronize without setting credentials; all other
		// requests go through downloadData first.
		if (LlgConstants.isThirdPartyPartnerSpecific() || LlgConstants.isRequestFromAnotherApp()) {
			downloadOk = doSynchronize();
		} else {
			downloadData();
		}

		// Returns non-null only in the not-valid-admin-server case; every other outcome travels
		// through downloadOk and message.
		return (serverResponse != null && serverResponse.equalsIgnoreCase(context.getString(R.string.not_valid_admin_server))) ?
				serverResponse : null;
	}

	@Override
	protected void onPostExecute(String result) {
		LatLonGO.isSynchronizing = false;

		// Server validation takes priority over failure, and failure takes priority over
		// completion.
		if (result != null && result.equalsIgnoreCase(context.getString(R.string.not_valid_admin_server)))
			listener.onServerValidation();
		else if (!downloadOk) {
			listener.onDownloadFail(message.toString());
		} else {
			listener.onDownloadComplete(message.toString(), layersExpected, layersSuccessful, setupSyncOnly);
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		listener.onProgressUpdate(layerPercent);
	}
}

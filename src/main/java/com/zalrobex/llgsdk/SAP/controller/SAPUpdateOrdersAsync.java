package com.zalrobex.llgsdk.SAP.controller;

import android.os.AsyncTask;

/**
 * Refreshes orders through SAPOrdersDialogPrepare on a worker thread, then notifies the listener
 * on the UI thread.
 */
public class SAPUpdateOrdersAsync extends AsyncTask<Void, Void, String> {
	public interface SAPUpdateOrdersAsyncListener {
		void onSAPUpdateOrdersComplete(String error_mess);
	}

	private SAPUpdateOrdersAsyncListener listener;
	private SAPOrdersDialogPrepare sapOrdersDialogPrepare;

	public SAPUpdateOrdersAsync(SAPOrdersDialogPrepare theSAPOrdersDialogPrepare, SAPUpdateOrdersAsyncListener theListener) {
		listener = theListener;
		sapOrdersDialogPrepare = theSAPOrdersDialogPrepare;
	}

	@Override
	protected String doInBackground(Void... nothingArr) {
		sapOrdersDialogPrepare.updateOrders();
		// The listener always receives null here. Failures inside updateOrders are not passed on.
		String errMessage = null ;
		return errMessage ;
	}

	@Override
	protected void onPostExecute(String errMessage) {
		listener.onSAPUpdateOrdersComplete(errMessage);
	}
}

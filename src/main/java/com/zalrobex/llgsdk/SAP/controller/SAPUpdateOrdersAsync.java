/*
 * Runs SAPOrdersDialogPrepare.updateOrders on a background thread and hands the outcome to the
 * listener on the UI thread through onPostExecute.
 */
package com.zalrobex.llgsdk.SAP.controller;

import android.os.AsyncTask;

public class SAPUpdateOrdersAsync extends AsyncTask<Void, Void, String> {
	public interface SAPUpdateOrdersAsyncListener {
		void onSAPUpdateOrdersComplete(String error_mess);
	}

	private SAPUpdateOrdersAsyncListener listener;
	private SAPOrdersDialogPrepare sapOrdersDialogPrepare;

	/**
	 * Both arguments are used without null checks: the preparer in doInBackground and the listener
	 * in onPostExecute.
	 */
	public SAPUpdateOrdersAsync(SAPOrdersDialogPrepare theSAPOrdersDialogPrepare, SAPUpdateOrdersAsyncListener theListener) {
		listener = theListener;
		sapOrdersDialogPrepare = theSAPOrdersDialogPrepare;
	}

	@Override
	protected String doInBackground(Void... nothingArr) {
		// The listener receives null on success and a message when the orders could not be updated.
		String errMessage = sapOrdersDialogPrepare.updateOrders() ? null : "Could not update the SAP orders" ;
		return errMessage ;
	}

	@Override
	protected void onPostExecute(String errMessage) {
		listener.onSAPUpdateOrdersComplete(errMessage);
	}
}

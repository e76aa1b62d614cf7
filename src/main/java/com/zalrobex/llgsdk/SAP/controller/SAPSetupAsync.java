/*
 * Checks the user, password, server and port through SAPAdapter.checkCredentials on a background
 * thread and passes the resulting message to the listener on the UI thread, where an empty message
 * means the credentials were accepted.
 */
package com.zalrobex.llgsdk.SAP.controller;

import android.os.AsyncTask;

import com.zalrobex.llgsdk.SAP.util.SAPAdapter;

public class SAPSetupAsync extends AsyncTask<String, Void, String> {
	public interface SAPSetupAsyncListener {
		void onSAPSetupComplete(String error_mess);
	}
	
	private SAPSetupAsyncListener listener;
	
	public SAPSetupAsync(SAPSetupAsyncListener theListener) {
		listener = theListener;
	}
	
	@Override
	protected String doInBackground(String... sapCredentials) {
		// execute must be given at least four strings, read here as user, password, server and
		// port in that order.
		String ret_val = SAPAdapter.sharedInstance().checkCredentials(sapCredentials[0], sapCredentials[1], sapCredentials[2], sapCredentials[3]);
		// Keeps the listener's argument non-null, so an empty string is the only success value it
		// sees.
		if(ret_val == null) {
			ret_val = "";
		}
		return ret_val;
	}
	
	@Override
	protected void onPostExecute(String error_mess) {
		listener.onSAPSetupComplete(error_mess);
	}
}

package com.zalrobex.llgsdk.pro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrobex.llgsdk.application.ApplicationActivity;

/**
 * Sign-in step of the Pro edition. LatLonGOPROActivity has already set isLoginWithPro, which makes
 * the login use the Pro server, so this screen goes on to the map activity as the other editions
 * do.
 */
public class LatLonGOPROSignInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent newIntent = new Intent(LatLonGOPROSignInActivity.this, ApplicationActivity.class);
		startActivity(newIntent);
		finish();
	}
}

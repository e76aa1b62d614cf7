/*
 * Presents a chooser between the Demo, Pro and Enterprise editions, or skips it when the launch
 * preference says the app has run before. onCreate first calls checkLaunchInfo, then inflates the
 * layout, fills the three details texts with tablet or small-screen wording and routes all six
 * clickable views to onClick. Header clicks only change visibility, while login clicks set the two
 * static edition flags, open the next screen and finish this one. Pro leads to
 * LatLonGOPROSignInActivity, and Demo and Enterprise lead to ApplicationActivity.
 */
package com.zalrobex.llgsdk.pro.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.application.ApplicationActivity;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

/**
 * Acts as its own click listener, so onClick tells the six views apart only by view id.
 */
public class LatLonGOPROActivity extends Activity implements View.OnClickListener {
	/**
	 * Details texts, one per edition; onCreate picks their wording by screen size.
	 */
	private TextView llgDemoDetails;
	private TextView llgProDetails;
	private TextView llgEnterpriseDetails;

	/**
	 * Login views, each shown and hidden together with its edition's details text.
	 */
	private TextView demoLogin;
	private TextView proLogin;
	private TextView enterpriseLogin;

	/**
	 * Preferences file that checkLaunchInfo reads for the hasLaunched key.
	 */
	public static final String PREFS_NAME = "ProLoginFile";

	/**
	 * This Boolean value
	 * identifies whether the user is logged into the PRO Edition or not
	 * Note: It wouldn't be effective through APP Lifecycle
	 */
	public static boolean isLoginWithPro;
	/**
	 * Set true only by the Enterprise login. Every login click writes both flags, so afterwards at
	 * most one of them is true, and Demo leaves both false.
	 */
	public static boolean isLoginWithEnterprise;

	/**
	 * Skips the chooser on later launches. When "hasLaunched" is true in the ProLoginFile
	 * preferences, it goes straight to ApplicationActivity. A missing key reads as false, so the
	 * chooser shows.
	 */
	private void checkLaunchInfo() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		if (settings.getBoolean("hasLaunched", false)) {
			Intent newIntent = new Intent(LatLonGOPROActivity.this, ApplicationActivity.class);
			startActivity(newIntent);
			// Finishing removes the chooser from the back stack, so Back from ApplicationActivity
			// does not return to it.
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A header click toggles its own details and login pair by isShown and hides the other two
		// pairs, so at most one edition stays open. For example, clicking Pro while Demo is open
		// closes Demo and opens Pro, and clicking Pro again closes it.
		if (id == R.id.lbl_llg_demo) {
			if (llgDemoDetails.isShown()){
				llgDemoDetails.setVisibility(View.GONE);
				demoLogin.setVisibility(View.GONE);
			}
			else{
				llgDemoDetails.setVisibility(View.VISIBLE);
				demoLogin.setVisibility(View.VISIBLE);
			}
			llgProDetails.setVisibility(View.GONE);
			proLogin.setVisibility(View.GONE);
			llgEnterpriseDetails.setVisibility(View.GONE);
			enterpriseLogin.setVisibility(View.GONE);
		} else if (id == R.id.lbl_llg_pro) {
			if (llgProDetails.isShown()){
				llgProDetails.setVisibility(View.GONE);
				proLogin.setVisibility(View.GONE);
			}
			else{
				llgProDetails.setVisibility(View.VISIBLE);
				proLogin.setVisibility(View.VISIBLE);
			}
			llgDemoDetails.setVisibility(View.GONE);
			demoLogin.setVisibility(View.GONE);
			llgEnterpriseDetails.setVisibility(View.GONE);
			enterpriseLogin.setVisibility(View.GONE);
		} else if (id == R.id.lbl_llg_enterprise) {
			if (llgEnterpriseDetails.isShown()){
				llgEnterpriseDetails.setVisibility(View.GONE);
				enterpriseLogin.setVisibility(View.GONE);
			}
			else{
				llgEnterpriseDetails.setVisibility(View.VISIBLE);
				enterpriseLogin.setVisibility(View.VISIBLE);
			}
			llgProDetails.setVisibility(View.GONE);
			llgDemoDetails.setVisibility(View.GONE);
			demoLogin.setVisibility(View.GONE);
			proLogin.setVisibility(View.GONE);
		} else if (id == R.id.login_llg_demo) {
			// Demo clears both flags before opening ApplicationActivity.
			isLoginWithPro = false;
			isLoginWithEnterprise = false;
			Intent demoActivity = new Intent(LatLonGOPROActivity.this, ApplicationActivity.class);
			startActivity(demoActivity);
			finish();
		} else if (id == R.id.login_llg_pro) {
			isLoginWithPro = true;
			isLoginWithEnterprise = false;
			// Only Pro goes through the sign-in screen. Demo and Enterprise open ApplicationActivity
			// directly.
			Intent newIntent = new Intent(LatLonGOPROActivity.this, LatLonGOPROSignInActivity.class);
			startActivity(newIntent);
			finish();
		} else if (id == R.id.login_llg_enterprise) {
			isLoginWithPro = false;
			isLoginWithEnterprise = true;
			Intent enterpriseActivity = new Intent(LatLonGOPROActivity.this, ApplicationActivity.class);
			startActivity(enterpriseActivity);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() inside checkLaunchInfo only schedules the close, so the rest of onCreate still
		// runs even when it forwards to ApplicationActivity.
		checkLaunchInfo();
		setContentView(R.layout.latlongo_pro_main_activity);

		// Make Portrait only if this runs in small screen device option is set on
		if (getResources().getBoolean(R.bool.portrait_only))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Button lbl_demo = (Button) findViewById(R.id.lbl_llg_demo);
		Button lbl_pro = (Button) findViewById(R.id.lbl_llg_pro);
		Button lbl_enterprise = (Button) findViewById(R.id.lbl_llg_enterprise);
		llgDemoDetails =  (TextView) findViewById(R.id.details_llg_demo);
		// The Demo pair is made visible here, so the chooser opens with Demo expanded and the
		// first Demo click collapses it.
		llgDemoDetails.setVisibility(View.VISIBLE);
		llgProDetails =  (TextView) findViewById(R.id.details_llg_pro);
		llgEnterpriseDetails =  (TextView) findViewById(R.id.details_llg_enterprise);
		demoLogin = (TextView) findViewById(R.id.login_llg_demo);
		demoLogin.setVisibility(View.VISIBLE);
		proLogin = (TextView) findViewById(R.id.login_llg_pro);
		enterpriseLogin = (TextView) findViewById(R.id.login_llg_enterprise);

		// Tablets get the tablet strings for all three details texts, and every other device gets
		// the small-screen ones.
		if (ThisDevice.isTablet(this.getApplicationContext())) {
			llgDemoDetails.setText(R.string.msg_llg_demo_details_tablet);
			llgProDetails.setText(R.string.msg_llg_pro_details_tablet);
			llgEnterpriseDetails.setText(R.string.msg_llg_enterprise_details_tablet);
		} else {
			llgDemoDetails.setText(R.string.msg_llg_demo_details_small_screen);
			llgProDetails.setText(R.string.msg_llg_pro_details_small_screen);
			llgEnterpriseDetails.setText(R.string.msg_llg_enterprise_details_small_screen);
		}

		// Setup Listeners
		lbl_demo.setOnClickListener(this);
		lbl_pro.setOnClickListener(this);
		lbl_enterprise.setOnClickListener(this);
		demoLogin.setOnClickListener(this);
		proLogin.setOnClickListener(this);
		enterpriseLogin.setOnClickListener(this);
	}
}

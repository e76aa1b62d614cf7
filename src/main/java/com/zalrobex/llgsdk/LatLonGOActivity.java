/*
 * Embeds the map screen in a host AppCompatActivity without being an Activity itself. The host
 * calls onCreate, the lifecycle methods, key and back handling and permission results, and these
 * are passed on to the LatLonGO fragment once init has found it. onCreate first tears down any
 * layout left in the static view field, then inflates activity_here_main under the SDK theme and
 * picks the permission listener. onDestroy clears the fragment reference, the static view and the
 * static listener, so the next onCreate or onResume inflates from scratch.
 */
package com.zalrobex.llgsdk;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.util.util.Trace;

public class LatLonGOActivity
{

    /**
     * Used only as the parent for layout params; the inflated view is not attached to it.
     */
    private ViewGroup container;
    /**
     * Static, so onCreate can detach the previous layout before inflating again; cleared in
     * onDestroy.
     */
    private static View view;
    /**
     * Set by init from the fragment manager; it stays null if inflation fails, which is why the
     * forwarding methods check it first.
     */
    private LatLonGO mLlgFrag = null;
    private AppCompatActivity appCompatActivity;
    private PermissionsObserveListener mPermissionsObserveListener;
    public static OnCompleteListener listener;


    public interface PermissionsObserveListener
    {
        void onObservePermissionResult(int requestCode, int grantResult);
    }

    public LatLonGOActivity(AppCompatActivity dialogFragmentOnCreate)
    {
        appCompatActivity = dialogFragmentOnCreate;
    }
    private View addMapView()
    {
        LayoutInflater inflater = (LayoutInflater) appCompatActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
          /*This is done to have customized style....*/
        Context contextThemeWrapper = new ContextThemeWrapper(LlgSdkSharedData.sdkActivity, R.style.LatlongoAppTheme_NoActionBar_LatLonGo);
        // Cloning the inflater over a ContextThemeWrapper on LlgSdkSharedData.sdkActivity makes
        // the inflated views use the SDK theme whatever the host's theme is.
        inflater = inflater.cloneInContext(contextThemeWrapper);
        try
        {
            // The result goes into the static field before init runs, so a failing init still
            // leaves the inflated view to be returned. A failing inflate leaves whatever view was
            // there before.
            view = inflater.inflate(R.layout.activity_here_main, container, false);
            init(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }
    private void init(View view)
    {
        DrawerLayout dl = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // Locked closed, the drawer cannot be swiped open.
        dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        LinearLayout nhm = (LinearLayout) view.findViewById(R.id.nav_header_main);
        NavigationView nv = (NavigationView) view.findViewById(R.id.nav_view);
        mLlgFrag = (LatLonGO) appCompatActivity
                .getFragmentManager().findFragmentById(R.id.mapfragment);
        mLlgFrag.setHasOptionsMenu(true);
        mLlgFrag.initNavigationDrawer(view);
        if (LlgConstants.isThirdPartyPartnerSpecific()) {
            nhm.setVisibility(View.GONE);
            nv.post(() -> {
                // 60dp in pixels, e.g. 120 at a density of 2.0, cast down to an int for the drawer
                // width.
                float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, appCompatActivity.getResources().getDisplayMetrics());
                DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) nv.getLayoutParams();
                lp.width = (int)pixel;
                nv.setLayoutParams(lp);
            });
        }

    }


    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if(mLlgFrag!=null)
        mLlgFrag.onDispatchKeyEvent(event);
        // Returns true even with no fragment, so the host treats every key event as handled.
        return true;
    }
    public void onBackPressed() {
        if(mLlgFrag!=null)
            mLlgFrag.onBackPressed();
    }

    public View onCreate(Activity activity, OnCompleteListener listener, ViewGroup container) {
        // A view surviving from an earlier onCreate is taken apart first: its map fragment is
        // removed and it is detached from its parent before a new layout is inflated.
        if (view != null)
        {
            Trace.d(LatLonGOActivity.class.getSimpleName(), "LatLonGOActivity onCreate method");
            ViewGroup parent = (ViewGroup) view.getParent();
            AndroidXMapFragment mapFragment = (AndroidXMapFragment) appCompatActivity.getSupportFragmentManager().findFragmentById(R.id.mapfragment);

            if (mapFragment != null)
            {
                FragmentTransaction ft = appCompatActivity.getSupportFragmentManager().beginTransaction();
                ft.remove(mapFragment);
                // commit schedules the removal rather than running it at once.
                ft.commit();
            }

            if (parent != null)
            {
                parent.removeView(view);
            }
        }
        // The listener field is static, so each onCreate replaces the one every instance sees.
        this.listener = listener;
        this.container = container;

        activity.setTheme(R.style.LatlongoAppTheme_NoActionBar_LatLonGo);
        view = addMapView();
        try
        {

            if (mLlgFrag != null)
            {
                try
                {
                    mPermissionsObserveListener = (PermissionsObserveListener) mLlgFrag;
                }

                catch (ClassCastException e)
                {
                    throw new ClassCastException(this.toString()
                            + " must implement PermissionsObserveListener");
                }
            }

            else
            {
                try
                {
                    mPermissionsObserveListener = (PermissionsObserveListener) this;
                }

                catch (ClassCastException e)
                {
                    throw new ClassCastException(this.toString()
                            + " must implement PermissionsObserveListener");
                }
            }

        }

        catch (Exception e)
        {
            // A ClassCastException thrown above ends here and is only printed, so onCreate still
            // returns the view and the permission listener keeps its earlier value.
            e.printStackTrace();
        }
        return view;

    }

    public void onDestroy() {
        if (mLlgFrag != null)
        {
            mLlgFrag = null;
        }
        // With the static view cleared, the next onCreate skips the teardown.
        view = null;
        listener = null;

    }

    public void onPause() {
        if(mLlgFrag!=null)
            mLlgFrag.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {

        if (mPermissionsObserveListener != null)
        {
            try
            {
                // Only the first grant result is passed on; an empty grantResults array raises the
                // caught exception, so the listener is not called.
                mPermissionsObserveListener.onObservePermissionResult(requestCode, grantResults[0]);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }

        }
    }

    public void onResume() {
        // Re-inflates when neither a fragment reference nor a layout is held; the new view lands
        // in the static field.
        if (mLlgFrag == null && view == null)
            addMapView();
    }
}

package com.zalrobex.llgsdk.mapfragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.LatLonGOActivity;
import com.zalrobex.llgsdk.sdkframelayout.misc.LlgSdkSharedData;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.util.util.Trace;

public class LatLonGOMapFragment extends Fragment 
{
	
	private View mLlgActivityView;
	
	public int currentMenuMode=0;
	
	/**
	 * This is static, so one listener is shared by all instances. The latest constructor or
	 * newInstance call replaces it for every fragment.
	 */
	private static OnCompleteListener mOnCompleteListener;
	
	public LatLonGOMapFragment(OnCompleteListener onCompleteListener)
	{
		mOnCompleteListener=onCompleteListener;
	}
    /**
     * Forwards a key event to the wrapped LatLonGO activity
     * @param TheKey
     */
    public void dispatchKeyEvent(KeyEvent TheKey) {
        // Key events are dropped until onCreateView has created the wrapped activity.
        if (mLatLonGOActivity != null ) {
        	mLatLonGOActivity.dispatchKeyEvent(TheKey);
        }
    }

    /**
     * Forwards the hardware Back Key press to the wrapped LatLonGO activity
     */
	public void onBackPressed() {
        if (mLatLonGOActivity != null ) {
        	mLatLonGOActivity.onBackPressed();
        }
    }
	
	/**
	 * The no-argument constructor is used by newInstance, which sets the listener statically,
	 * and by the system when it restores the fragment.
	 */
	public LatLonGOMapFragment()
	{
	}
	
	/**
	 * Creates a new map fragment that reports to the given listener
	 * @param onCompleteListener
	 * @return
	 */
	public static LatLonGOMapFragment newInstance(OnCompleteListener onCompleteListener)
	{
		mOnCompleteListener=onCompleteListener;

		LatLonGOMapFragment latLonFragment = new LatLonGOMapFragment();
        return latLonFragment;
	}
    
    private View latLonGOActivityView;
    
    private LatLonGOActivity mLatLonGOActivity = null;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		 // A view from an earlier onCreateView may still be attached to its old parent. It is
		 // detached before a new one is built.
		 if(latLonGOActivityView!=null)
		 {
			 ViewGroup myViewGroup = (ViewGroup) latLonGOActivityView.getParent();
			 
			 if(myViewGroup!=null)
			 {
				 myViewGroup.removeView(latLonGOActivityView);
			 }	
		 }

		// A new wrapped activity is created on every onCreateView, and the previous one is no
		// longer referenced.
		mLatLonGOActivity = new LatLonGOActivity(LlgSdkSharedData.sdkActivity);
		 
		latLonGOActivityView = mLatLonGOActivity.onCreate(getActivity(),mOnCompleteListener,container);		
		 
		 // If the new view is null, the earlier view is returned instead.
		 if(latLonGOActivityView!=null)
		 {
			 mLlgActivityView = latLonGOActivityView;
		 }
		 Trace.d(LatLonGOMapFragment.class.getSimpleName(),"latLonGOActivityView"+mLlgActivityView);

		//set has menu
		setHasOptionsMenu(true);
		
		return mLlgActivityView;
	}
	
    @Override
    public void onPause() 
    {
    	// The wrapped activity is paused before the fragment's own onPause.
    	if(mLatLonGOActivity!=null)
    	{
    		mLatLonGOActivity.onPause();
    	}
        super.onPause();
    }
    
    
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		
	       if(mLatLonGOActivity!=null)
	       {
	    	mLatLonGOActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
	       }
	}
}

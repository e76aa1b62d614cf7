package com.zalrobex.llgsdk.util.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * A system UI hider. This class is used to to hide and show system user
 * interfaces (such as the status bar and the navigation bar) on devices
 * running Android 3.0 (Honeycomb) and up.
 *
 * @see SystemUiHider
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemUiHiderHoneycomb extends SystemUiHiderBase {
	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when showing the
	 * system UI.
	 */
	private int mShowFlags = 0;

	/**
	 * Flags for {@link View#setSystemUiVisibility(int)} to use when hiding the
	 * system UI.
	 */
	private int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	/**
	 * Flags to test against the first parameter in
	 * {@link android.view.View.OnSystemUiVisibilityChangeListener
	 * #onSystemUiVisibilityChange(int)} to determine the system UI visibility
	 * state.
	 */
	private int mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	/**
	 * Whether or not the system UI is currently visible. This is cached from
	 * {@link android.view.View.OnSystemUiVisibilityChangeListener}.
	 */
	private boolean mVisible = true;

	/**
	 * Constructor not intended to be called by clients.
	 */
	protected SystemUiHiderHoneycomb(Activity activity, View anchorView, int flags) {
		super(activity, anchorView, flags);

		// 0x2: the client requested fullscreen.
		if ((mFlags & 0x2) != 0) {
			// If the client requested fullscreen, add flags relevant to hiding
			// the status bar. Note that some of these constants are new as of
			// API 16 (Jelly Bean). It is safe to use them, as they are inlined
			// at compile-time and do nothing on pre-Jelly Bean devices.
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			// FULLSCREEN hides the status bar. LAYOUT_FULLSCREEN is in both the show and hide
			// sets, so the content layout is the same in either state.
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		// 0x6: the client requested fullscreen or hiding the navigation.
		if ((mFlags & 0x6) != 0) {
			// If the client requested hiding navigation, add relevant flags.
			mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			// The 0x6 mask includes 0x2, so a fullscreen request also hides navigation. For
			// example, flags 0x2 runs both blocks.
			mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			// Added so that a callback reporting hidden navigation is treated as system UI hidden.
			mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	/**
	 * This listener is set on the anchor view, allows us to update the cached
	 * {@link #mVisible} field and notify the visibility change listener based
	 * on changes to the system UI visibility.
	 * 
	 * @see #setup()
	 */
	private View.OnSystemUiVisibilityChangeListener mSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
		@Override
		public void onSystemUiVisibilityChange(int vis) {
			// Test against mTestFlags to see if the system UI is visible.
			if ((vis & mTestFlags) != 0) {
				// The listener is notified before mVisible changes, so isVisible() called inside
				// the callback still returns the previous state.
				mOnVisibilityChangeListener.onVisibilityChange(false);
				mVisible = false;
			} else {
				// Update UI visibility to match flags. This is only necessary
				// when the system navigation elements are temporarily set
				// visible through the "low profile" flag.
				mAnchorView.setSystemUiVisibility(mShowFlags);

				// As above, isVisible() still reports false while this listener runs.
				mOnVisibilityChangeListener.onVisibilityChange(true);
				mVisible = true;
			}
		}
	};

	/**
	 * Only requests the flags. mVisible changes when the system calls back, so isVisible() can lag
	 * right after hide().
	 */
	@Override
	public void hide() {
		mAnchorView.setSystemUiVisibility(mHideFlags);
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * Until setup() attaches the listener, mVisible stays at its initial true and no visibility
	 * changes are reported.
	 */
	@Override
	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(mSystemUiVisibilityChangeListener);
	}

	/**
	 * As with hide(), the cached state updates only through the visibility callback.
	 */
	@Override
	public void show() {
		mAnchorView.setSystemUiVisibility(mShowFlags);
	}
}

package com.zalrobex.llgsdk.util.util;

import android.app.Activity;
import android.view.View;

/**
 * The base of the system UI hiders: the activity, the anchor view whose system UI visibility is
 * set, the flags the client asked for (0x2 fullscreen, 0x4 hide navigation) and the listener told
 * of visibility changes. Subclasses do the hiding and showing.
 */
public abstract class SystemUiHiderBase {

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	protected Activity mActivity;
	protected View mAnchorView;
	protected int mFlags;

	/**
	 * Does nothing until a listener is set.
	 */
	protected OnVisibilityChangeListener mOnVisibilityChangeListener = new OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChange(boolean visible) {
		}
	};

	protected SystemUiHiderBase(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mOnVisibilityChangeListener = listener;
	}

	public abstract void setup();

	public abstract boolean isVisible();

	public abstract void hide();

	public abstract void show();
}

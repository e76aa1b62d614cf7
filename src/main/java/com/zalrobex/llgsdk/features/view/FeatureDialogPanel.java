/*
 * Shows one feature inside a panel with a header, made of a title and a single button, and a
 * details frame whose child fragment is either a SingleFeatureView or a FeaturesListFragment.
 * Navigation state lives in the feature processing object's mainStack of string arrays: a
 * one-element array is a single feature whose key sits at index 0, and a longer array is a list of
 * other features. The button's label selects what a tap does, either "Features" (or "..." on small
 * portrait screens) to open the list or "Back" to return to the last single feature. Frame changes
 * are animated, and the list is swapped in only when the hide animation ends. setListener must be
 * called before the view is created, or the panel removes itself.
 */
package com.zalrobex.llgsdk.features.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.features.util.FeatureDialogFragmentConstants;
import com.zalrobex.llgsdk.features.util.FeatureDialogFragmentListener;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.Objects;

public class FeatureDialogPanel extends Fragment implements View.OnClickListener, Animation.AnimationListener {

  private static final String TAG = "FeatureDialogPanel"; //$NON-NLS-1$

  private String title;

  private String backButtonTitle;

  private RelativeLayout mHeaderLL;
  private TextView mFdHeaderTV;
  private Button mOthersAndBackButton;
  private FrameLayout mDetailsFrame;
  private Animation mAnimationHideHeaderll;

  private Animation mAnimationHideSingleDialogFrame;

  /**
   * Set only while onClick's Back path calls showSingleFeatureDialog; addFragment reads it to play
   * the hide animation instead of the show animation.
   */
  private boolean mIsFromStack;
  private Activity mActivity;

  private FeatureActionProcessing mFeatureActionProcessing;

  /**
   * List to show once the details frame's hide animation ends; set just before that animation
   * starts.
   */
  private String[] mOthers;

  /**
   * Same string values as the keys in FeatureDialogFragmentConstants, so bundles built with either
   * match.
   */
  public static final String FD_BACK_BUTTON_TITLE = "backButtonTitle";

  public static final String OTHERS_SUB_LIST = "othersSubList";
  public static final String FD_TITLE                       = "title";
  /**
   * Short label used instead of the "Features" string in portrait on low-resolution phones;
   * hasFeaturesButton accepts either.
   */
  public static final String SMALL_SCR_FEATURES_ALT = "...";
  private SingleFeatureView singleFeatureView;

  private FeatureDialogFragmentListener listener;


  static public FeatureDialogPanel getInstance(Bundle args) {
    FeatureDialogPanel frag = new FeatureDialogPanel();
    frag.setArguments(args);
    return frag;
  }

  /**
   * Kept in a field so the anonymous listener can remove itself on its first callback.
   */
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

  /**
   * Builds a rectangle from the view's screen position and size; a view at (10, 200) that is 300
   * wide and 400 high gives Rect(10, 200, 310, 600).
   */
  private Rect getViewRect( final View view ) {
    if (null == view) {
      Trace.e(TAG, String.format(
          "%s Cannot get View frame, view is still null !", //$NON-NLS-1$
          android.R.attr.tag));
      return null;
    } else {
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      int left = location[0];
      int top = location[1];
      int height = view.getHeight();
      int width = view.getWidth();
      Rect rect = new Rect(left, top, left + width, top + height);
      return rect;
    }
  }

  /**
   * The button's current label decides its mode, so this is how onClick tells "open the list" from
   * "go back".
   */
  private boolean hasFeaturesButton(){
    return (  mOthersAndBackButton.getText().equals(mActivity.getString(R.string.lbl_features) )|| mOthersAndBackButton.getText().equals(SMALL_SCR_FEATURES_ALT) );
  }

  private void observeLayout( final View view ) {
    // The listener removes itself on its first callback, so the frame is reported only once per
    // created view.
    view.getViewTreeObserver().addOnGlobalLayoutListener( layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener( layoutListener );

        Rect rect = getViewRect( view );
        listener.onDialogFrameMeasured( rect );

        logFrame( "observeLayout", view );//$NON-NLS-1$
      }
    } );
  }

  private void setBackButtonTextToFeatures(){
    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && ThisDevice.isLoResPhone(requireActivity())) {
      mOthersAndBackButton.setText(SMALL_SCR_FEATURES_ALT);
    } else {
      mOthersAndBackButton.setText(mActivity.getString(R.string.lbl_features));
    }
  }

  /**
   * The list is built without row animation, replaces the details frame's child and is added to
   * the child back stack.
   */
  private void showOtherFeaturesList(String[] otherList){
    FeaturesListFragment featuresListFragment = FeaturesListFragment.getInstance(otherList, false);
    featuresListFragment.setListener(listener);
    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.details_frame,featuresListFragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * The list is not shown here; onAnimationEnd calls showOtherFeaturesList once this hide
   * animation finishes.
   */
  private void showOtherFeaturesListFirstHideFrame(String[] otherList){
    mOthers= otherList;
    mDetailsFrame.startAnimation(mAnimationHideSingleDialogFrame);
  }

  /**
   * Sets the button from the stack before showing the new content. Example: stack [[a, b, c], [k]]
   * has size 2 with a one-element top, so the button reads "Back"; a top with several entries
   * gives the Features label; anything else falls back to the bundle's back button title.
   */
  public void addFragment(Bundle bundle){
    int stackSize = mFeatureActionProcessing.mainStack.size();

    int featureDlgStringArraySize=0;

    if( stackSize > 0){
      String[] previousOtherFeatureString = mFeatureActionProcessing.mainStack.lastElement();
      featureDlgStringArraySize =previousOtherFeatureString.length;
    }

    mOthersAndBackButton.setVisibility(View.VISIBLE);
    if(stackSize > 1 && featureDlgStringArraySize == 1){
      mOthersAndBackButton.setText(mActivity.getString(R.string.lbl_back));
    }else if(stackSize>= 1  && featureDlgStringArraySize > 1){
      setBackButtonTextToFeatures();
    }else{
      backButtonTitle = bundle.getString(FD_BACK_BUTTON_TITLE);
      // When the stack size is not 1, the bundle must carry a back button title; an empty title
      // hides the button.
      if( stackSize!= 1 && !Objects.requireNonNull(backButtonTitle).equals("") ) {
        mOthersAndBackButton.setVisibility(View.VISIBLE);
        mOthersAndBackButton.setText(backButtonTitle);
      }else {
        mOthersAndBackButton.setVisibility(View.INVISIBLE);
      }
    }

    // A bundle with a sub-list shows the other-features list under a "Features" header; any other
    // bundle shows a single feature under its title.
    if(bundle.containsKey(OTHERS_SUB_LIST)){
      String[] otherFeatureSubOptions = bundle.getStringArray(OTHERS_SUB_LIST);
      mFdHeaderTV.setText(mActivity.getResources().getString(R.string.lbl_features));
      showOtherFeaturesListFirstHideFrame(otherFeatureSubOptions);
    }else {
      title = bundle.getString(FD_TITLE);
      mFdHeaderTV.setText(title);
      singleFeatureView = SingleFeatureView.getInstance(bundle);
      singleFeatureView.setListener(listener);
      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.details_frame, singleFeatureView);
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      Animation animationHeaderHide;
      Animation animationDetailsHide;
      // Returning through the stack plays the hide animation on the frame and header; a fresh
      // feature plays the show animation.
      if (mIsFromStack) {
        animationDetailsHide = AnimationUtils.loadAnimation(mActivity, R.anim.popup_hide_toolbar);
        mDetailsFrame.startAnimation(animationDetailsHide);
        animationHeaderHide = AnimationUtils.loadAnimation(mActivity, R.anim.popup_hide_toolbar);
        mHeaderLL.startAnimation(animationHeaderHide);
      } else {
        animationDetailsHide = AnimationUtils.loadAnimation(mActivity, R.anim.popup_show_toolbar);
        mDetailsFrame.startAnimation(animationDetailsHide);
        animationHeaderHide = AnimationUtils.loadAnimation(mActivity, R.anim.popup_show_toolbar);
        mHeaderLL.startAnimation(animationHeaderHide);
      }

    }
  }

  /**
   * Writes a view's screen frame to the debug log, or an error when the view is null.
   */
  public void logFrame( String tag, View view ) {
    if (null == view) {
      Trace.e(TAG, String.format(
          "%s Cannot Log View, view is still null !", //$NON-NLS-1$
          tag));
    } else {
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      int left = location[0];
      int top = location[1];
      int height = view.getHeight();
      int width = view.getWidth();
      Rect rect = new Rect(left, top, left + width, top + height);

      Trace.d(TAG, String.format(
          "%s Top Left:  %d, %d Bottom Right: %d, %d Height: %d Width %d", //$NON-NLS-1$
          tag,
          rect.top, rect.left,
          rect.bottom, rect.right,
          rect.height(), rect.width()));
    }
  }

  public FeatureDialogPanel() {
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if(animation == mAnimationHideHeaderll){
      mFdHeaderTV.setText(mActivity.getResources().getString(R.string.lbl_features));
    }
    if(animation == mAnimationHideSingleDialogFrame){
      showOtherFeaturesList(mOthers);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.fd_others_iv) {
      if (mFeatureActionProcessing.mainStack != null) {
        int featureDlgStringArraySize = 0;
        String singleFeaturePointerKey = null;
        if (hasFeaturesButton()) {
          mHeaderLL.startAnimation(mAnimationHideHeaderll);

          mOthers = null;
          // Pops the top to look at the entry beneath it, then pushes it back. Example: stack
          // [[k], [a, b]] shows [a, b], and since the entry beneath has one element the button
          // becomes "Back".
          if (mFeatureActionProcessing.mainStack.size() > 1) {
            mOthers = mFeatureActionProcessing.mainStack.pop();
            featureDlgStringArraySize = mFeatureActionProcessing.mainStack.lastElement().length;
            mFeatureActionProcessing.mainStack.push(mOthers);
          } else if (mFeatureActionProcessing.mainStack.size() == 1) {
            mOthers = mFeatureActionProcessing.mainStack.peek();
          }

          if (featureDlgStringArraySize == 1) {
            mOthersAndBackButton.setText(mActivity.getString(R.string.lbl_back));
          } else if (featureDlgStringArraySize > 1) {
            setBackButtonTextToFeatures();
          }

          // With a single stack entry there is nothing to return to, so the button is hidden.
          if (mFeatureActionProcessing.mainStack.size() == 1) {
            mOthersAndBackButton.setVisibility(View.INVISIBLE);
          }
          showOtherFeaturesListFirstHideFrame(mOthers);
        } else if (mOthersAndBackButton.getText().equals(mActivity.getString(R.string.lbl_back))) {
          mIsFromStack = true;
          Animation animationHeaderHide = AnimationUtils.loadAnimation(mActivity, R.anim.popup_hide_toolbar);
          mHeaderLL.startAnimation(animationHeaderHide);

          // Drop list entries from the top until the last single feature is reached.
          for (int z = mFeatureActionProcessing.mainStack.size() - 1; z >= 0; z--) {
            // Example: stack [[k1], [a, b], [c, d]] pops [c, d] and [a, b], popping one JSON
            // result entry for each, then pops [k1] and reopens k1.
            String[] popUpItemNames = mFeatureActionProcessing.mainStack.get(z);
            if (popUpItemNames.length > 1) {
              mFeatureActionProcessing.mainStack.pop();
              mFeatureActionProcessing.jsonResultFeaturesStringArrayStack.pop();
            } else if (popUpItemNames.length == 1) {
              singleFeaturePointerKey = mFeatureActionProcessing.mainStack.pop()[0];
              break;
            }
          }
          // The from-stack flag stays true only for this call and is cleared right after the
          // feature is highlighted.
          mFeatureActionProcessing.showSingleFeatureDialog(singleFeaturePointerKey, true, mIsFromStack);
          mFeatureActionProcessing.highlightFeature(singleFeaturePointerKey, false);
          mIsFromStack = false;
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int orientation = newConfig.orientation;
    if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
      // Header width limits are in pixels: 750 in portrait and 1300 in landscape, matching the
      // values set in onCreateView.
      mFdHeaderTV.setMaxWidth( 750 );
    } else if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
      mFdHeaderTV.setMaxWidth( 1300 );
    }
  }

  @Override
  public View onCreateView( @NonNull LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

    mActivity = getActivity();

    View view = layoutInflater.inflate(
        R.layout.fd_panel_frame_with_header, container, false);
    if (mFeatureActionProcessing == null) {
      // Re-created without its feature processing; the map shows a new panel with its next tap.
      getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
      return view;
    }

    // Registered before the child fragment is added, so the first global layout reports the
    // panel's full frame.
    observeLayout( view );

    mHeaderLL = view.findViewById( R.id.header_rl );
    mFdHeaderTV = view.findViewById(R.id.fd_header_tv);

    mOthersAndBackButton = view.findViewById(R.id.fd_others_iv);
    mOthersAndBackButton.setOnClickListener(this);

    mDetailsFrame = view.findViewById(R.id.details_frame);

    Bundle bundle = getArguments();
    // The arguments bundle must exist and carry a back button title; an empty title hides the
    // header button.
    title = Objects.requireNonNull(bundle).getString(FD_TITLE);
    backButtonTitle = bundle.getString(FD_BACK_BUTTON_TITLE);
    String[] featureDescriptionArray = bundle.getStringArray(FeatureDialogFragmentConstants.FD_ITEM_NAMES);

    Globals.fragmentPointer.setSelectedFeatureProperties(this.title,featureDescriptionArray);

    mFdHeaderTV.setText(title);

    if ( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
      mFdHeaderTV.setMaxWidth( 750 );
    } else {
      mFdHeaderTV.setMaxWidth( 1300 );
    }

    // Two separate hide animations are kept so onAnimationEnd can tell a header hide from a frame
    // hide.
    mAnimationHideHeaderll = AnimationUtils.loadAnimation(mActivity,R.anim.popup_hide_toolbar);
    mAnimationHideHeaderll.setAnimationListener(this);

    mAnimationHideSingleDialogFrame = AnimationUtils.loadAnimation(mActivity,R.anim.popup_hide_toolbar);
    mAnimationHideSingleDialogFrame.setAnimationListener(this);

    if (backButtonTitle.equals("")) {
      mOthersAndBackButton.setVisibility(View.INVISIBLE);
    } else {
      mOthersAndBackButton.setVisibility(View.VISIBLE);
      setBackButtonTextToFeatures();
    }

    singleFeatureView = SingleFeatureView.getInstance(bundle);
    singleFeatureView.setListener(listener);
    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.details_frame,singleFeatureView);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();

    return view;
  }

  /**
   * Must be called before the view is created; onCreateView removes the panel when the feature
   * processing object is missing.
   */
  public void setListener(FeatureDialogFragmentListener _listener, FeatureActionProcessing _featureActionProcessing) {
    listener = _listener;
    mFeatureActionProcessing = _featureActionProcessing;
  }


}

/*
 * Shows an array of feature description strings as a list using FeatureDetailsAdapter and reports
 * each row tap to its listener. FeatureDialogPanel creates it with getInstance, sets the listener
 * and places it in its details frame. The array and the animation flag are handed over through
 * fields, and the listener must be set before a row is tapped.
 */
package com.zalrobex.llgsdk.features.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.util.FeatureDetailsAdapter;
import com.zalrobex.llgsdk.features.util.FeatureDialogFragmentListener;

public class FeaturesListFragment extends Fragment{

  private FeatureDialogFragmentListener listener;

  private String[] mFeatureDescriptionArray;
  private Activity mActivity;

  private boolean mAnimateListBuild;
    /**
     * Stays null here, so the adapter shows the disclosure icon on every row.
     */
    private boolean[] isPickable = null;

    /**
     * Stores the array and the animation flag directly in fields rather than in an arguments
     * bundle.
     */
    static public FeaturesListFragment getInstance(String[] featureDescriptionArray,boolean animateListBuild) {
    FeaturesListFragment frag = new FeaturesListFragment();
    frag.mFeatureDescriptionArray=featureDescriptionArray;
    frag.mAnimateListBuild = animateListBuild;
    return frag;
  }

  public FeaturesListFragment() {
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    mActivity = getActivity();
    View view = inflater.inflate(R.layout.redline_object_listview, null);
    ListView listView = view.findViewById(R.id.redline_listview);
    FeatureDetailsAdapter adapter = new FeatureDetailsAdapter(mActivity,mFeatureDescriptionArray,isPickable, mAnimateListBuild);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Every tap reports the key "features_dlg", the row position and true.
          listener.onPickAtOtherFeatures("features_dlg", position ,true);
      }
    });


    return view;
  }
  public void setListener(FeatureDialogFragmentListener  listener) {
    this.listener = listener;
  }
}

package com.zalrobex.llgsdk.venues3d.model;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.here.android.mpa.venues3d.DeselectionSource;
import com.here.android.mpa.venues3d.Level;
import com.here.android.mpa.venues3d.Space;
import com.here.android.mpa.venues3d.Venue;
import com.here.android.mpa.venues3d.VenueController;
import com.here.android.mpa.venues3d.VenueMapFragment;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.venues3d.util.VenueFloorAdapter;

/**
 * Drives the floor list of a selected 3D venue. The list shows the venue's levels while a venue
 * is selected; tapping a row switches the venue to that level, and the checked row follows the
 * shown level.
 */
public class VenueFloorsController implements VenueMapFragment.VenueListener, AdapterView.OnItemClickListener {

    private Activity mainActivity;
    private LatLonGO llgFrag;
    private ListView mFloorListView;
    private VenueFloorAdapter mFloorAdapter;
    private VenueController mVenueController;

    /**
     * Registers itself as a venue listener of the map fragment, so the list follows venue
     * selection from then on.
     */
    public VenueFloorsController(Activity activity, LatLonGO llgFrag, ListView floorListView) {
        this.mainActivity = activity;
        this.llgFrag = llgFrag;
        this.mFloorListView = floorListView;
        mFloorListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFloorListView.setOnItemClickListener(this);
        mFloorListView.setVisibility(View.GONE);
        llgFrag.addListener(this);
    }

    /**
     * Checks the row of the given level; a level not in the list leaves no row checked.
     */
    private void checkLevelRow(Level level) {
        int index = mFloorAdapter.getLevelIndex(level);
        if (index < 0) {
            mFloorListView.clearChoices();
        } else {
            mFloorListView.setItemChecked(index, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Level level = (Level) mFloorAdapter.getItem(position);
        mVenueController.selectLevel(level);
        checkLevelRow(level);
    }

    @Override
    public void onVenueSelected(Venue venue) {
        mVenueController = llgFrag.getVenueController(venue);
        mFloorAdapter = new VenueFloorAdapter(mainActivity, venue.getLevels());
        mFloorListView.setAdapter(mFloorAdapter);
        checkLevelRow(mVenueController.getSelectedLevel());
        mFloorListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVenueDeselected(Venue venue, DeselectionSource deselectionSource) {
        mFloorListView.setVisibility(View.GONE);
        mFloorListView.setAdapter(null);
        mFloorAdapter = null;
        mVenueController = null;
    }

    @Override
    public void onFloorChanged(Venue venue, Level oldLevel, Level newLevel) {
        // The level can also change from the map itself, so the checked row is moved here too.
        if (mFloorAdapter != null) {
            checkLevelRow(newLevel);
        }
    }

    @Override
    public void onVenueTapped(Venue venue, float x, float y) {
    }

    @Override
    public void onSpaceSelected(Venue venue, Space space) {
    }

    @Override
    public void onSpaceDeselected(Venue venue, Space space) {
    }

    @Override
    public void onVenueVisibleInViewport(Venue venue, boolean isVisible) {
    }
}

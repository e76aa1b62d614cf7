// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.VenueMapFragment:
// a framework fragment whose view is a plain layout holding the Map, with the venue (indoor map)
// layer on top. The Map, its gestures and its position indicator exist from the time the view
// does; init(...) asks MapEngine for the licence, which is refused, and reports that answer.
package com.here.android.mpa.venues3d;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.CopyrightLogoPosition;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.OnScreenCaptureListener;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.PositionIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VenueMapFragment extends Fragment {
    /** Receives venue selection, taps and floor changes. */
    public interface VenueListener {
        void onVenueTapped(Venue venue, float x, float y);

        void onVenueSelected(Venue venue);

        void onVenueDeselected(Venue venue, DeselectionSource source);

        void onSpaceSelected(Venue venue, Space space);

        void onSpaceDeselected(Venue venue, Space space);

        void onFloorChanged(Venue venue, Level oldLevel, Level newLevel);

        void onVenueVisibleInViewport(Venue venue, boolean visible);
    }

    private static final int BACKGROUND = Color.rgb(0xE8, 0xE4, 0xDC);
    private final List<VenueListener> venueListeners = new CopyOnWriteArrayList<>();
    private final java.util.Map<Venue, VenueController> venueControllers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map map;
    private MapGesture mapGesture;
    private PositionIndicator positionIndicator;
    private CopyrightLogoPosition copyrightLogoPosition = CopyrightLogoPosition.BOTTOM_CENTER;
    private VenueService.VenueServiceListener venueServiceListener;
    private RoutingController routingController;
    private Venue selectedVenue;
    private boolean floorChangingAnimation;
    private boolean venueEnteringAnimation;
    private boolean venuesInViewportCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(BACKGROUND);
        map = new Map(view);
        mapGesture = new MapGesture();
        positionIndicator = new PositionIndicator();
        return view;
    }

    /** The engine answers on the main looper; the venue service starts only after a successful answer. */
    public void init(ApplicationContext context, OnEngineInitListener listener, VenueService.VenueServiceListener venueListener) {
        venueServiceListener = venueListener;
        MapEngine.getInstance().init(context, listener);
    }

    public Map getMap() {
        return map;
    }

    public MapGesture getMapGesture() {
        return mapGesture;
    }

    public PositionIndicator getPositionIndicator() {
        return positionIndicator;
    }

    public void setCopyrightLogoPosition(CopyrightLogoPosition position) {
        copyrightLogoPosition = position;
    }

    /** A bitmap of the view's size painted with the map background, handed over on the main looper. */
    public void getScreenCapture(OnScreenCaptureListener listener) {
        View view = getView();
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : map != null ? map.getWidth() : 1;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : map != null ? map.getHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        handler.post(() -> listener.onScreenCaptured(bitmap));
    }

    public void addListener(VenueListener listener) {
        if (!venueListeners.contains(listener)) venueListeners.add(listener);
    }

    public void setFloorChangingAnimation(boolean enabled) {
        floorChangingAnimation = enabled;
    }

    public void setVenueEnteringAnimation(boolean enabled) {
        venueEnteringAnimation = enabled;
    }

    public void setVenuesInViewportCallback(boolean enabled) {
        venuesInViewportCallback = enabled;
    }

    public VenueService getVenueService() {
        return getActivity() == null ? null : VenueService.getInstance(getActivity());
    }

    public Venue getSelectedVenue() {
        return selectedVenue;
    }

    public VenueController getVenueController(Venue venue) {
        if (venue == null) return null;
        return venueControllers.computeIfAbsent(venue, v -> new VenueController(v, venueListeners));
    }

    public RoutingController getRoutingController() {
        if (routingController == null) routingController = new RoutingController(map);
        return routingController;
    }

    /** Opens the venue (closing another one first); listeners learn it on the main looper. */
    public void selectVenue(Venue venue) {
        if (venue == null || venue == selectedVenue) return;
        deselectVenue();
        selectedVenue = venue;
        handler.post(() -> {
            for (VenueListener l : venueListeners) l.onVenueSelected(venue);
        });
    }

    /** Opens the venue with the id, when the venue service knows it. */
    public void selectVenueAsync(String venueId) {
        VenueService service = getVenueService();
        selectVenue(service == null ? null : service.getVenue(venueId));
    }

    public void deselectVenue() {
        final Venue venue = selectedVenue;
        if (venue == null) return;
        selectedVenue = null;
        handler.post(() -> {
            for (VenueListener l : venueListeners) l.onVenueDeselected(venue, DeselectionSource.API);
        });
    }
}

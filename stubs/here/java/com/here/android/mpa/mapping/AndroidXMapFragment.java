// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.AndroidXMapFragment:
// an AndroidX fragment whose view is a plain layout holding the Map. Its Map exists from the time
// the view does; the engine licence (init) is refused as MapEngine refuses it.
package com.here.android.mpa.mapping;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;

public class AndroidXMapFragment extends Fragment {
    private Map map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDC));
        map = new Map(view);
        return view;
    }

    public Map getMap() {
        return map;
    }

    public void init(ApplicationContext context, OnEngineInitListener listener) {
        MapEngine.getInstance().init(context, listener);
    }
}

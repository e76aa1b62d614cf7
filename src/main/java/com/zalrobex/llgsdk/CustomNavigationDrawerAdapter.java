/*
 * Feeds NavigationDrawerItem entries to a list view as drawer rows, each row showing the item's
 * icon and name. getView follows the view-holder pattern. A new row is inflated from
 * navigation_drawer_list_item, and its two child views are cached in a holder kept as the row's
 * tag. A recycled row gets them back from the tag without searching again.
 */
package com.zalrobex.llgsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomNavigationDrawerAdapter extends BaseAdapter
{
    private ArrayList<NavigationDrawerItem> mNavigationDrawerItem;
    private LayoutInflater mInflater;

    public CustomNavigationDrawerAdapter(Context context,
                                         ArrayList<NavigationDrawerItem> navigationDrawerItem)
    {
        this.mNavigationDrawerItem = navigationDrawerItem;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list reports zero rows, so the list view asks for no positions.
        return mNavigationDrawerItem != null
                ? mNavigationDrawerItem.size() : 0;
    }

    @Override
    public NavigationDrawerItem getItem(int index)
    {
        return mNavigationDrawerItem.get(index);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {

        NavigationDrawerItemHolder navigationDrawerItemHolder = null;

        if (view == null)
        {

            navigationDrawerItemHolder = new NavigationDrawerItemHolder();

            view = mInflater.inflate(R.layout.navigation_drawer_list_item, null);

            navigationDrawerItemHolder.mIcon = (ImageView)view.findViewById(R.id.drawer_icon);
            navigationDrawerItemHolder.mIcon_text = (TextView)view.findViewById(R.id.tv_drawer);

            view.setTag(navigationDrawerItemHolder);
        }

        else
        {

            navigationDrawerItemHolder = (NavigationDrawerItemHolder) view.getTag();
        }

        NavigationDrawerItem item = mNavigationDrawerItem.get(position);

        // getImgResID is used as a drawable resource id and getItemName as the row text.
        navigationDrawerItemHolder.mIcon.setImageDrawable(view.getResources().getDrawable(item.getImgResID()));
        navigationDrawerItemHolder.mIcon_text.setText(item.getItemName());
        return view;
    }

    private static class NavigationDrawerItemHolder
    {
        ImageView mIcon;
        TextView mIcon_text;
    }
}

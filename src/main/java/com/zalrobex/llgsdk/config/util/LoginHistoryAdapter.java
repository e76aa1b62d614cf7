/*
 * Backs a list view of saved server/username entries, each stored as one name in the form
 * server%username. getView recycles rows through a holder, shows the name with the % turned into a
 * line break, and binds a checkbox to the item's checked flag. Tapping the checkbox flips that
 * flag and redraws the list; tapping the text splits the name back apart and hands server and
 * username to the ServerHistory given at construction.
 */
package com.zalrobex.llgsdk.config.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.controller.ServerHistory;
import com.zalrobex.llgsdk.config.model.HistoryCredentialItem;

import java.util.ArrayList;

/**
 * Custom adapter holding information of server-username for configuring sdk
 */
public class LoginHistoryAdapter extends BaseAdapter {

    private ArrayList<HistoryCredentialItem> mHistoryCredentialItems;
    private LayoutInflater mInflater;
    private ServerHistory mServerHistory;

    public LoginHistoryAdapter(ArrayList<HistoryCredentialItem> historyCredentialItems, Context context,
                               ServerHistory latLongoLogin) {
        mHistoryCredentialItems = historyCredentialItems;
        mServerHistory = latLongoLogin;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        if (mHistoryCredentialItems != null)
            return mHistoryCredentialItems.size();
        return 0;
    }

    @Override
    public HistoryCredentialItem getItem(int position) {
        return mHistoryCredentialItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        CredentialItemHolder holder;
        if (view == null) {
            holder = new CredentialItemHolder();
            // Rows are inflated only when no recycled view is offered; the holder kept as the tag
            // saves the findViewById lookups on reuse.
            view = mInflater.inflate(R.layout.li_server_history_item, null);
            holder.serverUserNameTv = view.findViewById(R.id.server_user_name_tv);
            holder.checkBox = view.findViewById(R.id.history_selection_cb);

            view.setTag(holder);
        } else {
            holder = (CredentialItemHolder) view.getTag();
        }

        HistoryCredentialItem historyCredentialItem = mHistoryCredentialItems.get(position);
        String serverUserName = historyCredentialItem.getName();
        // For example the name srv.example%alice displays as srv.example and alice on two lines.
        serverUserName = serverUserName.replace("%", "\n");
        holder.serverUserNameTv.setText(serverUserName);
        holder.checkBox.setChecked(historyCredentialItem.isChecked());
        // Listeners are set again on every bind because a recycled row may have shown another
        // item; each one captures the current item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasChecked = historyCredentialItem.isChecked();
                historyCredentialItem.setChecked(!wasChecked);
                notifyDataSetChanged();
            }
        });
        holder.serverUserNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serverUserNameWithSeparator = historyCredentialItem.getName();
                // The name must contain a %: srv%alice gives srv and alice, while a name without
                // one throws at index 1.
                String serverName = serverUserNameWithSeparator.split("%")[0];
                String userName = serverUserNameWithSeparator.split("%")[1];
                mServerHistory.serverUserName(serverName, userName);
            }
        });

        return view;
    }

    static class CredentialItemHolder {
        TextView serverUserNameTv;
        CheckBox checkBox;
    }

}

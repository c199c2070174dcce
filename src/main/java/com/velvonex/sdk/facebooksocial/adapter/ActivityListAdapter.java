/*
 * Renders a JSONArray as one text row per element. The like, share and invite list adapters use
 * this class unchanged.
 */
package com.velvonex.sdk.facebooksocial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.facebooksocial.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the social dialog: the server's reward steps of one activity, each with whether it
 * was reached.
 */
abstract class ActivityListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts as an empty array, so the list shows nothing before updateData is called; updateData
     * must not pass null, because getCount calls length on the array.
     */
    private JSONArray data = new JSONArray();

    ActivityListAdapter(Context context) {
        this.context = context;
    }

    public void updateData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when it is a TextView; the root of the inflated layout must be a
        // TextView for the cast to hold.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) View.inflate(context, R.layout.velvonex_facebook_list_item, null);
        JSONObject item = getItem(position);
        // A missing title gives "" and a missing status gives 0; for {"title":"Day 3","status":1}
        // the row reads "Day 3  ✓".
        view.setText(item.optString("title") + (item.optInt("status") == 1 ? "  ✓" : ""));
        return view;
    }
}

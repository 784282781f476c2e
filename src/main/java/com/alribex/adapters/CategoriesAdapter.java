/*
 * Shows a list of category names, one row per string, and reuses each row's text view through a
 * holder kept in the row's tag. The adapter keeps the caller's list rather than a copy, so later
 * changes to that list appear after notifyDataSetChanged.
 */
package com.alribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alribex.rj.R;

import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter {

    int layoutResourceId;
    private ArrayList<String> list = null;
    private Context context;

    public CategoriesAdapter(Context context, ArrayList<String> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutResourceId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list's order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The context must be an Activity; any other context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.cat_btn);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        holder.txtTitle.setText(list.get(position));

        return row;
    }

    static class RecordHolder {
        TextView txtTitle;
    }
}

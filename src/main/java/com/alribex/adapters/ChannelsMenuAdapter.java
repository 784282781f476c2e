/*
 * Binds ChannelBean items to a numbered menu list. Each row shows the channel name, its video link
 * and a 1-based number. The picture comes from the shared Globals.channelsImages cache, keyed by
 * picture link. A missing picture starts a ChannelImageDownloadManager for that link unless
 * Globals.channelsImagesBeingDownloaded already holds it, and the search icon serves as
 * placeholder meanwhile.
 */
package com.alribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alribex.beans.ChannelBean;
import com.alribex.rj.R;
import com.alribex.utils.ChannelImageDownloadManager;
import com.alribex.utils.Globals;

import java.util.ArrayList;

public class ChannelsMenuAdapter extends BaseAdapter {

    int layoutResourceId;
    private ArrayList<ChannelBean> list = null;
    private Context context;

    /**
     * context must be an Activity, since getView casts it to reach the layout inflater.
     */
    public ChannelsMenuAdapter(Context context, ArrayList<ChannelBean> list, int layoutId) {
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
        // Index of the first equal element, which matches the position unless an equal item sits
        // earlier in the list.
        return list.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.channel_name);
            holder.imageItem = (ImageView) row.findViewById(R.id.channel_image);
            holder.link = (TextView) row.findViewById(R.id.channel_link);
            holder.number = (TextView) row.findViewById(R.id.channel_num);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
            // Clears the bitmap left over from the item this recycled row showed before.
            holder.imageItem.setImageBitmap(null);
        }

        ChannelBean item = list.get(position);

        holder.txtTitle.setText(item.getChannelName());
        holder.link.setText(item.getChannelVideoLink());
        // Number is the position plus one with a trailing dot, e.g. position 0 shows "1.".
        holder.number.setText((position + 1) + ".");
        holder.imageItem.setImageResource(R.drawable.abc_ic_go_search_api_mtrl_alpha);



        if (item.getChannelPicLink() != null && !item.getChannelPicLink().equals("")) {
            if (Globals.channelsImages.containsKey(item.getChannelPicLink())) {
                holder.imageItem.setImageBitmap(null);
                holder.imageItem.setImageBitmap(Globals.channelsImages.get(item.getChannelPicLink()));
            } else {
                // A download starts only when the link is neither cached nor already being
                // fetched, so rebinding the same row does not queue duplicates.
                if (!Globals.channelsImagesBeingDownloaded.containsKey(item.getChannelPicLink()))
                    new ChannelImageDownloadManager(item.getChannelPicLink()).execute();
            }
        } else {
            holder.imageItem.setImageResource(R.drawable.abc_ic_go_search_api_mtrl_alpha);
        }

        return row;
    }

    /**
     * Keeps the row's child views in the row tag to avoid repeated lookups.
     */
    static class RecordHolder {
        TextView txtTitle, link, number;
        ImageView imageItem;
    }
}

/*
 * Runs one picture download per task: the link is marked as in progress on the main thread,
 * fetched and decoded in the background, then cached and announced on the main thread. The shared
 * Globals maps are touched only in onPreExecute and onPostExecute, never from the background
 * thread.
 */
package com.alribex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alribex.rj.CategoriesActivity;
import com.alribex.rj.ChannelsActivity;
import com.alribex.rj.MobilePlayerActivity;
import com.alribex.rj.TVPlayerActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one channel picture into Globals.channelsImages, then refreshes the adapters that
 * show pictures. A failed download keeps the placeholder and can be tried again.
 */
public class ChannelImageDownloadManager extends AsyncTask<Void, Void, Bitmap> {

    private String link;

    public ChannelImageDownloadManager(String link) {
        this.link = link;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Marking the link before the background part starts lets an adapter that binds again in
        // the meantime see it and skip starting a second task.
        Globals.channelsImagesBeingDownloaded.put(link, true);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            InputStream in = new URL(link).openStream();
            // A stream that is not an image decodes to null and is handled like a failed fetch.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        Globals.channelsImagesBeingDownloaded.remove(link);
        if (bitmap == null) {
            return;
        }
        Globals.channelsImages.put(link, bitmap);

        // Each notifyDataSetChanged call is skipped while its static field is null, and a failed
        // download has already returned above without reaching any of them.
        if (ChannelsActivity.ca != null)
            ChannelsActivity.ca.notifyDataSetChanged();
        if (CategoriesActivity.favsAdapter != null)
            CategoriesActivity.favsAdapter.notifyDataSetChanged();
        if (MobilePlayerActivity.ca != null)
            MobilePlayerActivity.ca.notifyDataSetChanged();
        if (TVPlayerActivity.ca != null)
            TVPlayerActivity.ca.notifyDataSetChanged();
    }
}

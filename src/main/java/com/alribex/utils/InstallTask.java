/*
 * Copies the file at link into update.apk in the activity's external cache directory, replacing
 * any earlier copy, then asks the system to open it as an Android package in a new task. Any
 * failure while fetching or writing returns null, and then nothing is opened.
 */
package com.alribex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the file at the link and hands it to the package installer.
 */
public class InstallTask extends AsyncTask<Void, Void, File> {

    private Activity activity;
    private String link;

    public InstallTask(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            File file = new File(activity.getExternalCacheDir(), "update.apk");
            InputStream in = new URL(link).openStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in chunks of up to 8192 bytes until read reports the end of the stream with
            // -1; only n bytes of each chunk are written, because a read can fill just part of the
            // buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

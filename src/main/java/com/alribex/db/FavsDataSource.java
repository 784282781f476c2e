/*
 * Reads and writes favorite channels in the favs table through MSiptvDBHelper. Each insert, delete
 * and query method opens a writable database itself, runs its single operation and closes the
 * helper before returning, so callers need not call open or close. Rows become FavsBean objects
 * through cursorToFav, which reads columns by position in the order given by allColumns.
 */
package com.alribex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alribex.beans.FavsBean;

import java.util.ArrayList;

public class FavsDataSource {

    // Database fields
    private String[] allColumns = { FavTable.COLUMN_ID,
            FavTable.COLUMN_CHANNEL_NAME, FavTable.COLUMN_CHANNEL_LINK,
            FavTable.COLUMN_CHANNEL_IMG_LINK, FavTable.COLUMN_CAT_NAME,
            FavTable.COLUMN_CAT_IMG_LINK, FavTable.COLUMN_STATUS };

    // Database Object
    private MSiptvDBHelper dbHelper;
    /**
     * Set by open and used by every operation; it is only meant to be used between an open and the
     * following close.
     */
    private SQLiteDatabase database;

    public FavsDataSource(Context context) {
        dbHelper = new MSiptvDBHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert, for example when a getter
     * returns null for a not-null column.
     */
    public long addFav(FavsBean bean) {
        ContentValues values = new ContentValues();
        values.put(FavTable.COLUMN_CHANNEL_NAME, bean.getChannelName());
        values.put(FavTable.COLUMN_CHANNEL_LINK, bean.getChannelLink());
        values.put(FavTable.COLUMN_CHANNEL_IMG_LINK, bean.getChannelImgLink());
        values.put(FavTable.COLUMN_CAT_NAME, bean.getCatName());
        values.put(FavTable.COLUMN_CAT_IMG_LINK, bean.getCatImgLink());
        values.put(FavTable.COLUMN_STATUS, bean.getStatus());

        open();
        long insertId = database.insert(FavTable.TABLE_FAVS, null, values);
        close();
        return insertId;
    }

    public void deleteFavChannel(String link) {
        open();
        // Removes every row whose channel link matches the argument exactly.
        database.delete(FavTable.TABLE_FAVS,
                FavTable.COLUMN_CHANNEL_LINK + " = ? ", new String[]{link});
        close();
    }

    public ArrayList<FavsBean> getAllChannels() {
        ArrayList<FavsBean> channels = new ArrayList<FavsBean>();

        open();
        Cursor cursor = database.query(FavTable.TABLE_FAVS,
                allColumns, null, null, null, null, null);

        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FavsBean bean = cursorToFav(cursor);
            channels.add(bean);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return channels;
    }

    /**
     * Looks up by _id, the primary key, so the returned list holds zero or one bean.
     */
    public ArrayList<FavsBean> getChannel(String id) {
        ArrayList<FavsBean> channels = new ArrayList<FavsBean>();

        open();
        Cursor cursor = database.query(FavTable.TABLE_FAVS,
                allColumns, FavTable.COLUMN_ID + " = ?", new String[] { id }, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FavsBean bean = cursorToFav(cursor);
            channels.add(bean);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return channels;
    }

    public boolean channelExist(String link) {
        // Counts rows with the given link; any count above zero means the channel is already a
        // favorite.
        String query = "select count( " + FavTable.COLUMN_CHANNEL_LINK + " ) from " + FavTable.TABLE_FAVS
                + " where " + FavTable.COLUMN_CHANNEL_LINK + " =  ?";

        int rows = 0;

        open();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(link)});
        cursor.moveToFirst();
        rows = cursor.getInt(0);
        cursor.close();
        close();

        return (rows > 0);
    }

    /**
     * Indices 0 to 6 follow allColumns: id, channel name, channel link, image link, category name,
     * category image link, status; reordering allColumns needs the same change here.
     */
    private FavsBean cursorToFav(Cursor cursor) {
        FavsBean bean = new FavsBean();
        bean.setId(cursor.getInt(0));
        bean.setChannelName(cursor.getString(1));
        bean.setChannelLink(cursor.getString(2));
        bean.setChannelImgLink(cursor.getString(3));
        bean.setCatName(cursor.getString(4));
        bean.setCatImgLink(cursor.getString(5));
        bean.setStatus(cursor.getInt(6));
        Log.e("", bean.getId() + " " + bean.getChannelLink());
        return bean;
    }

}

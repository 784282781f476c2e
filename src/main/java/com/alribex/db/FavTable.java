/*
 * Holds the name, column names and create statement of the favorites table, which stores one row
 * per saved channel together with its category name and picture links.
 */
package com.alribex.db;

public class FavTable {

    // Database table
    public static final String TABLE_FAVS = "favs";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHANNEL_NAME = "channel_name";
    public static final String COLUMN_CHANNEL_LINK = "channel_link";
    public static final String COLUMN_CHANNEL_IMG_LINK = "channel_img_link";
    public static final String COLUMN_CAT_NAME = "cat_name";
    public static final String COLUMN_CAT_IMG_LINK = "cat_img_link";
    /**
     * Status is an integer; every column except _id is declared not null, so each insert must
     * supply all six values.
     */
    public static final String COLUMN_STATUS = "status";

    // Database creation SQL statement
    public static final String DATABASE_CREATE = "create table "
            + TABLE_FAVS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_CHANNEL_NAME
            + " text not null," + COLUMN_CHANNEL_LINK + " text not null,"
            + COLUMN_CHANNEL_IMG_LINK + " text not null," + COLUMN_CAT_NAME
            + " text not null," + COLUMN_CAT_IMG_LINK
            + " text not null," + COLUMN_STATUS + " integer not null);";

}

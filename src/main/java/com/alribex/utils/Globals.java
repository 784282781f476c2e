package com.alribex.utils;

import android.graphics.Bitmap;

import com.alribex.beans.CategoriesBean;
import com.alribex.beans.ChannelBean;
import com.alribex.beans.FavsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * State shared by the screens: the channel list, the favourites and the parsed channel list.
 */
public class Globals {

    // Channels of the category on screen
    public static ArrayList<ChannelBean> list = new ArrayList<ChannelBean>();
    public static ArrayList<ChannelBean> favsChannels = new ArrayList<ChannelBean>();
    public static ArrayList<FavsBean> favsList = new ArrayList<FavsBean>();
    public static int channelIndex = 0;

    // Category name to its channels
    public static HashMap<String, ArrayList<ChannelBean>> programsTable = new HashMap<String, ArrayList<ChannelBean>>();
    public static HashMap<String, CategoriesBean> categoryOrder = new HashMap<String, CategoriesBean>();
    public static HashMap<String, ArrayList<ChannelBean>> subCategories = new HashMap<String, ArrayList<ChannelBean>>();
    public static HashMap<String, String> subcategoryParentRelation = new HashMap<String, String>();
    public static HashMap<String, String> categoriesImages = new HashMap<String, String>();

    // Picture link to its picture
    public static HashMap<String, Bitmap> channelsImages = new HashMap<String, Bitmap>();
    public static HashMap<String, Boolean> channelsImagesBeingDownloaded = new HashMap<String, Boolean>();

    // Filters to go back to from a sub-category
    public static Stack<String> parentStack = new Stack<String>();
}

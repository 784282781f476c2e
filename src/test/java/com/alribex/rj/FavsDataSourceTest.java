/*
 * Checks the favourites store on one FavsDataSource. Two rows are added and read back with their
 * fields, one is looked up by the id addFav returned, both are tested by link, and one is deleted
 * by link.
 */
package com.alribex.rj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alribex.beans.FavsBean;
import com.alribex.db.FavsDataSource;

import org.junit.Test;

import java.util.ArrayList;

/** The favourites database. */
public class FavsDataSourceTest extends AppTest {

    @Test
    public void addsListsFindsAndRemovesByLink() {
        FavsDataSource favs = new FavsDataSource(app());
        favs.addFav(fav("One", "link1"));
        // getChannel takes this long id as a string, so only the second row's id is kept.
        long id = favs.addFav(fav("Two", "link2"));

        ArrayList<FavsBean> all = favs.getAllChannels();
        assertEquals(2, all.size());
        assertEquals("One", all.get(0).getChannelName());
        assertEquals(PICTURE, all.get(0).getChannelImgLink());
        assertEquals("News", all.get(0).getCatName());

        ArrayList<FavsBean> found = favs.getChannel(String.valueOf(id));
        assertEquals(1, found.size());
        assertEquals("link2", found.get(0).getChannelLink());
        assertTrue(favs.channelExist("link1"));
        assertFalse(favs.channelExist("link3"));

        // Deletion goes by link, not id, so link1 goes and link2 stays, which leaves one row.
        favs.deleteFavChannel("link1");
        assertFalse(favs.channelExist("link1"));
        assertEquals(1, favs.getAllChannels().size());
    }
}

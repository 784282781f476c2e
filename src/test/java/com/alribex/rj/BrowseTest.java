/*
 * Exercises browsing after a successful check: openMenu downloads and parses LIST from the test
 * server. The tests then walk the menu, the live and vod category grids, the favourites tab, a
 * channel grid with its picture download, a nested sub-category and the choice of player by screen
 * size. Most expectations are read from Globals and from the intents each tap starts.
 */
package com.alribex.rj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alribex.db.FavsDataSource;
import com.alribex.utils.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The menu, the categories and the channels, and the list they rest on. */
public class BrowseTest extends AppTest {

    @Test
    public void menuSplitsLiveFromMoviesAndOpensThem() {
        MainActivity.link = LIST_LINK;
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class,
                new Intent(app(), MenuActivity.class).putExtra("msg", MSG)).setup();
        // Turning the phone creates the menu again, which fills the lists again.
        MenuActivity menu = controller.recreate().get();
        // idle runs whatever the recreated menu posted before the toast and lists are checked.
        idle();
        assertEquals("Hello viewer", ShadowToast.getTextOfLatestToast());
        // Ordered by id; the sub-category "Local" stays out.
        assertEquals(Arrays.asList("All Channels", "Sports", "News", "Kids", "Wadi Alze2ab", "Empty"), MenuActivity.list);
        // Each name appears once although the menu was created twice, so refilling replaces the
        // lists rather than adding to them.
        assertEquals(Arrays.asList("Movies", "SERIES"), MenuActivity.movies);
        // Local's own channel C is kept under its name in subCategories.
        assertEquals(Arrays.asList("C"), names(Globals.subCategories.get("Local")));

        menu.findViewById(R.id.live_layout).performClick();
        Intent live = next(menu);
        assertStarts(CategoriesActivity.class, live);
        assertEquals("live", live.getStringExtra("type"));
        menu.findViewById(R.id.vod_layout).performClick();
        // The vod tap is checked only for its type extra.
        assertEquals("vod", next(menu).getStringExtra("type"));
    }

    @Test
    public void categoriesOpenChannelsAndSettings() {
        openMenu();
        CategoriesActivity categories = start(CategoriesActivity.class,
                new Intent(app(), CategoriesActivity.class).putExtra("type", "vod"));
        GridView grid = (GridView) categories.findViewById(R.id.cats_list_view);
        // Only Movies and SERIES are vod categories.
        assertEquals(2, grid.getAdapter().getCount());

        clickItem(grid, 1);
        Intent channels = next(categories);
        assertStarts(ChannelsActivity.class, channels);
        assertEquals("SERIES", channels.getStringExtra("filterType"));

        // The category button inside a row has its own click handling and opens the same screen as
        // a row click: position 0 gives Movies.
        View button = grid.getAdapter().getView(0, null, grid).findViewById(R.id.cat_btn);
        button.performClick();
        assertEquals("Movies", next(categories).getStringExtra("filterType"));

        clickText(categories, "Settings");
        assertStarts(Settings.class, next(categories));
    }

    @Test
    public void favouritesTabListsStoredFavouritesOnceAndPlaysOne() {
        new FavsDataSource(app()).addFav(fav("Fav", "http://localhost:8088/fav"));

        ActivityController<CategoriesActivity> controller =
                Robolectric.buildActivity(CategoriesActivity.class,
                        new Intent(app(), CategoriesActivity.class).putExtra("type", "live")).setup();
        // Pausing and resuming reloads the favourites; the count of 1 shows the stored one is not
        // added twice.
        controller.pause().resume();
        CategoriesActivity categories = controller.get();
        assertEquals(1, Globals.favsChannels.size());

        clickText(categories, "Favourites");
        GridView favs = (GridView) categories.findViewById(R.id.favs_list_view);
        assertEquals(View.VISIBLE, favs.getVisibility());
        // The tab swaps grids by visibility and leaves the categories grid INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, categories.findViewById(R.id.cats_list_view).getVisibility());
        assertEquals(1, favs.getAdapter().getCount());

        clickItem(favs, 0);
        Intent play = next(categories);
        assertStarts(MobilePlayerActivity.class, play);
        assertEquals("http://localhost:8088/fav", play.getStringExtra("link"));
        assertEquals("Fav", play.getStringExtra("name"));
        // Favourites play under the category name Favorites, not under the News category stored
        // with the favourite.
        assertEquals("Favorites", play.getStringExtra("catName"));
    }

    @Test
    public void channelsGridShowsCategoryWithPictures() {
        openMenu();
        ChannelsActivity channels = openChannels("News");
        GridView grid = (GridView) channels.findViewById(R.id.channels_grid);
        assertEquals(Arrays.asList("A", "B", "Local"), names(Globals.list));

        View row = grid.getAdapter().getView(0, null, grid);
        // Binding row 0 finds A's picture uncached and starts its download, whose background part
        // has already run; idle delivers onPostExecute, which caches the bitmap.
        idle();
        assertEquals("A", text(row.findViewById(R.id.grid_item_label)));
        assertNotNull(Globals.channelsImages.get(PICTURE));
        // A second bind of the same row finds the cached bitmap and shows it as a BitmapDrawable.
        row = grid.getAdapter().getView(0, null, grid);
        assertTrue(((ImageView) row.findViewById(R.id.grid_item_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void allChannelsLeavesOutMoviesSeriesAndWadi() {
        openMenu();
        openChannels("All Channels");
        // Sports, News with its Local entry, and Kids come in id order, followed by Local's
        // channel C; Movies, SERIES and Wadi Alze2ab add nothing, and Empty has no channels.
        assertEquals(Arrays.asList("D", "A", "B", "Local", "K", "C"), names(Globals.list));
    }

    @Test
    public void subCategoryOpensNestedGridAndBackReturns() {
        openMenu();
        ActivityController<ChannelsActivity> parent =
                Robolectric.buildActivity(ChannelsActivity.class,
                        new Intent(app(), ChannelsActivity.class).putExtra("filterType", "News")).setup();
        // Position 2 is the Local entry, which opens another channel grid filtered to Local and
        // pushes News on parentStack for the way back.
        clickItem((GridView) parent.get().findViewById(R.id.channels_grid), 2);
        Intent nested = next(parent.get());
        assertEquals("Local", nested.getStringExtra("filterType"));
        assertEquals(Arrays.asList("News"), new ArrayList<String>(Globals.parentStack));

        ChannelsActivity child = start(ChannelsActivity.class, nested);
        assertEquals(Arrays.asList("C"), names(Globals.list));
        child.onBackPressed();
        assertTrue(child.isFinishing());
        // Globals.list is shared, so it still holds C until the parent resumes and refills it with
        // News' channels.
        parent.pause().resume();
        assertEquals(Arrays.asList("A", "B", "Local"), names(Globals.list));
    }

    @Test
    public void smallScreenOpensPhonePlayerAndLargeTheTvPlayer() {
        openMenu();
        ChannelsActivity channels = openChannels("News");
        clickItem((GridView) channels.findViewById(R.id.channels_grid), 1);
        Intent phone = next(channels);
        assertStarts(MobilePlayerActivity.class, phone);
        // Position 1 is B, numbered 2; the phone player gets the number as a String, while the TV
        // player gets it as an int.
        assertEquals("2", phone.getStringExtra("number"));
        assertEquals("http://localhost:8088/b", phone.getStringExtra("link"));
        assertEquals("B", phone.getStringExtra("name"));
        assertEquals("News", phone.getStringExtra("catName"));

        // The xlarge qualifier makes the same tap open TVPlayerActivity.
        RuntimeEnvironment.setQualifiers("xlarge");
        channels = openChannels("News");
        clickItem((GridView) channels.findViewById(R.id.channels_grid), 1);
        Intent tv = next(channels);
        assertStarts(TVPlayerActivity.class, tv);
        assertEquals(2, tv.getIntExtra("number", -1));
        assertEquals("http://localhost:8088/b", tv.getStringExtra("link"));
    }
}

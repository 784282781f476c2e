/*
 * Drives the phone and TV players through the screens a user would take, mostly by opening the
 * News grid and starting the player named by the intent its first tap sends. The xlarge qualifier
 * selects the TV player. Playback events are fired by hand through the shadows' prepared, error,
 * info and completion listeners. The tests then check the video path or URI, the buffering
 * overlay, dialogs, toasts and the favourites store. Channel moves are read back from Globals.list
 * and Globals.channelIndex, so the expected links a, b and d follow the channel list loaded for
 * the test.
 */
package com.alribex.rj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alribex.db.FavsDataSource;
import com.alribex.utils.Globals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The phone and TV players, and the favourites star and keys. */
public class PlayerTest extends AppTest {

    /** Opens the News grid and taps its first channel, which opens the player for this screen. */
    private Intent tapFirstNewsChannel() {
        openMenu();
        ChannelsActivity channels = openChannels("News");
        clickItem((GridView) channels.findViewById(R.id.channels_grid), 0);
        return next(channels);
    }

    @Test
    public void phonePlayerPlaysAndSwitchesChannel() {
        MobilePlayerActivity player = start(MobilePlayerActivity.class, tapFirstNewsChannel());
        VideoView video = (VideoView) player.findViewById(R.id.surface_view);
        View buffering = player.findViewById(R.id.buffering_layout);
        // The first News channel is link a. The phone player is given a path, while the TV player
        // below is checked through getVideoURIString.
        assertEquals("http://localhost:8088/a", shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, buffering.getVisibility());

        // Before the stream is prepared, the seek dialog has no total time to show.
        clickText(player, "Seek");
        assertEquals("", text(ShadowDialog.getLatestDialog().findViewById(R.id.total_time)));

        MediaPlayer mp = new MediaPlayer();
        // The prepared callback gets a fresh platform player. Later buffering and info events are
        // sent through this same player, so it is kept in mp.
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        assertTrue(video.isPlaying());
        assertEquals(View.INVISIBLE, buffering.getVisibility());
        // The buffering listener is read from the player's private field because it is attached to
        // the player only when onPrepared runs. This step must therefore come after the prepared
        // call.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener")
                .onBufferingUpdate(mp, 45);
        assertEquals("Buffering... 45%", text(player.findViewById(R.id.buffering_text)));
        // Prepared left the overlay INVISIBLE, and the buffering-end info turns it GONE, so the
        // two states are checked separately.
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, buffering.getVisibility());

        clickText(player, "Pause");
        assertFalse(video.isPlaying());
        clickText(player, "Play");
        clickText(player, "Forward");
        // Forward moves the position from 0 to 10000 ms, a 10 s step, and Rewind brings it back to
        // 0.
        assertEquals(10000, video.getCurrentPosition());
        clickText(player, "Rewind");
        assertEquals(0, video.getCurrentPosition());
        clickText(player, "Seek");
        // Once prepared, the total time reads 0:0:0: hours, minutes and seconds without padding,
        // all zero here.
        assertEquals("0:0:0", text(ShadowDialog.getLatestDialog().findViewById(R.id.total_time)));
        clickText(player, "Info");
        // The Info toast carries a custom view whose channel_name shows the playing channel, A.
        assertEquals("A", text(ShadowToast.getLatestToast().getView().findViewById(R.id.channel_name)));
        // A touch on the video opens the channel menu.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // The menu dialog is kept because its header is checked again after the category change
        // further down.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // Item 1 of the channel menu is B, the second channel. Picking it changes the path and the
        // name, and the general controls stay hidden until Controls is pressed.
        clickItem((ListView) menu.findViewById(R.id.channels_menu_list), 1);
        assertEquals("http://localhost:8088/b", shadowOf(video).getVideoPath());
        assertEquals("B", text(player.findViewById(R.id.channel_name)));
        assertEquals(View.GONE, player.findViewById(R.id.general_controls).getVisibility());
        clickText(player, "Controls");
        assertEquals(View.VISIBLE, player.findViewById(R.id.general_controls).getVisibility());

        clickText(player, "Categories");
        Dialog categories = ShadowDialog.getLatestDialog();
        // The same category ListView is used for both picks after the dialog is reopened.
        ListView cats = (ListView) categories.findViewById(R.id.cats_menu_list);
        // "All Channels" passes over the category with no channels.
        clickItem(cats, 0);
        assertEquals(Arrays.asList("D", "A", "B", "Local", "K", "C"), names(Globals.list));
        clickText(player, "Categories");
        // Item 1 is Sports, whose only channel is D. Picking it closes the dialog, narrows
        // Globals.list to D and retitles the channel menu kept from before.
        clickItem(cats, 1);
        assertFalse(categories.isShowing());
        assertEquals(Arrays.asList("D"), names(Globals.list));
        assertEquals("Sports", text(menu.findViewById(R.id.header_txt)));
    }

    @Test
    public void phonePlayerReopensStreamWhenServerDies() {
        MobilePlayerActivity player = start(MobilePlayerActivity.class, tapFirstNewsChannel());
        VideoView video = (VideoView) player.findViewById(R.id.surface_view);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());

        // Server-died stops the video and reopens the same link a with the overlay shown again.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals("http://localhost:8088/a", shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, player.findViewById(R.id.buffering_layout).getVisibility());

        // Any other code, here MEDIA_ERROR_UNKNOWN (1), gives the toast "onError <what>
        // Extra<extra>", so "onError 1 Extra0".
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("onError 1 Extra0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteStarToggles() {
        MobilePlayerActivity player = start(MobilePlayerActivity.class, tapFirstNewsChannel());
        ImageView star = (ImageView) player.findViewById(R.id.media_fav_btn);
        // A second FavsDataSource on the app reads the same store the star writes to.
        FavsDataSource favs = new FavsDataSource(app());
        assertEquals(R.drawable.star_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());

        // The first click stores the playing link with its category, News, and shows star_active.
        // The second click removes it and restores star_inactive.
        star.performClick();
        assertTrue(favs.channelExist("http://localhost:8088/a"));
        assertEquals("News", favs.getAllChannels().get(0).getCatName());
        assertEquals(R.drawable.star_active, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        assertFalse(favs.channelExist("http://localhost:8088/a"));
        assertEquals(R.drawable.star_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    private TVPlayerActivity startTvPlayer() {
        // With the xlarge qualifier the tap's intent targets TVPlayerActivity, which assertStarts
        // checks before the activity is built from that intent.
        RuntimeEnvironment.setQualifiers("xlarge");
        Intent intent = tapFirstNewsChannel();
        assertStarts(TVPlayerActivity.class, intent);
        return start(TVPlayerActivity.class, intent);
    }

    private static void press(TVPlayerActivity player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    @Test
    public void tvPlayerPlaysAndFollowsRemoteKeys() throws InterruptedException {
        TVPlayerActivity player = startTvPlayer();
        VideoView video = (VideoView) player.findViewById(R.id.video_player);
        // The TV player sets a URI, hence getVideoURIString rather than getVideoPath.
        assertEquals("http://localhost:8088/a", shadowOf(video).getVideoURIString());
        MediaPlayer mp = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        assertTrue(video.isPlaying());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.buffering_layout).getVisibility());
        // Here the error comes through the prepared player's own listener, and the toast carries
        // MEDIA_ERROR_IO's code.
        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0);
        assertEquals("onError " + MediaPlayer.MEDIA_ERROR_IO + " Extra0", ShadowToast.getTextOfLatestToast());

        // DPAD_UP and CHANNEL_DOWN each move one channel, from a to b and then from b back to a.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://localhost:8088/b", shadowOf(video).getVideoURIString());
        press(player, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals("http://localhost:8088/a", shadowOf(video).getVideoURIString());

        // PLAY_PAUSE toggles: the checks expect playing after the first press and paused after the
        // second.
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(video.isPlaying());
        press(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(video.isPlaying());
        press(player, KeyEvent.KEYCODE_ENTER);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.channels_menu_list).isShown());

        // Two YELLOW presses end with one favourite in the store. The seek dialog's star below
        // then removes it.
        press(player, KeyEvent.KEYCODE_PROG_YELLOW);
        press(player, KeyEvent.KEYCODE_PROG_YELLOW);
        assertEquals(1, new FavsDataSource(app()).getAllChannels().size());

        press(player, KeyEvent.KEYCODE_MENU);
        Dialog seek = ShadowDialog.getLatestDialog();
        assertEquals("A", text(seek.findViewById(R.id.channel_name)));
        assertEquals("0:0:0", text(seek.findViewById(R.id.end_time)));
        // The MENU key opens a seek dialog with its own star. Clicking that star removes A from
        // favourites and sets the star inactive.
        ImageView star = (ImageView) seek.findViewById(R.id.media_fav_btn);
        star.performClick();
        assertFalse(new FavsDataSource(app()).channelExist("http://localhost:8088/a"));
        assertEquals(R.drawable.star_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Closed with the key again, the dialog's clock stops.
        press(player, KeyEvent.KEYCODE_MENU);
        assertFalse(seek.isShowing());
        ((TextView) seek.findViewById(R.id.current_time)).setText("stopped");
        // The text is overwritten, then 1.5 s of real time and an idle pass go by. A clock still
        // running would have replaced "stopped".
        Thread.sleep(1500);
        idle();
        assertEquals("stopped", text(seek.findViewById(R.id.current_time)));

        // A channel with no link shows a toast, once.
        start(TVPlayerActivity.class, new Intent(app(), TVPlayerActivity.class).putExtra("catName", "News"));
        assertEquals("Unknown Issue Please Try Another Video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playersOpenedFromFavouritesListThePickedCategory() {
        openMenu();
        // A favourite's intent carries link, name, picture and the category Favorites. The phone
        // player gets number as a String and the TV player as an int.
        Intent favourite = new Intent().putExtra("link", "http://localhost:8088/fav").putExtra("name", "Fav")
                .putExtra("imgLink", PICTURE).putExtra("catName", "Favorites");
        MobilePlayerActivity phone = start(MobilePlayerActivity.class,
                new Intent(favourite).setClass(app(), MobilePlayerActivity.class).putExtra("number", "1"));
        clickText(phone, "Categories");
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cats_menu_list), 1);
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.channels_menu_list), 0);
        // In both players, category 1 followed by channel 0 plays d, the Sports channel, and not
        // the favourite's own link.
        assertEquals("http://localhost:8088/d", shadowOf((VideoView) phone.findViewById(R.id.surface_view)).getVideoPath());

        TVPlayerActivity tv = start(TVPlayerActivity.class,
                new Intent(favourite).setClass(app(), TVPlayerActivity.class).putExtra("number", 1));
        // showCatsDialog is called directly with a null view, and ENTER then opens the channel
        // menu.
        tv.showCatsDialog(null);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cats_menu_list), 1);
        press(tv, KeyEvent.KEYCODE_ENTER);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.channels_menu_list), 0);
        assertEquals("http://localhost:8088/d", shadowOf((VideoView) tv.findViewById(R.id.video_player)).getVideoURIString());
    }

    @Test
    public void tvNextAndPrevStopAtBothEnds() {
        TVPlayerActivity player = startTvPlayer();
        VideoView video = (VideoView) player.findViewById(R.id.video_player);
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN on the first channel holds index 0 and link a.
        assertEquals(0, Globals.channelIndex);
        assertEquals("http://localhost:8088/a", shadowOf(video).getVideoURIString());

        press(player, KeyEvent.KEYCODE_CHANNEL_UP);
        press(player, KeyEvent.KEYCODE_CHANNEL_UP);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        // Three forward steps from index 0 end at 2, neither 3 nor a wrap to 0, so the step at the
        // end of the list is held.
        assertEquals(2, Globals.channelIndex);

        // Refiltered to Sports, one channel: CH+ on it stays there.
        player.showCatsDialog(null);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cats_menu_list), 1);
        press(player, KeyEvent.KEYCODE_ENTER);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.channels_menu_list), 0);
        press(player, KeyEvent.KEYCODE_CHANNEL_UP);
        // With Globals.list narrowed to D alone, CH+ keeps index 0 and link d.
        assertEquals(0, Globals.channelIndex);
        assertEquals("http://localhost:8088/d", shadowOf(video).getVideoURIString());
    }

    @Test
    public void tvMediaControllerAndCompletionAreWired() {
        TVPlayerActivity player = startTvPlayer();
        VideoView video = (VideoView) player.findViewById(R.id.video_player);
        // The controller is read from the platform VideoView's private field to prove it is the
        // player's own mediacontroller.
        MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
        assertSame(player.mediacontroller, controller);
        // The controller's next and prev listeners, also read from fields, switch a to b and back
        // just as the keys do.
        ReflectionHelpers.<View.OnClickListener>getField(controller, "mNextListener").onClick(null);
        assertEquals("http://localhost:8088/b", shadowOf(video).getVideoURIString());
        ReflectionHelpers.<View.OnClickListener>getField(controller, "mPrevListener").onClick(null);
        assertEquals("http://localhost:8088/a", shadowOf(video).getVideoURIString());

        // Completion makes the activity finish.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
    }
}

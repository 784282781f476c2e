/*
 * Base class for the Robolectric tests: one loopback HTTP server per test class serves the
 * activation check, the channel list and one picture, and every test starts from cleared shared
 * state. Tests steer the check through answer and read back its query through lastCheck. The
 * helpers start activities, read the next started intent, read dialog texts and tap views or grid
 * rows, idling the main looper where a click leads to an AsyncTask result.
 */
package com.alribex.rj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alribex.beans.ChannelBean;
import com.alribex.beans.FavsBean;
import com.alribex.utils.Globals;
import com.alribex.utils.SettingsManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Starts the provider's server for the tests on the port of code_check_link, and resets the
 * app's shared state before each test. Its activation check answers only refusals or nothing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Has no scheme, just as it arrives in field 2 of MSG.
     */
    static final String LIST_LINK = "localhost:8088/list.xml";
    static final String PICTURE = "http://localhost:8088/pic.png";
    /** A successful check's answer, as MenuActivity gets it; field 9 is the welcome text. */
    static final String MSG = "Welcome|iptv: { 1 } { 8000 } {" + LIST_LINK + "} {3}{4}{5}{6}{7}{8}{Hello viewer}";
    /**
     * Category ids set the menu order: Sports 1, Movies 2, News 3, Kids 4, SERIES 5, Wadi Alze2ab
     * 6, Empty 8. Local, id 7, is a channel inside News that holds channel C; only A has a
     * picture, and Empty has no channels.
     */
    static final String LIST = "<channels>"
            + "<category name=\"News\" picture=\"\" id=\"3\">"
            + "<channel name=\"A\" picture=\"" + PICTURE + "\" link=\"http://localhost:8088/a\"/>"
            + "<channel name=\"B\" picture=\"\" link=\"http://localhost:8088/b\"/>"
            + "<channel name=\"Local\" picture=\"\" id=\"7\"><channel name=\"C\" picture=\"\" link=\"http://localhost:8088/c\"/></channel>"
            + "</category>"
            + "<category name=\"Sports\" picture=\"\" id=\"1\"><channel name=\"D\" picture=\"\" link=\"http://localhost:8088/d\"/></category>"
            + "<category name=\"Movies\" picture=\"\" id=\"2\"><channel name=\"M\" picture=\"\" link=\"http://localhost:8088/m\"/></category>"
            + "<category name=\"Kids\" picture=\"\" id=\"4\"><channel name=\"K\" picture=\"\" link=\"http://localhost:8088/k\"/></category>"
            + "<category name=\"SERIES\" picture=\"\" id=\"5\"><channel name=\"S\" picture=\"\" link=\"http://localhost:8088/s\"/></category>"
            + "<category name=\"Wadi Alze2ab\" picture=\"\" id=\"6\"><channel name=\"W\" picture=\"\" link=\"http://localhost:8088/w\"/></category>"
            + "<category name=\"Empty\" picture=\"\" id=\"8\"/>"
            + "</channels>";

    static HttpServer server;
    /** The activation check's answer; null answers with a server error. */
    static volatile String answer;
    /**
     * It is written on the server's thread and read on the test thread, hence volatile like
     * answer; a test sets it to null before a step to prove that step sent no request.
     */
    static volatile String lastCheck;

    @BeforeClass
    public static void startServer() throws IOException {
        // Bound to the loopback address on 8088, the port of the links in LIST, LIST_LINK and
        // PICTURE.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8088), 0);
        server.createContext("/check", exchange -> {
            // The query string, such as code=1234&serial=unknown, is kept for the tests to
            // compare.
            lastCheck = exchange.getRequestURI().getQuery();
            send(exchange, answer == null ? 500 : 200, answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/list.xml", exchange -> send(exchange, 200, LIST.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/pic.png", exchange ->
                send(exchange, 200, Files.readAllBytes(Paths.get("stubs/server/files/pictures/red.png"))));
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body; passing 0 would instead mean a chunked
        // body of any length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void resetState() {
        // AsyncTasks run their background part in execute(); onPostExecute runs when the main
        // looper idles, as Robolectric does after each lifecycle step and click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without an answer the check gets a 500, so a test must set answer to see any refusal.
        answer = null;
        lastCheck = null;
        // Screens keep their lists in static fields; emptying them here keeps one test's channels,
        // pictures and parent filters out of the next.
        MainActivity.link = null;
        MenuActivity.list.clear();
        MenuActivity.movies.clear();
        ChannelsActivity.ca = null;
        Globals.list.clear();
        Globals.favsChannels.clear();
        Globals.channelIndex = 0;
        Globals.programsTable.clear();
        Globals.categoryOrder.clear();
        Globals.subCategories.clear();
        Globals.channelsImages.clear();
        Globals.channelsImagesBeingDownloaded.clear();
        Globals.parentStack.clear();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // first screen is drawn before the test looks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    static void storeCode(String code) {
        SettingsManager.getInstance(app()).saveCode(code);
    }

    static void offline() {
        // With no active network info, Utils.isConnectedToInternet returns false through its null
        // check.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Opens MenuActivity as a successful check would, which downloads and parses the list. */
    static MenuActivity openMenu() {
        MainActivity.link = LIST_LINK;
        return start(MenuActivity.class, new Intent(app(), MenuActivity.class).putExtra("msg", MSG));
    }

    static Intent next(Activity activity) {
        // Removes and returns the next intent the activity started, or null; each call sees a
        // later one, so a test reads each navigation once.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarts(Class<? extends Activity> expected, Intent intent) {
        // A null intent fails the assertion instead of throwing.
        assertTrue(intent != null && intent.getComponent().getClassName().equals(expected.getName()));
    }

    /** The message of the latest dialog built from dialog_design. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing, so a dismissed one is never read.
        assertTrue(dialog.isShowing());
        return text(dialog.findViewById(R.id.msg));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String string(int id) {
        return app().getString(id);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the view that shows text, as the user would tap it. */
    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Taps the first match only; performClick returns true only when a click listener ran, so
        // a view without one fails the test.
        assertTrue(found.get(0).performClick());
        idle();
    }

    /** Clicks the row at position as the user would tap it. */
    static View clickItem(AdapterView<?> view, int position) {
        // The row comes straight from the adapter, and the click passes the adapter's id for that
        // position, as a tap on the grid would.
        View row = view.getAdapter().getView(position, null, view);
        view.performItemClick(row, position, view.getItemIdAtPosition(position));
        idle();
        return row;
    }

    /** A favourite of the News category. */
    static FavsBean fav(String name, String link) {
        FavsBean bean = new FavsBean();
        bean.setChannelName(name);
        bean.setChannelLink(link);
        // Uses PICTURE so the favourites grid has a link it can download.
        bean.setChannelImgLink(PICTURE);
        bean.setCatName("News");
        bean.setCatImgLink("");
        bean.setStatus(0);
        return bean;
    }

    static ChannelsActivity openChannels(String filter) {
        return start(ChannelsActivity.class, new Intent(app(), ChannelsActivity.class).putExtra("filterType", filter));
    }

    static ArrayList<String> names(ArrayList<ChannelBean> channels) {
        ArrayList<String> names = new ArrayList<String>();
        for (ChannelBean channel : channels) {
            names.add(channel.getChannelName());
        }
        return names;
    }
}

/*
 * Drives the splash, activation and settings screens against the test server from AppTest. Each
 * test sets the check's answer first, then reads the query the app sent, the toast or dialog
 * shown, the stored code and the next started activity. The answers cover a wrong code, three
 * wordings of an expired account, any other text shown as sent, no answer and no network. Two more
 * tests cover parsing the server's fields and the menu's exit on an unreadable answer.
 */
package com.alribex.rj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alribex.utils.SettingsManager;
import com.alribex.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Launch, activation and settings, and the check's refusals. */
public class ActivationTest extends AppTest {

    @Test
    public void launchWithoutCodeOpensActivation() {
        SplashActivity splash = start(SplashActivity.class);
        assertStarts(MainActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        // With no stored code, no check is sent at all.
        assertNull(lastCheck);
    }

    @Test
    public void launchWithStoredCodeShowsEachRefusal() {
        storeCode("1234");
        answer = "Wrong code";
        SplashActivity splash = start(SplashActivity.class);
        // The check's query carries the stored code and serial=unknown.
        assertEquals("code=1234&serial=unknown", lastCheck);
        assertEquals(string(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertStarts(MainActivity.class, next(splash));

        answer = "Your account expired please renew";
        splash = start(SplashActivity.class);
        assertEquals(string(R.string.code_expired), ShadowToast.getTextOfLatestToast());
        assertStarts(MainActivity.class, next(splash));

        answer = "Server busy";
        splash = start(SplashActivity.class);
        assertEquals("Server busy", alertMessage());
        // Unrecognised text is shown in the alert as sent and is also passed on to the next screen
        // in its msg extra.
        assertEquals("Server busy", next(splash).getStringExtra("msg"));
    }

    @Test
    public void launchWithoutAnswerOrOfflineStaysOnSplash() {
        storeCode("1234");
        SplashActivity splash = start(SplashActivity.class);
        // With answer left null the server replies 500 with no body, which shows the error toast
        // and starts nothing.
        assertEquals(string(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(next(splash));

        offline();
        // Clearing lastCheck first lets the later assertNull prove that the offline launch sent no
        // request.
        lastCheck = null;
        splash = start(SplashActivity.class);
        // Offline, the notice shows both in the splash's own message view and in a dialog.
        assertEquals(string(R.string.alert_msg_txt), text(splash.findViewById(R.id.message)));
        assertEquals(string(R.string.alert_msg_txt), alertMessage());
        assertNull(lastCheck);
        assertNull(next(splash));
    }

    @Test
    public void activationShowsVersionAndChecksTypedCode() {
        answer = "Wrong code";
        MainActivity main = start(MainActivity.class);
        assertEquals("1.0", text(main.findViewById(R.id.version)));

        // With no stored code, Login asks with an empty one.
        main.findViewById(R.id.login).performClick();
        // The click runs the request at once through the inline executor; idle then lets
        // onPostExecute show its result.
        idle();
        assertEquals("code=&serial=unknown", lastCheck);
        assertEquals(string(R.string.wrong_code), alertMessage());

        main.findViewById(R.id.edit_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_et)).setText("5555");
        dialog.findViewById(R.id.login).performClick();
        idle();

        assertEquals("code=5555&serial=unknown", lastCheck);
        assertEquals(string(R.string.wrong_code), alertMessage());
        // A refused code is not saved.
        assertEquals("", SettingsManager.getInstance(app()).getCode());
        assertNull(next(main));
    }

    @Test
    public void activationRefusalsOfflineAndCancel() {
        storeCode("1234");
        MainActivity main = start(MainActivity.class);
        answer = "Code expired today";
        main.findViewById(R.id.login).performClick();
        idle();
        assertEquals(string(R.string.code_expired), alertMessage());

        answer = "Server busy";
        main.findViewById(R.id.login).performClick();
        idle();
        assertEquals("Server busy", alertMessage());

        main.findViewById(R.id.edit_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog starts out holding the stored code.
        assertEquals("1234", text(dialog.findViewById(R.id.code_et)));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        offline();
        lastCheck = null;
        main.findViewById(R.id.login).performClick();
        // The offline notice is asserted without idle, so it is shown from within the click
        // itself.
        assertEquals(string(R.string.alert_msg_txt), alertMessage());
        assertNull(lastCheck);
    }

    @Test
    public void settingsShowsCodeAndChecksNewOne() {
        storeCode("1234");
        answer = "Wrong code";
        Settings settings = start(Settings.class);
        assertEquals("1234", text(settings.findViewById(R.id.code)));

        enterCode(settings, "7777");
        assertEquals("code=7777&serial=unknown", lastCheck);
        assertEquals(string(R.string.wrong_code), alertMessage());
        // The refusal keeps the old code and leaves Settings open.
        assertEquals("1234", SettingsManager.getInstance(app()).getCode());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void settingsRefusalsAndOffline() {
        Settings settings = start(Settings.class);
        answer = "Account expired yesterday";
        enterCode(settings, "1");
        assertEquals(string(R.string.code_expired), alertMessage());

        answer = "Server busy";
        enterCode(settings, "1");
        assertEquals("Server busy", alertMessage());

        offline();
        lastCheck = null;
        enterCode(settings, "1");
        assertEquals(string(R.string.alert_msg_txt), alertMessage());
        assertNull(lastCheck);
    }

    private void enterCode(Settings settings, String code) {
        // The Settings screen's code dialog opens when the view showing "Change code" is tapped.
        clickText(settings, "Change code");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_et)).setText(code);
        dialog.findViewById(R.id.login).performClick();
        idle();
    }

    @Test
    public void parseResponseGivesTheFieldsInBraces() {
        ArrayList<String> fields = Utils.parseResponse(MSG);
        // MSG has ten brace pairs; text outside them, such as the prefix before the first brace,
        // is skipped.
        assertEquals(10, fields.size());
        // The spaces inside the braces are kept, so the port arrives as " 8000 ".
        assertEquals(" 8000 ", fields.get(1));
        assertEquals(LIST_LINK, fields.get(2));
        assertEquals("Hello viewer", fields.get(9));
        assertEquals(Arrays.asList(), Utils.parseResponse("Welcome, no fields"));
        assertEquals(Arrays.asList(), Utils.parseResponse(null));
    }

    @Test
    public void unreadableAnswerClosesMenu() {
        // "garbage" has no brace fields; the menu answers it with the app_will_exit alert, and
        // confirming that alert finishes the menu.
        MenuActivity menu = start(MenuActivity.class, new Intent(app(), MenuActivity.class).putExtra("msg", "garbage"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.app_will_exit), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }
}

/*
 * Stand-in for the Vitamio player's library check (the real player is not served by any registry
 * reachable here, and its native decoders can't load on this host). Nothing native is unpacked
 * here, so the player is always ready.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}

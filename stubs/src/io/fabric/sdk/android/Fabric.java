/*
 * Stand-in for the Fabric crash reporter's entry point (not served, and a remote service): it
 * does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}

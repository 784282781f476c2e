/*
 * Stand-in for the Crashlytics crash reporter (not served, and a remote service): it does
 * nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}

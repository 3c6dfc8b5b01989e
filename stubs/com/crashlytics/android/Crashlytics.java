// Stand-in for the crash-reporting SDK's crash kit: does nothing.
package com.crashlytics.android;

/**
 * This stub has no members, unlike the SDK class.
 */
public class Crashlytics {
}

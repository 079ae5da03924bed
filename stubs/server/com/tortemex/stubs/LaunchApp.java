/*
 * The start of the app as Android starts it on a launcher tap of a fresh install, with Robolectric
 * as the Android host and the content server stand-in running (ServerTest starts it). It prints
 * the screen the app lands on. Run it with: mvn -q test -Dtest=LaunchApp
 */
package com.tortemex.stubs;

import android.app.Activity;

import com.tortemex.ServerTest;

import org.junit.Test;

public class LaunchApp extends ServerTest {

    @Test
    public void launch() throws Exception {
        Activity activity = AndroidHost.start(AndroidHost.launcherIntent());
        // The app may hand over to another screen, as MainActivity does during the guide.
        for (Activity next; activity.isFinishing() && (next = AndroidHost.next()) != null; ) {
            activity = next;
        }
        System.out.println("\n" + AndroidHost.screen(activity) + "\n");
    }
}

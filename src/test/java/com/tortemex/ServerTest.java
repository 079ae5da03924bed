package com.tortemex;

import android.view.View;
import android.widget.TextView;

import com.tortemex.contentStrategy.ResourcesContentStrategy;
import com.tortemex.stubs.ContentServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Runs the app against the content server stand-in. Robolectric gives each test a fresh install;
 * the app's static caches are cleared here, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearStaticCaches() throws Exception {
        ResourcesContentStrategy.resetCache();
        Field cacheManager = Class.forName("com.tortemex.contentStrategy.CacheManager").getDeclaredField("singleton");
        cacheManager.setAccessible(true);
        cacheManager.set(null, null);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

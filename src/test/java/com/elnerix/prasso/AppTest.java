/*
 * Checks that the app's Application singleton is the Robolectric application and that it builds
 * its shared clients. The OkHttpClient must have a CookieInterceptor first and 60 s connect and
 * read timeouts, and Picasso and both analytics objects must exist. Picasso's downloader is read
 * by reflection through its dispatcher field.
 */
package com.elnerix.prasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.CookieDownloader;
import app.net.CookieInterceptor;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void hostCreatesAppWithItsClients() throws Exception {
        App app = App.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);

        OkHttpClient client = app.getOkHttpClient();
        assertTrue(client.interceptors().get(0) instanceof CookieInterceptor);
        assertEquals(60_000, client.connectTimeoutMillis());
        assertEquals(60_000, client.readTimeoutMillis());
        assertNotNull(app.getPicasso());
        assertNotNull(app.getFirebaseAnalytics());
        assertNotNull(app.getGoogleAnalytics());
        // Two reflective reads are needed because the downloader is held by Picasso's dispatcher,
        // not by Picasso itself.
        Object dispatcher = field(app.getPicasso(), "dispatcher");
        assertTrue(field(dispatcher, "downloader") instanceof CookieDownloader);
    }

    /**
     * Reads a field declared on the owner's exact runtime class, whatever its access.
     * getDeclaredField does not search superclasses, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}

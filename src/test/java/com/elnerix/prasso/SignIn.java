/*
 * Logs a test user in by posting their id and password to the token endpoint through the app's own
 * OkHttp client, then keeps the returned token and the credentials in AppSettings. It then
 * requires that the user-params sync and the topics sync both succeed, so a test can open screens
 * that sit past login. pushToken is separate: it writes a token straight into firebase-messaging's
 * private token store by reflection, so getToken() has an answer ready.
 */
package com.elnerix.prasso;

import static org.junit.Assert.assertTrue;

import com.elnerix.prasso.models.UserCreds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.Map;

import network.MediaTypes;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.AppSettings;

/**
 * Signs a user in against the backend stand-in and stores the session as LoginActivity does after a
 * successful login (token, credentials, user params, practice report), for tests that start behind
 * the login screen.
 */
public final class SignIn {

    /**
     * Static helpers only; nothing creates an instance.
     */
    private SignIn() {
    }

    /**
     * The token and credentials are stored before the two sync calls run, and either sync
     * returning false fails the calling test at once.
     */
    public static void as(String userId, String password) throws Exception {
        Request request = new Request.Builder().url("https://learning.example/rest/auth/token")
                .post(RequestBody.create(MediaTypes.JSON,
                        "{\"userid\":\"" + userId + "\",\"password\":\"" + password + "\"}"))
                .build();
        // The call runs synchronously on the test thread, and try-with-resources closes the
        // response. The body is parsed as a flat map, and its result entry becomes the token; a
        // body without that entry stores null.
        try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {
            @SuppressWarnings("unchecked")
            Map<String, String> body = new Gson().fromJson(response.body().string(), Map.class);
            AppSettings.setToken(body.get("result"));
        }
        UserCreds creds = new UserCreds();
        creds.setUsername(userId);
        creds.setPassword(password);
        AppSettings.setUserCreds(creds);
        assertTrue(SyncService.syncUserParams());
        assertTrue(SyncService.syncTopics());
    }

    /**
     * Gives the device a push token, as its Play services would have registered one: firebase-messaging
     * then answers getToken() from its token store at once (under Robolectric it otherwise stays pending).
     */
    public static void pushToken(String token) throws Exception {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Both private fields are read by name from FirebaseMessaging, so these lookups throw
        // NoSuchFieldException if the library has no field of that name.
        Field metadata = FirebaseMessaging.class.getDeclaredField("metadata");
        metadata.setAccessible(true);
        // getAppVersionCode is looked up on the metadata field's declared type and later invoked
        // on this instance's metadata object.
        Method version = metadata.getType().getDeclaredMethod("getAppVersionCode");
        version.setAccessible(true);
        Field store = FirebaseMessaging.class.getDeclaredField("store");
        store.setAccessible(true);
        Method save = store.getType().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        // store.get(null) reads the field with no instance, which works only for a static field.
        // The token is saved together with the default app's GCM sender id and the current version
        // code.
        save.invoke(store.get(null), "", FirebaseApp.getInstance().getOptions().getGcmSenderId(), token,
                version.invoke(metadata.get(messaging)));
    }
}

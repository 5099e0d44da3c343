/*
 * Sets up process-wide services once at startup and hands them to the rest of the app. onCreate
 * installs the Calligraphy font interceptor into ViewPump and enables Stetho. It then stores the
 * static instance and builds one OkHttpClient and one Picasso, which other classes reach through
 * getInstance(). Network helpers such as SyncService rely on onCreate having run, since the
 * instance and the client are null until then. The analytics tracker is not cached: a new one is
 * built on each request.
 */
package com.elnerix.prasso;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import app.net.CookieDownloader;
import app.net.CookieInterceptor;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class App extends Application {

    /**
     * Assigned in onCreate, so getInstance() returns null if called before the framework creates
     * the application.
     */
    private static App instance;
    private Picasso picasso;
    private OkHttpClient okHttpClient;
    private FirebaseAnalytics firebaseAnalytics;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded on platforms without native multidex support.
        MultiDex.install(this);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    public Tracker getGoogleAnalytics() {
        // Each call builds a fresh Tracker from the analytics XML config, so callers wanting one
        // shared tracker must keep the returned object themselves.
        Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
        tracker.enableAdvertisingIdCollection(true);

        return tracker;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Activities only get the default font if they wrap their context with
        // ViewPumpContextWrapper, as DoodleActivity does in attachBaseContext.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/avenir-light.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        Stetho.initializeWithDefaults(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        instance = this;
        // Stetho is added as a network interceptor, so it runs after both application interceptors
        // and sees the request after serverSetting has rewritten its host. The cookie interceptor
        // runs before serverSetting.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(serverSetting())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the platform default, so hostname checks match those of
                        // HttpsURLConnection.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();

        picasso = new Picasso.Builder(this)
                .downloader(new CookieDownloader(this))
                .build();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Sends every request to the server named by the system property prasso.server (for example
     * http://127.0.0.1:8080) with its own path and query; unset, requests go where their URLs point.
     */
    private static Interceptor serverSetting() {
        // The property is read once, when onCreate builds the client; setting it later does not
        // affect this client.
        final String server = System.getProperty("prasso.server");
        return chain -> {
            if (server == null || server.isEmpty()) {
                return chain.proceed(chain.request());
            }
            HttpUrl target = HttpUrl.get(server);
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
    }

}

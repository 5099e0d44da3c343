/*
 * Makes Picasso image downloads carry the stored token as an authToken cookie by adding it to each
 * connection the parent class opens.
 */
package app.net;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import settings.AppSettings;

public class CookieDownloader extends UrlConnectionDownloader {
    public CookieDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection openConnection(Uri path) throws IOException {
        HttpURLConnection connection = super.openConnection(path);
        // The token is read on every open, so a changed token applies to the next download without
        // rebuilding the downloader.
        connection.setRequestProperty("Cookie", "authToken=" + AppSettings.getToken());
        return connection;
    }
}

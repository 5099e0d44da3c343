/*
 * Attaches the stored auth token and per-host load-balancer and session cookies to every outgoing
 * OkHttp request. It then captures fresh values of those two cookies from the response and saves
 * them back to AppSettings under the same host. buildCookieHeader reads the maps that intercept
 * writes, so cookies set by one response are sent on the next request to that host. Session
 * cookies are kept out for the analytics hosts.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import settings.AppSettings;

public class CookieInterceptor implements Interceptor {

    private String buildCookieHeader(String host) {
        List<String> cookieStrings = new LinkedList<>();
        String token = AppSettings.getToken();
        // An empty or missing token is left out rather than sent as an empty authToken value.
        if (!TextUtils.isEmpty(token)) cookieStrings.add("authToken="+token);

        HashMap<String, String> loadBalancers = AppSettings.getAwsLoadBalancers();
        // Values are keyed by the request host, matching how intercept stores them.
        if (loadBalancers != null && !TextUtils.isEmpty(loadBalancers.get(host))) {
            cookieStrings.add("AWSALB="+loadBalancers.get(host));
        }

        if (!host.equalsIgnoreCase("analytics.learnapp.example")) {
            HashMap<String, String> jsessionIds = AppSettings.getJsessionIds();
            if (jsessionIds != null && !TextUtils.isEmpty(jsessionIds.get(host))) {
                cookieStrings.add("JSESSIONID="+jsessionIds.get(host));
            }
        }

        // only the count is logged so the auth token does not end up in the log
        Log.d("cookieStrings", cookieStrings.size()+"");
        // With no cookies at all the result is an empty string, which is still set as the Cookie
        // header.
        return TextUtils.join("; ", cookieStrings);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any existing value of the same name, so these override Cookie or
        // similar headers set earlier in the chain.
        Request requestWithCookies = request.newBuilder()
                .header("Request-Location", "mobile")
                .header("Cookie", buildCookieHeader(request.url().host()))
                .header("X-API-ANALYTICS-KEY", "YOUR_ANALYTICS_API_KEY")
                .build();
        Log.d("RequestStr", requestWithCookies+"");
        Response response = chain.proceed(requestWithCookies);

        // parse all the cookies get from the response //
        List<String> cookies = response.headers("set-cookie");
        for(String c: cookies){
            // contains is only a cheap prefilter, and the name check below picks the exact cookie;
            // a header that matches AWSALB is never examined for JSESSIONID.
            if (!TextUtils.isEmpty(c) && c.contains("AWSALB")) {
                List<HttpCookie> cookieList = HttpCookie.parse(c);
                for (HttpCookie cookie : cookieList) {
                    if ("AWSALB".equals(cookie.getName())) {
                        HashMap<String, String> loadBalancers = AppSettings.getAwsLoadBalancers();
                        if (loadBalancers == null) {
                            loadBalancers = new HashMap<>();
                        }
                        // Reads the whole map, updates this host's entry and writes it back, so
                        // each new value overwrites the previous one for that host.
                        loadBalancers.put(requestWithCookies.url().host(), cookie.getValue());
                        AppSettings.setAwsLoadBalancers(loadBalancers);
                        break;
                    }
                }
            } else if (!TextUtils.isEmpty(c) && c.contains("JSESSIONID")) {
                List<HttpCookie> cookieList = HttpCookie.parse(c);
                for (HttpCookie cookie : cookieList) {
                    if ("JSESSIONID".equals(cookie.getName())) {
                        HashMap<String, String> jsessionIds = AppSettings.getJsessionIds();
                        if (jsessionIds == null) {
                            jsessionIds = new HashMap<>();
                        }
                        // Session ids from the test and production analytics hosts are never
                        // stored, while buildCookieHeader skips only the production analytics host
                        // when sending.
                        if (requestWithCookies.url().host().equalsIgnoreCase("testanalytics.learnapp.example") || requestWithCookies.url().host().equalsIgnoreCase("analytics.learnapp.example")) {
                            break;
                        }
                        jsessionIds.put(requestWithCookies.url().host(), cookie.getValue());
                        AppSettings.setJsessionIds(jsessionIds);
                        break;
                    }
                }
            }
        }

        return response; // return the response
    }
}

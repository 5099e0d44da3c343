/*
 * Sends real OkHttp calls through CookieInterceptor and then a last interceptor that records the
 * outgoing request and answers with the Set-Cookie headers held in reply. The interceptor keeps
 * its state in AppSettings: it reads the token there and stores AWSALB and JSESSIONID values per
 * host from replies, so each call sees what earlier calls left. tearDown clears that session after
 * each test so stored cookies do not carry over.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class CookieInterceptorTest {

    private Request sent;
    /**
     * Changed between calls. A reply is stored only after its request has gone out, so it affects
     * later calls only.
     */
    private Headers reply = Headers.of();

    /** CookieInterceptor, then a stand-in for the network that answers with {@link #reply}. */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new CookieInterceptor())
            .addInterceptor(chain -> {
                sent = chain.request();
                return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .headers(reply).body(ResponseBody.create(null, "")).build();
            })
            .build();

    private String cookieSentTo(String host) throws IOException {
        client.newCall(new Request.Builder().url("https://" + host + "/api").build()).execute().close();
        // Reads the header from the last request the final interceptor recorded.
        return sent.header("Cookie");
    }

    @After
    public void tearDown() {
        AppSettings.clearSession();
    }

    @Test
    public void headerCarriesTokenAndTheCookiesKeptForThatHost() throws IOException {
        // before login the header is there but empty
        assertEquals("", cookieSentTo("tests.learnapp.example"));
        // Request-Location is set even before any token exists.
        assertEquals("mobile", sent.header("Request-Location"));

        AppSettings.setToken("tok");
        reply = Headers.of("Set-Cookie", "AWSALB=lb1; Path=/", "Set-Cookie", "JSESSIONID=js1; Path=/; HttpOnly");
        // This call is the one that receives the cookies, so it still carries only the token.
        assertEquals("authToken=tok", cookieSentTo("tests.learnapp.example"));
        reply = Headers.of();

        // The order is token first, then AWSALB, then JSESSIONID, joined by "; ".
        assertEquals("authToken=tok; AWSALB=lb1; JSESSIONID=js1", cookieSentTo("tests.learnapp.example"));
        // Cookies are kept per host, so another host gets the token alone.
        assertEquals("authToken=tok", cookieSentTo("app.tutor.example"));
        assertEquals("lb1", AppSettings.getAwsLoadBalancers().get("tests.learnapp.example"));
        assertEquals("js1", AppSettings.getJsessionIds().get("tests.learnapp.example"));
    }

    @Test
    public void analyticsHostsKeepNoSessionCookie() throws IOException {
        reply = Headers.of("Set-Cookie", "AWSALB=lb2", "Set-Cookie", "JSESSIONID=js2");
        cookieSentTo("analytics.learnapp.example");
        cookieSentTo("testanalytics.learnapp.example");
        assertEquals("lb2", AppSettings.getAwsLoadBalancers().get("analytics.learnapp.example"));
        assertEquals("lb2", AppSettings.getAwsLoadBalancers().get("testanalytics.learnapp.example"));
        assertNull(AppSettings.getJsessionIds().get("analytics.learnapp.example"));
        assertNull(AppSettings.getJsessionIds().get("testanalytics.learnapp.example"));

        // a session id stored for the analytics host is still not sent there
        Map<String, String> ids = new HashMap<>();
        ids.put("analytics.learnapp.example", "js3");
        ids.put("testanalytics.learnapp.example", "js4");
        AppSettings.setJsessionIds(new HashMap<>(ids));
        reply = Headers.of();
        assertEquals("AWSALB=lb2", cookieSentTo("analytics.learnapp.example"));
        // The test host keeps no JSESSIONID from replies but still sends one set directly; the
        // analytics host neither keeps nor sends one. With no token stored, the authToken part is
        // left out.
        assertEquals("AWSALB=lb2; JSESSIONID=js4", cookieSentTo("testanalytics.learnapp.example"));
    }
}

/*
 * Runs AppSettings under Robolectric against the preferences file "prasso.settings" and checks
 * both its getters and the raw strings stored in that file. Credentials and the user are stored as
 * JSON and come back as the same cached objects; a null setter call is ignored; an empty token
 * removes its key; clearSession empties both the cached values and the file. Because AppSettings
 * is used only through static calls, tearDown clears the session after each test so that no state
 * carries into the next one.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnerix.prasso.models.UserCreds;
import com.elnerix.prasso.models.UserEntity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Opens the same file AppSettings is expected to write, so the tests can read raw values and
     * plant them without going through AppSettings.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prasso.settings", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        AppSettings.clearSession();
    }

    @Test
    public void credentialsAndUserAreStoredAsJsonAndNullsAreIgnored() {
        assertNull(AppSettings.getUserCreds());
        assertNull(AppSettings.getUser());

        UserCreds creds = new UserCreds();
        creds.setUsername("stu1");
        creds.setPassword("pw1");
        AppSettings.setUserCreds(creds);
        // A null argument must leave the stored credentials in place, so the earlier object is
        // still returned.
        AppSettings.setUserCreds(null);
        // assertSame rather than assertEquals: the getter must hand back the cached instance, not
        // a freshly parsed copy.
        assertSame(creds, AppSettings.getUserCreds());
        assertEquals("{\"username\":\"stu1\",\"password\":\"pw1\"}", prefs().getString("usercreds", null));

        UserEntity user = new UserEntity();
        user.setStudentName("Ann");
        AppSettings.setUser(user);
        AppSettings.setUser(null);
        assertSame(user, AppSettings.getUser());
        assertTrue(prefs().getString("user", "").contains("\"studentName\":\"Ann\""));

        // a fresh process has no cached copies: the stored JSON is parsed
        AppSettings.clearSession();
        prefs().edit().putString("usercreds", "{\"username\":\"stu2\",\"password\":\"x\"}")
                .putString("user", "{\"studentName\":\"Bob\",\"schoolId\":7}").commit();
        assertEquals("stu2", AppSettings.getUserCreds().getUsername());
        assertEquals("Bob", AppSettings.getUser().getStudentName());
        // The JSON number 7 must come back as the int schoolId.
        assertEquals(7, AppSettings.getUser().getSchoolId());
    }

    @Test
    public void tokenIsRemovedWhenEmptyAndSessionClearDropsEverything() {
        AppSettings.setToken("tok");
        assertEquals("tok", AppSettings.getToken());
        assertEquals("tok", prefs().getString("token", null));
        // An empty string counts as no token: the getter gives null, and the key is removed rather
        // than stored as empty.
        AppSettings.setToken("");
        assertNull(AppSettings.getToken());
        assertFalse(prefs().contains("token"));

        AppSettings.setToken("tok");
        UserCreds creds = new UserCreds();
        creds.setUsername("stu1");
        AppSettings.setUserCreds(creds);
        AppSettings.setUser(new UserEntity());
        AppSettings.setAwsLoadBalancers(new HashMap<>(Map.of("h", "lb")));
        AppSettings.clearSession();
        assertNull(AppSettings.getToken());
        assertNull(AppSettings.getUserCreds());
        assertNull(AppSettings.getUser());
        assertTrue(AppSettings.getAwsLoadBalancers().isEmpty());
        // An empty getAll shows that clearSession removes every key in the file, not just the ones
        // checked above.
        assertTrue(prefs().getAll().isEmpty());
    }
}

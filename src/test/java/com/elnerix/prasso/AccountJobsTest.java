/*
 * Drives the real activities under Robolectric against a server reached through Host, covering
 * launch routing, sign-in, password recovery and the profile screen. startServer brings the server
 * up once per class. seed resets its Store and clears the AppSettings session before every test,
 * so each test starts signed out with the seeded users and schools. host.launch opens an activity,
 * host.run advances app time and returns the activity then in front, and host.runUntil waits a
 * given time for an activity of a class. await and signIn build on these for work that ends on
 * background threads.
 */
package com.elnerix.prasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.activity.ForgotPasswordActivity;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.activity.SplashActivity;
import com.elnerix.prasso.activity.TabDesginActivity;
import com.elnerix.prasso.components.CircleImageView;
import com.elnerix.prasso.fragment.ProfileFragment;
import com.elnerix.prasso.models.Curriculum;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.net.FirstLaunchPrefs;
import host.Host;
import settings.AppSettings;
import stubserver.Store;

import java.util.function.BooleanSupplier;

/** J1 launch, J2 sign in, J3 forgot password, J25 profile and logout, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own Host, while the server
     * started in startServer is shared.
     */
    private final Host host = new Host();
    private Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; seed calls Host.server() again to reach that server's store.
        Host.server();
    }

    @Before
    public void seed() throws Exception {
        store = Host.server().store;
        // Restores the seeded data, so edits such as a changed school name or user level do not
        // reach the next test.
        store.reset();
        // Signs out, so each test starts with no token.
        AppSettings.clearSession();
    }

    private static Intent launcher() {
        // An explicit MAIN/LAUNCHER intent, like the one the home screen sends, aimed at
        // SplashActivity by class name.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // Returns null when the field shows no error, so tests can assert that no error is shown.
        return error == null ? null : error.toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Runs the app until the condition holds (background calls get real time), at most 20 s of app time. */
    private void await(BooleanSupplier condition) throws Exception {
        // Checks before each 100 ms step, so a condition that already holds costs no app time; the
        // assert below turns a timeout into a failure.
        for (int spent = 0; spent < 20_000 && !condition.getAsBoolean(); spent += 100) {
            host.run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Types the credentials, taps sign in and waits until the login task has ended. */
    private void signIn(LoginActivity login, String user, String password) throws Exception {
        // The push token must be set before the click so the login flow can send it with the
        // device info.
        SignIn.pushToken("push-" + user);
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.sign_in_button).performClick();
        // Success finishes LoginActivity and a failure hides the progress view, so either one ends
        // the wait.
        await(() -> login.isFinishing() || login.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    @Test
    public void freshInstallShowsSplashThenLoginAfterThreeSeconds() throws Exception {
        SplashActivity splash = host.launch(SplashActivity.class, launcher());
        // A fresh install shows the app name as the title, not a school name.
        assertEquals(splash.getString(R.string.new_app_name), text(splash, R.id.title));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashImage).getVisibility());
        // At 2.5 s the splash is still in front; the login screen follows within the next second.
        assertSame(splash, host.run(2500));

        LoginActivity login = host.runUntil(LoginActivity.class, 1000);
        assertNotNull(login);
        assertTrue(login.findViewById(R.id.username).isShown());
        assertTrue(login.findViewById(R.id.sign_in_button).isShown());
        // Passing the splash clears the first-launch flag.
        assertFalse(new FirstLaunchPrefs(login).isFirstTimeLaunch());
    }

    @Test
    public void tabletShowsTheNoticeOnceThenLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Phone type NONE makes the device count as a tablet here, which sends the splash to the
        // notice screen first.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        host.launch(SplashActivity.class, launcher());
        TabDesginActivity notice = host.runUntil(TabDesginActivity.class, 3500);
        assertNotNull(notice);
        assertTrue(text(notice, R.id.tabmessageTxt).startsWith("This App works fine on tablets"));
        assertNotNull(host.runUntil(LoginActivity.class, 3500));
        // The flag is cleared on this path too, so the notice shows only once.
        assertFalse(new FirstLaunchPrefs(app).isFirstTimeLaunch());
    }

    @Test
    public void storedSessionSendsDeviceInfoAndOpensHome() throws Exception {
        // SignIn.as leaves a stored session, and clearing the first-launch flag lets the splash go
        // straight to home.
        SignIn.as("s1", "pass1");
        new FirstLaunchPrefs(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        SplashActivity splash = host.launch(SplashActivity.class, launcher());
        // With a session, the title shows the school's name and city on two lines, and the custom
        // logo is shown.
        assertEquals("Hill School\nPune", text(splash, R.id.title));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.customlogo).getVisibility());

        assertNotNull(host.runUntil(HomeActivity.class, 4000));
        // The splash also sends device info, which the server stores under the user's login id.
        assertNotNull(store.find("devices", "loginId", "s1"));
    }

    @Test
    public void studentSignsInAndReachesHome() throws Exception {
        LoginActivity login = host.launch(LoginActivity.class, new Intent());
        SignIn.pushToken("push-s1");
        type(login, R.id.username, "s1");
        type(login, R.id.password, "pass1");
        login.findViewById(R.id.sign_in_button).performClick();
        // The device's push token is stored while the main thread has not yet run (no looper turn).
        JsonObject device = null;
        // Polls up to 200 times at 50 ms, about 10 s of real time. The record may exist before
        // deviceId is filled in, so both are checked.
        for (int i = 0; i < 200 && (device == null || !device.has("deviceId")); i++) {
            Thread.sleep(50);
            device = store.find("devices", "loginId", "s1");
        }
        assertEquals("push-s1", device.get("deviceId").getAsString());

        assertNotNull(host.runUntil(HomeActivity.class, 2000));
        // The token kept in AppSettings must match the server's session for s1.
        assertEquals("s1", store.session(AppSettings.getToken()));
        assertEquals("s1", AppSettings.getUserCreds().getUsername());
        assertEquals("Asha Rao", AppSettings.getUser().getUser().getUserName());
        // Sign-in also stores the credentials, the user profile and the user report locally.
        assertNotNull(AppSettings.getUserReport());
        // The server's session cookie is kept and sent back with the token on later calls.
        assertTrue(AppSettings.getJsessionIds().containsKey("tutor.example"));
        // A later sync works with the stored token and cookie.
        assertTrue(SyncService.syncUserParams());
    }

    @Test
    public void signInFailsWhileTheDeviceCannotBeRegistered() throws Exception {
        // The device-info endpoint answers 503 with an HTML body instead of JSON, so the login
        // flow stops at that step.
        store.gateway("/client/notification/deviceInfo/store", false, 503, "<h1>Service Unavailable</h1>");
        LoginActivity login = host.launch(LoginActivity.class, new Intent());
        signIn(login, "s1", "pass1");
        // The failure shows the slow-internet dialog rather than a login error.
        assertEquals(login.getString(R.string.Oops_slow_internet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The login screen is still in front half a second later.
        assertSame(login, host.run(500));
    }

    @Test
    public void schoolNameWithATrailingCommaShowsOnSplashAndProfile() throws Exception {
        store.find("schools", "schoolId", 101).addProperty("name", "Hill School,");
        SignIn.as("s1", "pass1");
        new FirstLaunchPrefs(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        SplashActivity splash = host.launch(SplashActivity.class, launcher());
        // A trailing comma leaves the second line empty, on the splash and on the profile.
        assertEquals("Hill School\n", text(splash, R.id.title));

        HomeActivity home = host.runUntil(HomeActivity.class, 4000);
        home.findViewById(R.id.profile_menu).performClick();
        host.run(100);
        // requireView fails if the profile fragment has not created its view within the 100 ms
        // run.
        View profile = home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).requireView();
        assertEquals("Hill School\n", ((TextView) profile.findViewById(R.id.school_name)).getText().toString());
    }

    @Test
    public void profileShowsPracticeCardToALevelTwoStudentOutsideIndia() throws Exception {
        store.find("schools", "schoolId", 101).addProperty("country", "SG");
        // A school country outside India and level 02 together make the practice card show.
        store.user("s1").addProperty("level", "02");
        SignIn.as("s1", "pass1");
        Curriculum curriculum = new Curriculum();
        curriculum.setCountry("Singapore");
        curriculum.setLevel("Secondary 1");
        curriculum.setStream("Express");
        curriculum.setSubject("Mathematics");
        // The board label shows the stored curriculum's country, Singapore, not the school's code
        // SG.
        AppSettings.setCurriculum(curriculum);
        // Launched straight into home, since the session already exists.
        HomeActivity home = host.launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.profile_menu).performClick();
        host.run(100);
        View profile = home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).requireView();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.prasso_card).getVisibility());
        assertEquals("Singapore", ((TextView) profile.findViewById(R.id.board)).getText().toString());
    }

    @Test
    public void signInRejectsEmptyFieldsWrongPasswordAndTeachers() throws Exception {
        LoginActivity login = host.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.sign_in_button).performClick();
        String required = login.getString(R.string.error_field_required);
        // An empty submit flags both fields with the required message, shows the username error
        // icon and moves focus to the username.
        assertEquals(required, error(login, R.id.username_til));
        assertEquals(required, error(login, R.id.password_til));
        assertEquals(View.VISIBLE, login.findViewById(R.id.username_wrong_img).getVisibility());
        assertTrue(login.findViewById(R.id.username).hasFocus());

        signIn(login, "s1", "wrong");
        // A wrong password is reported on the password field, and no token is stored.
        assertEquals(login.getString(R.string.login_error_message), error(login, R.id.password_til));
        assertNull(AppSettings.getToken());

        signIn(login, "t1", "pass1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A teacher account gets a warning dialog instead of a session, and the login screen
        // stays.
        assertEquals(login.getString(R.string.teacher_account_warning_title), shadowOf(dialog).getTitle().toString());
        assertNull(AppSettings.getToken());
        assertSame(login, host.run(500));
    }

    @Test
    public void forgotPasswordSendsRecoveryForAKnownPair() throws Exception {
        LoginActivity login = host.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.forgot_password).performClick();
        // The forgot-password link opens its own screen within half a second.
        ForgotPasswordActivity forgot = host.runUntil(ForgotPasswordActivity.class, 500);
        type(forgot, R.id.username, "s1");
        type(forgot, R.id.email_address, "asha@school.example");
        forgot.findViewById(R.id.submit_button).performClick();
        await(() -> forgot.findViewById(R.id.success_cardView).getVisibility() == View.VISIBLE);
        // A matching user id and email shows the success card with the registered address and
        // stores a recovery record.
        assertEquals("asha@school.example", text(forgot, R.id.registered_email));
        assertNotNull(store.find("recoveries", "userId", "s1"));
        forgot.findViewById(R.id.okay_button).performClick();
        // Okay returns to the login screen that opened it.
        assertSame(login, host.run(100));
    }

    @Test
    public void forgotPasswordChecksItsFields() throws Exception {
        ForgotPasswordActivity forgot = host.launch(ForgotPasswordActivity.class, new Intent());
        type(forgot, R.id.email_address, "not-an-email");
        forgot.findViewById(R.id.submit_button).performClick();
        assertEquals(forgot.getString(R.string.error_field_required), error(forgot, R.id.username_til));
        // The local checks flag the empty user id and the malformed email at once on submit.
        assertEquals(forgot.getString(R.string.error_invalid_email), error(forgot, R.id.email_til));

        type(forgot, R.id.username, "s1");
        type(forgot, R.id.email_address, "ravi@school.example");
        forgot.findViewById(R.id.submit_button).performClick();
        // A well-formed pair that the server does not match is rejected only after its answer
        // arrives, so the test waits for the error.
        await(() -> error(forgot, R.id.username_til) != null);
        assertEquals(forgot.getString(R.string.error_invalid_user_id), error(forgot, R.id.username_til));
        assertEquals(forgot.getString(R.string.error_invalid_registered_email), error(forgot, R.id.email_til));
        // A rejected pair stores no recovery record.
        assertEquals(0, store.list("recoveries").size());

        forgot.findViewById(R.id.forgot_userid).performClick();
        // The forgot-user-id link swaps in its own card and label; its okay button finishes the
        // screen.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.user_id_cardView).getVisibility());
        assertEquals(forgot.getString(R.string.forgot_userId_text), text(forgot, R.id.forgot_password_label));
        forgot.findViewById(R.id.okay).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void profileShowsPinChangesAvatarAndLogsOut() throws Exception {
        SignIn.as("s1", "pass1");
        HomeActivity home = host.launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.profile_menu).performClick();
        host.run(100);
        ProfileFragment profile = (ProfileFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder);
        View view = profile.requireView();
        TextView pin = view.findViewById(R.id.passcode);
        // The parent PIN loads after the view shows, so the test waits for it.
        await(() -> pin.getText().length() > 0);
        assertEquals("s1", ((TextView) view.findViewById(R.id.user_id)).getText().toString());
        assertEquals("Asha Rao", ((TextView) view.findViewById(R.id.name)).getText().toString());
        assertEquals("Hill School\nPune", ((TextView) view.findViewById(R.id.school_name)).getText().toString());
        JsonObject user = store.user("s1");
        // The PIN shown is the user's parentPin on the server.
        assertEquals(user.get("parentPin").getAsString(), pin.getText().toString());

        view.findViewById(R.id.edit).performClick();
        host.run(200);
        DialogFragment picker = (DialogFragment) profile.getChildFragmentManager()
                .findFragmentByTag("ProfilePicturePickerFragmentDialog");
        RecyclerView grid = picker.requireView().findViewById(R.id.list);
        // The grid is measured and laid out by hand so that view holders exist; without a layout,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 1200);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.parent_view).performClick();
        host.run(500);
        // Position 2 is stored as picture 2 and shows avatar_3, so positions count from 0 and
        // avatar names from 1.
        assertEquals(2, AppSettings.getProfilePicture());
        Bitmap header = ((BitmapDrawable) ((CircleImageView) home.findViewById(R.id.profile_pic)).getDrawable()).getBitmap();
        assertEquals(R.drawable.avatar_3, shadowOf(header).getCreatedFromResId());
        // Picking an avatar closes the picker dialog.
        assertNull(picker.getDialog());

        view.findViewById(R.id.tell_your_friend).performClick();
        // The share goes through a chooser; the actual share intent is its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id=com.elnerix.prasso\n"));

        view.findViewById(R.id.logout_card).performClick();
        // Confirming the logout dialog clears the token, opens login and destroys home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 500));
        assertNull(AppSettings.getToken());
        assertTrue(home.isDestroyed());
    }
}

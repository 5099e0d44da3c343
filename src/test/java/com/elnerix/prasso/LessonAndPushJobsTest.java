/*
 * Drives the app under Robolectric through lesson search, the reading tab's lesson cards, drawing
 * on a lesson screenshot and sharing it, and taps on push notifications, checking screens, intents
 * and what the stub server recorded. Each test starts from a reset server store, a cleared session
 * and a new host, and most then sign in as s1. Screens are launched and awaited through the host,
 * with host.run called between steps so that replies can arrive. The helpers poll in 100 ms steps
 * until a progress bar hides or a server list fills. Push tests feed a data message straight to
 * the messaging service, then launch the splash screen with the intent the notification's tap
 * would send.
 */
package com.elnerix.prasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.activity.DoodleActivity;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LessonPlayActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.activity.QuizDetailActivity;
import com.elnerix.prasso.activity.SearchActivity;
import com.elnerix.prasso.activity.SearchActivity11;
import com.elnerix.prasso.activity.SplashActivity;
import com.elnerix.prasso.fragment.ReadingFragment;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.notification.MyFirebaseMessagingService;
import com.elnerix.prasso.ui.DoodleView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.thebluealliance.spectrum.SpectrumPalette;

import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import host.Host;
import settings.AppSettings;
import stubserver.Store;

/** J17 lesson search, J18 curated lesson browse, J23 doodle and share, J26 push notifications. */
@RunWith(RobolectricTestRunner.class)
public class LessonAndPushJobsTest {

    /**
     * Built anew in reset for every test; store refers to the data of the one shared stub server.
     */
    private Host host;
    private Store store;

    @BeforeClass
    public static void server() throws Exception {
        // The result is dropped here: the call only makes the server exist before any test runs,
        // and reset reaches the same server again through it.
        Host.server();
    }

    @Before
    public void reset() throws Exception {
        store = Host.server().store;
        // Wiping the server data and the local session before the host is made means every test
        // starts signed out against fresh data; tests that need a user sign in themselves.
        store.reset();
        AppSettings.clearSession();
        host = new Host();
    }

    @Test
    public void searchListsMatchingLessonsAndOpensOne() throws Exception {
        SignIn.as("s1", "pass1");
        HomeActivity home = readingTab();
        // The search screen is opened from the home screen's search icon while the reading tab is
        // selected.
        home.findViewById(R.id.search).performClick();
        SearchActivity search = host.runUntil(SearchActivity.class, 10000);
        RecyclerView list = search.findViewById(R.id.lesson_list);

        // No speech recogniser on this device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an activity that nothing resolves fails, so tapping
        // the mic leads to the not-supported toast instead.
        search.findViewById(R.id.mic).performClick();
        assertEquals(search.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());

        // A query the server has no lesson for shows the empty view.
        find(search, "volcano");
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_result).getVisibility());
        // A blank query sends nothing: the tap hides the empty view and no answer brings it back.
        find(search, "");
        assertEquals(View.GONE, search.findViewById(R.id.empty_result).getVisibility());
        // After the blank tap the done button is hidden as well as the empty view.
        assertEquals(View.GONE, search.findViewById(R.id.done).getVisibility());

        // This query yields two lessons in the server's order; the first row is L103, which is
        // opened below.
        find(search, "water cycle");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Evaporation and Condensation", text(row(list, 0), R.id.title));
        assertEquals("Rain, Rivers and the Sea", text(row(list, 1), R.id.title));
        assertEquals(View.GONE, search.findViewById(R.id.empty_result).getVisibility());
        // A search with no match drops the rows of the search before it.
        find(search, "volcano");
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_result).getVisibility());
        // No row views stay attached after the unmatched search.
        assertEquals(0, list.getChildCount());
        find(search, "water cycle");
        // A row's thumbnail comes through the app's Picasso with the session cookie.
        String thumb = Host.server().url() + "/stub/lessons/thumb/L103.png";
        // Picasso's synchronous get must not run on the main thread, so it runs on a one-off
        // executor while the test blocks on the future; a non-null bitmap means the thumbnail URL
        // was served.
        assertNotNull(Executors.newSingleThreadExecutor().submit(() -> App.getInstance().getPicasso().load(thumb).get()).get());
        // Opening a row hands the player the lesson as Gson JSON in the lesson extra, along with a
        // type extra that must read 2005.
        row(list, 0).performClick();
        LessonPlayActivity play = host.runUntil(LessonPlayActivity.class, 10000);
        Lesson lesson = new Gson().fromJson(play.getIntent().getStringExtra("lesson"), Lesson.class);
        assertEquals("L103", lesson.getLesson_id());
        assertEquals("evaporation.html", lesson.getLessonUrl());
        assertEquals(2005, play.getIntent().getIntExtra("type", 0));
        // The player reports the view to the server; lastView waits for the lessonViews list and
        // returns its newest entry, with the lesson id and source.
        JsonObject view = lastView();
        assertEquals("L103", view.get("lessonId").getAsString());
        assertEquals("Lessons", view.get("src").getAsString());
    }

    @Test
    public void readingTabCardsOpenTheirLessons() throws Exception {
        SignIn.as("s1", "pass1");
        HomeActivity home = readingTab();
        // The card list is taken to be the last child of the fragment's content container, so a
        // change in the order of that layout breaks this lookup.
        ViewGroup content = fragment(home).getView().findViewById(R.id.content);
        RecyclerView cards = (RecyclerView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(5, cards.getAdapter().getItemCount());
        // Row 1 is the second card, CA2, which carries two lesson ids.
        assertEquals("CA2", text(row(cards, 1), R.id.titleNameText));

        row(cards, 1).performClick();
        SearchActivity11 browse = host.runUntil(SearchActivity11.class, 10000);
        // The card passes its lesson ids comma-separated; the browse screen fetches those lessons
        // itself, so settle waits for its progress bar before the rows are read.
        assertEquals("L103,L104", browse.getIntent().getStringExtra("lessonids"));
        settle(browse);
        RecyclerView list = browse.findViewById(R.id.lesson_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Evaporation and Condensation", text(row(list, 0), R.id.title));
        assertEquals("Rain, Rivers and the Sea", text(row(list, 1), R.id.title));

        row(list, 0).performClick();
        LessonPlayActivity play = host.runUntil(LessonPlayActivity.class, 10000);
        assertEquals("L103", new Gson().fromJson(play.getIntent().getStringExtra("lesson"), Lesson.class).getLesson_id());
        assertEquals("L103", lastView().get("lessonId").getAsString());

        // Another card's lessons, none of which the server has: the rows shown meanwhile keep their
        // list, then the list drops them and the empty view shows.
        play.finish();
        // The player is closed first, so the browse screen is in front again before it gets a new
        // selection.
        host.run(100);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Called directly, as a card choice would be, with an id the server has no lesson for.
        browse.onLessonsSelected("L999");
        settle(browse);
        assertEquals(2, shown.getItemCount());
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, browse.findViewById(R.id.empty_result).getVisibility());
    }

    @Test
    public void doodleOnALessonScreenshotAndShareIt() throws Exception {
        SignIn.as("s1", "pass1");
        Lesson lesson = new Lesson();
        lesson.setLesson_id("L101");
        lesson.setLessonUrl("plants_parts.html");
        lesson.setLessonDisplayName("Parts of a Plant");
        Intent intent = new Intent(App.getInstance(), LessonPlayActivity.class);
        // The lesson goes in the same way the search row hands it over: as Gson JSON, with type
        // 2005.
        intent.putExtra("lesson", new Gson().toJson(lesson));
        intent.putExtra("type", 2005);
        LessonPlayActivity play = host.launch(LessonPlayActivity.class, intent);
        // One second lets the player load before the view sizes are forced.
        host.run(1000);
        // Robolectric's WebView takes no size in layout: give the page the size a device would.
        View page = play.findViewById(R.id.lesson_web_view);
        // With left and top at zero, these make the page 320 wide and 400 high, which the
        // screenshot's bitmap must match.
        page.setRight(320);
        page.setBottom(400);
        play.findViewById(R.id.screenshot).performClick();
        DoodleActivity doodle = host.runUntil(DoodleActivity.class, 10000);
        // The doodle screen titles its action bar with the doodle string.
        assertEquals(doodle.getString(R.string.doodle), doodle.getSupportActionBar().getTitle());
        DoodleView board = doodle.findViewById(R.id.doodleview);
        // The screenshot becomes the board's background drawable.
        Bitmap shot = ((BitmapDrawable) board.getBackground()).getBitmap();
        assertEquals(page.getWidth(), shot.getWidth());
        assertEquals(page.getHeight(), shot.getHeight());

        // Pick the green of the palette and draw: the stroke shows in that colour.
        int green = doodle.getResources().getIntArray(R.array.demo_colors)[2];
        // colourItem counts only swatches, so index 2 is the same third entry of demo_colors that
        // was read just above.
        colourItem(doodle.findViewById(R.id.palette), 2).performClick();
        host.run(100);
        // A stroke drawn mid-gesture leaves exactly one path recorded with its paint, and that
        // paint carries the picked colour.
        ShadowLegacyCanvas stroke = stroke(board, 20, 20, 200, 200);
        assertEquals(1, stroke.getPathPaintHistoryCount());
        assertEquals(green, stroke.getDrawnPathPaint(0).getColor());
        // The eraser draws no stroke of its own; back on the brush the chosen colour returns.
        doodle.findViewById(R.id.eraser).performClick();
        assertEquals(0, stroke(board, 20, 20, 200, 200).getPathPaintHistoryCount());
        // The highlight button goes back to the brush, and a new stroke uses the stored green
        // again.
        doodle.findViewById(R.id.highlight).performClick();
        assertEquals(green, stroke(board, 30, 30, 100, 40).getDrawnPathPaint(0).getColor());
        // Clearing wipes the strokes (Robolectric's legacy graphics keep no pixels to check it by).
        doodle.findViewById(R.id.ic_clear).performClick();

        // clickMenuItem returns whether the share item was handled; the share itself completes
        // during the short run that follows.
        assertTrue(shadowOf(doodle).clickMenuItem(R.id.action_share));
        host.run(200);
        // The chooser is the last intent the host recorded as sent outside the app.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI of the app's own provider authority, not as a file
        // path.
        assertEquals("com.elnerix.prasso.provider", uri.getAuthority());
        // Exactly one file named share, then digits, then .jpg must sit in the external cache, and
        // the URI's path must end with its name.
        File[] shared = doodle.getExternalCacheDir().listFiles((dir, name) -> name.matches("share\\d+\\.jpg"));
        assertEquals(1, shared.length);
        assertTrue(uri.getPath().endsWith(shared[0].getName()));
        try (InputStream in = doodle.getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver checks that the provider serves the whole file:
            // the byte count must equal the file's length.
            assertEquals(shared[0].length(), in.readAllBytes().length);
        }
    }

    @Test
    public void pushOpensTheAssignmentForASignedInStudent() throws Exception {
        SignIn.as("s1", "pass1");
        // push returns the tap intent; the notification it posted is still at index 0, because
        // push cancels all notifications before delivering.
        Intent tap = push("501", "1", "s1");
        Notification notification = shadowOf(manager()).getAllNotifications().get(0);
        // The notification goes on notification_channel, and that channel has high importance.
        assertEquals("notification_channel", notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager().getNotificationChannel("notification_channel").getImportance());
        // The custom content view is inflated against the app so the title and body texts taken
        // from the message data can be read.
        View shown = notification.contentView.apply(App.getInstance(), null);
        assertEquals("New quiz", text(shown, R.id.title));
        assertEquals("Fractions Test is due soon", text(shown, R.id.message));
        // The tap goes to the splash screen, which routes the user from there.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        host.launch(SplashActivity.class, tap);
        QuizDetailActivity detail = host.runUntil(QuizDetailActivity.class, 10000);
        assertNotNull(detail);
        assertEquals("Fractions Test", text(detail, R.id.title));
        // The message's testStatus of 701 arrives at the detail screen as its statusflag extra.
        assertEquals("701", detail.getIntent().getStringExtra("statusflag"));
    }

    @Test
    public void pushWhenSignedOutGoesThroughLoginAndBack() throws Exception {
        // There is no sign-in here: reset cleared the session, so splash sends the user to login,
        // and the login intent still carries the tap's testId.
        host.launch(SplashActivity.class, push("501", "1", "s1"));
        LoginActivity login = host.runUntil(LoginActivity.class, 10000);
        assertEquals("501", login.getIntent().getStringExtra("testId"));
        SignIn.pushToken("push-s1");
        ((EditText) login.findViewById(R.id.username)).setText("s1");
        ((EditText) login.findViewById(R.id.password)).setText("pass1");
        // After signing in, the app resumes the routing and opens the quiz the push named.
        login.findViewById(R.id.sign_in_button).performClick();
        QuizDetailActivity detail = host.runUntil(QuizDetailActivity.class, 10000);
        assertNotNull(detail);
        assertEquals("Fractions Test", text(detail, R.id.title));
    }

    @Test
    public void pushRoutingByTypeUserAndAssignment() throws Exception {
        SignIn.as("s1", "pass1");
        // Type 4 opens the assignment's tab, as does a message meant for another student.
        assertEquals(1, homeAfter(push("501", "4", "s1"), "Quiz"));
        assertEquals(1, homeAfter(push("501", "1", "s2"), "Quiz"));
        // A submitted quiz is no longer on the dashboard: home opens on its own tab.
        assertEquals(0, homeAfter(push("504", "1", "s1"), "home"));
        // A message without a type opens the assignment itself.
        Intent untyped = push("501", "1", "s1");
        // The message data travels on the tap intent as extras; with notifTypeId removed, the
        // assignment itself opens.
        untyped.removeExtra("notifTypeId");
        host.launch(SplashActivity.class, untyped);
        assertNotNull(host.runUntil(QuizDetailActivity.class, 10000));
        // The detail screen is closed so that the next sign-in and launch start with nothing in
        // front.
        host.front().finish();
        host.run(100);
        // Without the Prasso tab the tabs shift: Reading is the third.
        SignIn.as("s2", "pass2");
        // For s2, Reading is at index 2, one lower than the index 3 that readingTab selects for
        // s1.
        assertEquals(2, homeAfter(push("601", "4", "s2"), "Reading"));
    }

    @Test
    public void pushWithAnExpiredSessionAsksToSignInAgain() throws Exception {
        SignIn.as("s1", "pass1");
        // Resetting the store after sign-in leaves the app holding a session the server no longer
        // has.
        store.reset();
        host.launch(SplashActivity.class, push("501", "1", "s1"));
        // Polls in runs of 100 ms, at most 200 of them, until any dialog appears.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            host.run(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(App.getInstance().getString(R.string.session_expired), text(dialog.findViewById(R.id.title)));
        // Confirming the session-expired dialog leads to the login screen.
        dialog.findViewById(R.id.okay).performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 10000));
    }

    // ---- helpers ----

    /** Taps the notification: home must open, asked for the tab; returns the tab it shows. */
    private int homeAfter(Intent tap, String tab) throws Exception {
        // homeAfter checks that home opened with the expected selectedTab extra, then runs 300 ms
        // more before reading the tab position. It finishes home afterwards so the next tap opens
        // a fresh one.
        host.launch(SplashActivity.class, tap);
        HomeActivity home = host.runUntil(HomeActivity.class, 10000);
        assertNotNull(home);
        assertEquals(tab, home.getIntent().getStringExtra("selectedTab"));
        host.run(300);
        int selected = ((TabLayout) home.findViewById(R.id.tabs)).getSelectedTabPosition();
        home.finish();
        host.run(100);
        return selected;
    }

    private HomeActivity readingTab() throws Exception {
        // Opens home and gives it two seconds to load, then selects tab 3, which for s1 is
        // Reading; the fragment lookup confirms this.
        HomeActivity home = host.launch(HomeActivity.class, new Intent());
        host.run(2000);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        host.run(500);
        return home;
    }

    private static ReadingFragment fragment(HomeActivity home) {
        // Returns the first ReadingFragment held by the home screen's fragment manager, and fails
        // the test if the tab never created one.
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReadingFragment) {
                return (ReadingFragment) fragment;
            }
        }
        throw new AssertionError("no reading tab");
    }

    /** Types the query and taps the search button as the user would. */
    private void find(SearchActivity search, String query) throws Exception {
        ((EditText) search.findViewById(R.id.search_box)).setText(query);
        // The query is set straight into the box and done is tapped; settle then waits for the
        // answer.
        search.findViewById(R.id.done).performClick();
        settle(search);
    }

    /** Runs until the screen's search is answered (its progress bar gone). */
    private void settle(Activity screen) throws Exception {
        // Runs at most 200 steps of 100 ms while the progress bar is visible, then 300 ms more so
        // the result gets drawn. If the bar is never visible, only that final run happens.
        for (int i = 0; i < 200 && screen.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
            host.run(100);
        }
        host.run(300);
    }

    /** Delivers a data message as the host would and returns the intent the notification's tap sends. */
    private static Intent push(String testId, String type, String loginId) {
        // Cancelling first leaves the notification posted for this message as the only one, so
        // get(0) below is that notification.
        manager().cancelAll();
        // The service is created through Robolectric and given the message directly; no messaging
        // backend is involved.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("prasso@fcm.example")
                .addData("title", "New quiz").addData("body", "Fractions Test is due soon")
                .addData("testId", testId).addData("testType", "1").addData("testStatus", "701")
                .addData("notifTypeId", type).addData("loginId", loginId).build());
        Notification notification = shadowOf(manager()).getAllNotifications().get(0);
        // The pending intent's saved intent is what tapping the notification would send.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static NotificationManager manager() {
        return (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The lesson the student opened last, once the player has told the server. */
    private JsonObject lastView() throws Exception {
        // Polls until the server holds at least one lesson view, for at most 200 runs of 100 ms.
        for (int i = 0; i < 200 && store.list("lessonViews").size() == 0; i++) {
            host.run(100);
        }
        JsonElement last = null;
        // Walks the whole list and keeps its last element, the newest view.
        for (JsonElement view : store.list("lessonViews")) {
            last = view;
        }
        assertNotNull("no lesson opened", last);
        return last.getAsJsonObject();
    }

    /** The palette's colour swatch at the index of its colours. */
    private static View colourItem(SpectrumPalette palette, int index) {
        // Swatches are counted across the palette's rows, and any child that is not a colour item
        // is skipped. The post-increment compares the count before it rises: for index 2, the
        // first two swatches compare 0 and 1 and fail, and the third compares 2 and matches.
        int seen = 0;
        for (int r = 0; r < palette.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) palette.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof com.thebluealliance.spectrum.internal.ColorItem && seen++ == index) {
                    return row.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no colour " + index);
    }

    /** Drags a finger over the board and returns what it shows mid-stroke. */
    private static ShadowLegacyCanvas stroke(View board, float x1, float y1, float x2, float y2) {
        // All three events share the down time; the move and the up follow 10 and 20 ms after it.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        // The board is drawn after the move and before the up, onto a fresh canvas of its own
        // size, so the record shows the stroke still in progress. The legacy canvas shadow keeps
        // the drawn paths and their paints.
        Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        return Shadow.extract(canvas);
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a holder; a missing holder fails with the row's
        // position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

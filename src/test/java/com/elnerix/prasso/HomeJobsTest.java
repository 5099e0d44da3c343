/*
 * Drives the home screen end to end under Robolectric. Each test signs in, launches HomeActivity
 * through Host, and checks the tabs, the dashboard fragments, the assignment lists they open and
 * the detail screens those lists open, all against data in a shared Store. Tests edit that Store
 * directly, by opening assignments, adding users, ending sessions or failing a gateway, and then
 * trigger the app's reloads with refresh calls or local broadcasts. Loads finish asynchronously,
 * so every check first runs the host's loop through start, reloaded, await or openList. These
 * helpers poll until progress bars are gone or rows appear.
 */
package com.elnerix.prasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.activity.AssignmentListActivity;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LeaderBoardActivity;
import com.elnerix.prasso.activity.LessonPlayActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.activity.QuizDetailActivity;
import com.elnerix.prasso.activity.ReadingDetailActivity;
import com.elnerix.prasso.activity.ScoreCardActivity;
import com.elnerix.prasso.activity.SearchActivity;
import com.elnerix.prasso.activity.WorksheetDetailActivity;
import com.elnerix.prasso.fragment.HomeFragment;
import com.elnerix.prasso.fragment.ProfileFragment;
import com.elnerix.prasso.fragment.QuizFragment;
import com.elnerix.prasso.fragment.ReadingFragment;
import com.elnerix.prasso.fragment.WorksheetFragment;
import com.elnerix.prasso.models.Reading.Lesson;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.net.AppUtils;
import host.Host;
import settings.AppSettings;
import stubserver.Assignments;
import stubserver.Store;

/** J4 home dashboard, J5 quiz lists, J9 reading lists, J12 worksheet lists, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Created fresh for each test. It launches activities, runs the app's loop and reports the
     * front screen. Its outside list records what left the app and is checked to be empty after
     * the update check.
     */
    private Host host;
    /**
     * The Store behind Host.server(). Tests edit its JSON before a reload so the app reads the
     * change.
     */
    private Store store;

    /**
     * Calls Host.server() once before any test. signIn takes the store from the same call for
     * every test.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /**
     * The order matters. Resetting first stops earlier tests' edits from leaking in: opened
     * assignments, ended sessions, a failing gateway. The Host is created after SignIn.as, so the
     * launch that follows finds s1 signed in.
     */
    @Before
    public void signIn() throws Exception {
        store = Host.server().store;
        store.reset();
        SignIn.as("s1", "pass1");
        host = new Host();
    }

    @Test
    public void homeBuildsTabsHeaderIconsAndProfileOverlay() throws Exception {
        HomeActivity home = start();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // These are s1's five tabs, in order. servicesDecideTheTabs shows that s2 gets only four.
        String[] names = {"Home", "Quiz", "Prasso", "Reading", "Worksheet"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals("Asha Rao", text(home, R.id.student_name));
        // The update check found no store: nothing left the app, no dialog, home stays.
        assertTrue(host.outside.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());

        tabs.getTabAt(1).select();
        // Runs the loop so the tab change reaches the header before header_title is read.
        host.run(100);
        assertEquals("Quiz", text(home, R.id.header_title));
        // new 501, 503 + in progress 502 + past due 505 (506 is held)
        assertEquals("4 Assignments", text(home, R.id.total_count));
        // Search is hidden on Quiz and shown on Reading, so its visibility follows the selected
        // tab.
        assertEquals(View.GONE, home.findViewById(R.id.search).getVisibility());
        tabs.getTabAt(3).select();
        host.run(100);
        assertEquals("Reading", text(home, R.id.header_title));
        // The total leaves out submitted work. Reading's counts 01 01 01 01 give 1 new + 1 in
        // progress + 1 past due = 3.
        assertEquals("3 Assignments", text(home, R.id.total_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.search).getVisibility());
        // Search and the leaderboard icon each open a screen over Home. After back(), the front
        // screen must be the same Home instance, not a new one.
        home.findViewById(R.id.search).performClick();
        assertNotNull(host.runUntil(SearchActivity.class, 2000));
        back();
        assertEquals(home, host.front());
        home.findViewById(R.id.notificaiton).performClick();
        assertNotNull(host.runUntil(LeaderBoardActivity.class, 2000));
        back();
        assertEquals(home, host.front());

        // The profile opens as a fragment in fragment_holder over the tabs. It closes both from
        // its own button and on back. That first back only closes it and starts no exit countdown,
        // which is why the toast count is still 0.
        home.findViewById(R.id.profile_menu).performClick();
        host.run(100);
        assertTrue(overlay(home) instanceof ProfileFragment);
        overlay(home).getView().findViewById(R.id.close_profile).performClick();
        host.run(100);
        assertFalse(overlay(home) instanceof ProfileFragment);
        home.findViewById(R.id.profile_menu).performClick();
        host.run(100);
        home.onBackPressed();
        host.run(100);
        assertFalse(overlay(home) instanceof ProfileFragment);
        assertEquals(0, ShadowToast.shownToastCount());
        // Leaving takes a second back within 2 s of the first, which shows the toast.
        home.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        // Running past the 2 s window resets it, so the next back shows the toast again instead of
        // finishing.
        host.run(2100);
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // This back comes within 2 s of the previous one, so Home finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabShowsRecentFavouritesLeaderboardAndReloads() throws Exception {
        // The favourite is stored before launch, so the first load already lists it as the lesson
        // row.
        favourite("L101");
        HomeActivity home = start();
        HomeFragment fragment = fragment(home, HomeFragment.class);
        View view = fragment.getView();
        // The most recently opened assignment: worksheet 702, an hour ago.
        assertEquals("Division Worksheet", text(view, R.id.recent_activity_subtopic_title));
        RecyclerView lessons = view.findViewById(R.id.lesson_list);
        assertEquals("Parts of a Plant", text(lessons.getChildAt(0), R.id.title));
        RecyclerView board = view.findViewById(R.id.leaderBoard_list);
        assertEquals(View.VISIBLE, view.findViewById(R.id.leaderboard_holder).getVisibility());
        // There are two users in the store, so there are two rows; the first one shows rank 1.
        assertEquals(2, board.getChildCount());
        assertEquals("1", text(board.getChildAt(0), R.id.rankTxt));
        assertEquals("Ravi Kumar", text(board.getChildAt(1), R.id.nameTxt));
        assertEquals("29", text(board.getChildAt(1), R.id.PointTxt));

        // Pull to refresh after reading 601 was opened elsewhere.
        Assignments.open(store, "s1", Assignments.find(store, "reading", 601));
        fragment.onRefresh();
        reloaded(view);
        assertEquals("Plants Around Us", text(view, R.id.recent_activity_subtopic_title));
        // The broadcasts other screens send. (Quiz 501, opened in the same second or later, is
        // the most recent either way: the stand-in keeps the first of equal times.)
        Assignments.open(store, "s1", Assignments.find(store, "quiz", 501));
        // Favourite_topic reloads only the favourites. Adding L102 raises the lesson list from one
        // item to two.
        favourite("L102");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(home);
        broadcasts.sendBroadcast(new Intent("Favourite_topic"));
        host.run(100);
        assertEquals(2, lessons.getAdapter().getItemCount());
        // Reload_Recent_Assignments makes the recent card reread. It now picks quiz 501, opened
        // last.
        broadcasts.sendBroadcast(new Intent("Reload_Recent_Assignments"));
        reloaded(view);
        assertEquals("Fractions Test", text(view, R.id.recent_activity_subtopic_title));

        // The recent card opens the detail screen for whatever it shows, here quiz 501 opened
        // above.
        view.findViewById(R.id.recent_activity_card).performClick();
        QuizDetailActivity detail = host.runUntil(QuizDetailActivity.class, 2000);
        assertEquals("702", detail.getIntent().getStringExtra("statusflag"));
        back();
        // A favourite lesson row opens the lesson player directly, without a detail screen.
        lessons.getChildAt(0).findViewById(R.id.reading_lesson).performClick();
        assertNotNull(host.runUntil(LessonPlayActivity.class, 2000));
        assertEquals(2005, host.front().getIntent().getIntExtra("type", 0));
    }

    @Test
    public void upcomingAssignmentsShowOnceThereAreSome() throws Exception {
        // deepCopy keeps the full list intact while the store holds an empty one, so it can be put
        // back unchanged.
        JsonArray assignments = store.list("assignments").deepCopy();
        store.data.add("assignments", new JsonArray());
        HomeActivity home = start();
        HomeFragment fragment = fragment(home, HomeFragment.class);
        View view = fragment.getView();
        RecyclerView upcoming = view.findViewById(R.id.list);
        // With no assignments, the upcoming list and its heading are GONE and the empty card
        // shows. Restoring the list and refreshing must flip all three.
        assertEquals(View.GONE, upcoming.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ongoingAssignmentTextView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_message_card).getVisibility());

        // The teacher sets work: the reload shows it, the soonest due first.
        store.data.add("assignments", assignments);
        fragment.onRefresh();
        reloaded(view);
        assertEquals(View.VISIBLE, upcoming.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ongoingAssignmentTextView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.empty_message_card).getVisibility());
        // Rows are laid out only after the adapter changes, so the test waits for a child before
        // reading the first title. Soonest due first puts the worksheet ahead.
        await(() -> upcoming.getChildCount() > 0);
        assertEquals("Division Worksheet", text(upcoming.getChildAt(0), R.id.title));
    }

    @Test
    public void upcomingRowsStayShownWhileScrollingPastTheHeldOne() throws Exception {
        View view = fragment(start(), HomeFragment.class).getView();
        RecyclerView upcoming = view.findViewById(R.id.list);
        await(() -> upcoming.getChildCount() > 0);
        Set<String> seen = new HashSet<>();
        // Scrolls 60 px at a time for at most 100 steps, stopping once the list can scroll no
        // further right. Each step checks every attached row, so recycled holders are covered.
        for (int step = 0; step < 100 && upcoming.canScrollHorizontally(1); step++) {
            for (int i = 0; i < upcoming.getChildCount(); i++) {
                View row = upcoming.getChildAt(i);
                String title = text(row, R.id.title);
                seen.add(title);
                // Quiz 506 is held: its card takes no room; every other card shows.
                assertEquals(title, title.equals("Algebra Test") ? View.GONE : View.VISIBLE, row.getVisibility());
                // Zero width shows that the GONE card takes no horizontal room and leaves no gap.
                assertEquals(title, title.equals("Algebra Test"), row.getWidth() == 0);
            }
            upcoming.scrollBy(60, 0);
            host.run(10);
        }
        // Every adapter item must have been seen once. This assumes titles are unique, since a
        // duplicate would make the set smaller than the item count.
        assertEquals(upcoming.getAdapter().getItemCount(), seen.size());
    }

    @Test
    public void leaderboardReloadChangesTheRowsOnTheMainThread() throws Exception {
        HomeFragment fragment = fragment(start(), HomeFragment.class);
        RecyclerView board = fragment.getView().findViewById(R.id.leaderBoard_list);
        assertEquals(2, board.getAdapter().getItemCount());
        // Adds a third user, s3, copied from s2. The refresh must then show three leaderboard
        // rows.
        JsonObject kiran = store.user("s2").deepCopy();
        kiran.addProperty("userId", "s3");
        kiran.addProperty("name", "Kiran Das");
        store.list("users").add(kiran);

        // The reload's background work runs here, to its end, before the main thread takes the results.
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is queued into a list instead of run. The test can then run it to its end
        // itself before the main looper delivers the results.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        fragment.onRefresh();
        // The executor is reset right after the refresh. Only this reload's tasks are captured,
        // and later AsyncTasks run normally.
        ShadowPausedAsyncTask.reset();
        background.forEach(Runnable::run);
        // Still 2 after the background work, because the adapter changes only when the main thread
        // takes the results inside await.
        assertEquals(2, board.getAdapter().getItemCount());
        await(() -> board.getChildCount() == 3);
        assertEquals("Kiran Das", text(board.getChildAt(2), R.id.nameTxt));
    }

    @Test
    public void leaderboardFailingAfterHomeIsLeftEndsQuietly() throws Exception {
        HomeActivity home = start();
        HomeFragment fragment = fragment(home, HomeFragment.class);
        // The leaderboard's call goes through /client/graphql. It is set here to answer 500 with
        // an HTML body instead of JSON.
        store.gateway("/client/graphql", false, 500, "<h1>Internal Server Error</h1>");
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        fragment.onRefresh();
        ShadowPausedAsyncTask.reset();
        // Home is left while the reload is out; the leaderboard's answer is a 500.
        back();
        // By now the fragment is detached (getActivity is null). Anything the late result touches
        // through the activity would fail.
        assertTrue(home.isDestroyed());
        assertNull(fragment.getActivity());
        background.forEach(Runnable::run);
        // No assertion follows. The test fails only if the late result or its error handling
        // throws.
        host.run(100);
    }

    @Test
    public void quizTabCountsMarksNewSinceSeenAndOpensLists() throws Exception {
        HomeActivity home = start();
        View quiz = fragment(home, QuizFragment.class).getView();
        assertEquals("02 01 01 01", counts(quiz));
        // INVISIBLE keeps the alert's space. The alert shows only when a count has grown past the
        // one last seen.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.inprogress_assignment_alert).getVisibility());
        // Quiz 501 is opened: the in-progress count grows past the seen one and is marked.
        Assignments.open(store, "s1", Assignments.find(store, "quiz", 501));
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("QuizDashboardUpdate"));
        reloaded(quiz);
        assertEquals("01 02 01 01", counts(quiz));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.inprogress_assignment_alert).getVisibility());
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.new_assignment_alert).getVisibility());

        AssignmentListActivity list = openList(quiz, R.id.inprogress_assignment_card);
        assertEquals("In progress Quizzes", text(list, R.id.toolbar_title));
        // the most time left first
        assertEquals("Fractions Test", text(row(list, 0), R.id.title));
        assertEquals("Decimals Practice", text(row(list, 1), R.id.title));
        back();
        reloaded(quiz); // Home's tabs reload on resume; the tapped count is now seen
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.inprogress_assignment_alert).getVisibility());

        list = openList(quiz, R.id.new_assignment_card);
        assertEquals("New Quizzes", text(list, R.id.toolbar_title));
        RecyclerView rows = list.findViewById(R.id.quiz_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Held quiz 506 stays in the adapter, which has 2 items, but its row is GONE.
        assertEquals(View.GONE, row(list, 0).getVisibility()); // 506 is held
        View shapes = row(list, 1);
        assertEquals("Shapes by Question Type", text(shapes, R.id.title));
        assertEquals("Geometry", text(shapes, R.id.topic_name));
        assertEquals("6", text(shapes, R.id.total_question));
        assertEquals("Due in", text(shapes, R.id.due_label));
        // The due text is the two parts from Assignments.countdown for quiz 503, joined by a
        // space.
        String[] left = Assignments.countdown(Assignments.find(store, "quiz", 503));
        assertEquals(left[0] + " " + left[1], text(shapes, R.id.due_date));
        // A holder that showed the held row, reused for Shapes as scrolling does, shows it at full size.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        // Binding position 0 and then 1 on one holder copies what recycling does. Whatever hid the
        // held row must be undone for the next one.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, reused.itemView.getLayoutParams().height);
        shapes.findViewById(R.id.assignment_card).performClick();
        QuizDetailActivity detail = host.runUntil(QuizDetailActivity.class, 2000);
        assertEquals("701", detail.getIntent().getStringExtra("statusflag"));
        // Two backs are needed: one closes the detail screen and one closes the list, so Home is
        // in front again.
        back();
        back();

        list = openList(quiz, R.id.submitted_assignment_card);
        View done = row(list, 0);
        assertEquals("Whole Numbers Test", text(done, R.id.title));
        assertEquals("Submitted on", text(done, R.id.due_label));
        // Submitted rows show the date from the progress record's submittedOn, formatted by
        // AppUtils.formatDate, instead of a countdown.
        JsonObject progress = Assignments.progress(store, "s1", Assignments.find(store, "quiz", 504));
        assertEquals(AppUtils.formatDate(progress.get("submittedOn").getAsLong()), text(done, R.id.due_date));
        done.findViewById(R.id.assignment_card).performClick();
        assertNotNull(host.runUntil(ScoreCardActivity.class, 2000));
    }

    @Test
    public void readingTabCountsListsAndOpensDetail() throws Exception {
        HomeActivity home = start();
        View reading = fragment(home, ReadingFragment.class).getView();
        assertEquals("01 01 01 01", counts(reading));
        AssignmentListActivity list = openList(reading, R.id.new_assignment_card);
        assertEquals("New Lessons", text(list, R.id.toolbar_title));
        View plants = row(list, 0);
        assertEquals("Plants Around Us", text(plants, R.id.title));
        assertEquals("Plants", text(plants, R.id.topic_name));
        // The number shown is the count of lessons in this reading.
        assertEquals("2", text(plants, R.id.number_of_lesson));
        // Only the unit is checked, because the number of days left depends on the current time.
        assertTrue(text(plants, R.id.due_date).endsWith(" days"));
        plants.findViewById(R.id.assignment_card).performClick();
        assertEquals("701", host.runUntil(ReadingDetailActivity.class, 2000).getIntent().getStringExtra("statusflag"));
        back();
        back();

        list = openList(reading, R.id.submitted_assignment_card);
        View solar = row(list, 0);
        assertEquals("Our Solar System", text(solar, R.id.title));
        JsonObject progress = Assignments.progress(store, "s1", Assignments.find(store, "reading", 603));
        assertEquals(AppUtils.formatDate(progress.get("submittedOn").getAsLong()), text(solar, R.id.due_date));
    }

    @Test
    public void worksheetTabCountsListsAndOpensDetail() throws Exception {
        HomeActivity home = start();
        View worksheet = fragment(home, WorksheetFragment.class).getView();
        assertEquals("01 01 01 01", counts(worksheet));
        AssignmentListActivity list = openList(worksheet, R.id.pastdue_assignment_card);
        assertEquals("Past due Worksheets", text(list, R.id.toolbar_title));
        View measurement = row(list, 0);
        assertEquals("Measurement Worksheet", text(measurement, R.id.title));
        assertEquals("6", text(measurement, R.id.total_question));
        // Past due: the due date itself under "Due".
        assertEquals("Due", text(measurement, R.id.due_label));
        measurement.findViewById(R.id.assignment_card).performClick();
        WorksheetDetailActivity detail = host.runUntil(WorksheetDetailActivity.class, 2000);
        assertEquals("704", detail.getIntent().getStringExtra("statusflag"));
    }

    @Test
    public void servicesDecideTheTabs() throws Exception {
        // Signing in again as s2 replaces s1's session before the launch.
        SignIn.as("s2", "pass2");
        TabLayout tabs = start().findViewById(R.id.tabs);
        // s2's services give four tabs with Reading at index 2, so tab positions depend on the
        // user.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Reading", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void expiredSessionAsksToSignInAgain() throws Exception {
        HomeActivity home = start();
        View quiz = fragment(home, QuizFragment.class).getView();
        // Ending s1's sessions makes the app's next calls fail as expired.
        store.endSessions("s1");
        // The leaderboard preview hides itself when its call fails.
        fragment(home, HomeFragment.class).onRefresh();
        await(() -> home.findViewById(R.id.leaderboard_holder).getVisibility() == View.GONE);

        // Waits past the 1.5 s between card taps so the tap below is accepted.
        host.run(1500);
        quiz.findViewById(R.id.new_assignment_card).performClick();
        host.runUntil(AssignmentListActivity.class, 2000);
        // The list's load hits the ended session and shows the Session expired dialog. Its okay
        // button leads to LoginActivity.
        await(() -> "Session expired".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 2000));

        // No stored user at all: the same dialog and no tabs.
        AppSettings.clearSession();
        // Launched directly, not through start(), because with no user there are no fragments or
        // leaderboard rows to wait for.
        HomeActivity bare = host.launch(HomeActivity.class, new Intent());
        host.run(100);
        assertEquals(0, ((TabLayout) bare.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Session expired", dialogTitle());
    }

    /** Starts Home and runs until every tab and the leaderboard preview have loaded. */
    private HomeActivity start() throws Exception {
        // A fragment with no view, or no progress bar, counts as loaded. The leaderboard is
        // checked separately by having at least one row.
        HomeActivity home = host.launch(HomeActivity.class, new Intent());
        await(() -> home.getSupportFragmentManager().getFragments().stream().allMatch(f -> loaded(f.getView()))
                && ((RecyclerView) home.findViewById(R.id.leaderBoard_list)).getChildCount() > 0);
        return home;
    }

    /** Taps a status card and runs until the list it opens has its rows. */
    private AssignmentListActivity openList(View dashboard, int card) throws Exception {
        host.run(1500); // the cards take one tap in 1.5 s
        dashboard.findViewById(card).performClick();
        AssignmentListActivity list = host.runUntil(AssignmentListActivity.class, 2000);
        await(() -> ((RecyclerView) list.findViewById(R.id.quiz_list)).getChildCount() > 0);
        return list;
    }

    /** Leaves the front screen and runs until the one below is back. */
    private void back() throws Exception {
        // Finishes whichever activity Host reports as front, then runs the loop so the one below
        // resumes.
        host.front().finish();
        host.run(100);
    }

    /** Runs the app until the screen's load has finished (its progress bar is gone). */
    private void reloaded(View view) throws Exception {
        host.run(100);
        await(() -> loaded(view));
    }

    /**
     * A null view, or a layout without R.id.progress, counts as loaded. Fragments without a view
     * never hold up the wait.
     */
    private static boolean loaded(View view) {
        return view == null || view.findViewById(R.id.progress) == null || view.findViewById(R.id.progress).getVisibility() == View.GONE;
    }

    /**
     * Polls up to 50 times, running the loop for 100 each time. It then asserts once more, so a
     * timeout fails with the condition still false.
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The position is a child index among attached views, not an adapter position. Only rows
     * currently laid out can be read.
     */
    private static View row(AssignmentListActivity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.quiz_list)).getChildAt(position);
    }

    /**
     * Joins the counts in the order new, in progress, submitted, past due. For example, 02 01 01
     * 01 on Quiz means two new quizzes.
     */
    private static String counts(View dashboard) {
        return text(dashboard, R.id.new_count) + " " + text(dashboard, R.id.inprogress_count) + " "
                + text(dashboard, R.id.submit_count) + " " + text(dashboard, R.id.past_due_count);
    }

    /** Stores a served lesson as a favourite, as the detail screens' heart toggle does. */
    private void favourite(String id) {
        // Adds to the stored map, or starts a new one when none is stored. Calling this for L101
        // and then L102 leaves two favourites.
        HashMap<String, Lesson> favourites = AppSettings.getFavouriteLessons();
        if (favourites == null) {
            favourites = new HashMap<>();
        }
        // The lesson is built by Gson from the store's own JSON, so the favourite matches what is
        // served.
        favourites.put(id, new Gson().fromJson(store.find("lessons", "lessonId", id), Lesson.class));
        AppSettings.setFavouriteLessons(favourites);
    }

    private static Fragment overlay(HomeActivity home) {
        // Returns the fragment in fragment_holder, where the profile is shown, or null when
        // nothing is there.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static String dialogTitle() {
        // Returns null when Robolectric has recorded no dialog; otherwise the title of the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the type. It fails with the type's name when none is
     * attached.
     */
    private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }
}

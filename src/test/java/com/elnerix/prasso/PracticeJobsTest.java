/*
 * Drives the practice side of the app under Robolectric: choosing a curriculum in the first-use
 * wizard or on the profile edit screen, the topic tree with its counts and recommendations, level
 * cards and resets, answering questions in a level, the leaderboard and the background tree sync.
 * Before each test the stub server's data, the stored session and the broadcast manager are reset,
 * and s1 signs in. Most tests first store a curriculum through choose, which also syncs its tree,
 * then open a screen, act on it and assert both the views and the server's practice records.
 * Question pages are played by calling the web view's JavaScript bridge with JSON built by fib and
 * mcq. settle runs the app until OkHttp has no calls in flight and the main looper is idle.
 */
package com.elnerix.prasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.activity.DoodleActivity;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LeaderBoardActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.activity.PrassoActivity;
import com.elnerix.prasso.activity.PrassoSubtopicActivity;
import com.elnerix.prasso.components.PrassoView;
import com.elnerix.prasso.fragment.EditPrassoDetialFragment;
import com.elnerix.prasso.fragment.PrassoFragment;
import com.elnerix.prasso.models.Curriculum;
import com.elnerix.prasso.models.Level;
import com.elnerix.prasso.models.TopicGroup;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import okhttp3.Dispatcher;
import settings.AppSettings;

/** Practice: J19 curriculum, J20 topic tree, J21 levels and resets, J22 a level, J24 leaderboard, J27 sync. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final Host host = new Host();

    @BeforeClass
    public static void startServer() throws Exception {
        // Made once for the class; each test reaches the same server again through the same call.
        Host.server();
    }

    @Before
    public void signIn() throws Exception {
        // Server data and the local session are cleared before signing in again, so every test
        // starts from the same state for s1.
        Host.server().store.reset();
        AppSettings.clearSession();
        // Both outlive the app between tests: the settings' cached fields and the broadcast manager with its receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The device plays the app's sounds; Robolectric's player has to be told they exist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SignIn.as("s1", "pass1");
    }

    // J19: board, level, the stream step skipped for a board without streams, subject, back; Done stores and syncs.
    @Test
    public void wizardChoosesCurriculumSkippingMissingStream() throws Exception {
        // With no curriculum chosen yet, the tab shows the wizard: a single spinner whose title
        // changes with each step.
        View tab = prassoTab().getView();
        Spinner spinner = tab.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.new_user_curriculum_selection).getVisibility());
        assertEquals("Board", text(tab, R.id.title));
        // Two boards are offered; index 1 is picked, and Next moves on to the level step.
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        tab.findViewById(R.id.next).performClick();
        assertEquals("Level", text(tab, R.id.title));
        assertEquals("Grade 5", spinner.getSelectedItem());
        // The picked board has no streams, so Next goes from Level straight to Subject, with the
        // steps bar at 75.
        tab.findViewById(R.id.next).performClick();
        assertEquals("Subject", text(tab, R.id.title));
        assertEquals(75, ((ProgressBar) tab.findViewById(R.id.steps_progress)).getProgress());
        // Back from Subject returns to Level, not to an empty stream step.
        tab.findViewById(R.id.back).performClick();
        assertEquals("Level", text(tab, R.id.title));
        tab.findViewById(R.id.next).performClick();
        // On the last step Next reads Done; tapping it stores the choice and syncs the tree.
        assertEquals("Done", text(tab, R.id.next));
        tab.findViewById(R.id.next).performClick();
        settle();

        Curriculum curriculum = AppSettings.getCurriculum();
        // The fields are joined with bars; the empty field between two bars is the skipped stream.
        assertEquals("India CBSE|Grade 5||Mathematics|s1", curriculum.getCountry() + "|" + curriculum.getLevel() + "|"
                + curriculum.getStream() + "|" + curriculum.getSubject() + "|" + curriculum.getUsername());
        assertEquals("Numbers", curriculum.getTopicgroups().get(0).getTopicGroup());
        // The server's record for s1 now holds tree id 8100, and the wizard is hidden once the
        // group cards show.
        assertEquals(8100, student().get("treeId").getAsInt());
        assertEquals(View.GONE, tab.findViewById(R.id.new_user_curriculum_selection).getVisibility());
        // Each card gives its title and topic count: one group, with none of its one topic
        // completed.
        assertEquals("[Numbers|0 of 1 topics completed]", cards(tab.findViewById(R.id.topic_group), R.id.title, R.id.total_topics).toString());
    }

    // J19 from the profile: the edit screen shows the stored choice; another board fills the rest; Save stores, syncs, closes.
    @Test
    public void profileEditScreenChangesCurriculum() throws Exception {
        // The stored choice has no stream, so the edit screen's stream spinner is empty.
        choose("India CBSE", "Grade 5", "");
        HomeActivity home = host.launch(HomeActivity.class, new Intent(App.getInstance(), HomeActivity.class));
        settle();
        home.findViewById(R.id.profile_menu).performClick();
        settle();
        home.findViewById(R.id.edit_prasso).performClick();
        settle();
        host.run(600); // the screen listens to its spinners 500 ms after filling them
        View edit = fragment(home, EditPrassoDetialFragment.class).getView();
        Spinner board = edit.findViewById(R.id.board);
        assertEquals("India CBSE", board.getSelectedItem());
        assertEquals("Grade 5", ((Spinner) edit.findViewById(R.id.level)).getSelectedItem());
        assertEquals(0, ((Spinner) edit.findViewById(R.id.stream)).getCount());
        // Choosing board 0 refills the spinners below it, here with Secondary 1 and the Express
        // stream.
        board.setSelection(0);
        settle();
        assertEquals("Secondary 1", ((Spinner) edit.findViewById(R.id.level)).getSelectedItem());
        assertEquals("Express", ((Spinner) edit.findViewById(R.id.stream)).getSelectedItem());
        // Save stores the new choice and syncs it, which gives tree id 7593, and removes the edit
        // fragment, so the lookup below finds none.
        edit.findViewById(R.id.save).performClick();
        settle();

        Curriculum curriculum = AppSettings.getCurriculum();
        assertEquals("Singapore|Secondary 1|Express|Mathematics", curriculum.getCountry() + "|" + curriculum.getLevel()
                + "|" + curriculum.getStream() + "|" + curriculum.getSubject());
        assertEquals(2, curriculum.getTopicgroups().size());
        assertEquals(7593, student().get("treeId").getAsInt());
        assertNull(fragment(home, EditPrassoDetialFragment.class));
    }

    // J19 from the profile with no stored choice: each spinner shows its first entry, and Save stores what they show.
    @Test
    public void profileEditScreenWithoutCurriculumSavesWhatItShows() throws Exception {
        // s2 has no stored curriculum, so each spinner falls back to its first entry.
        SignIn.as("s2", "pass2");
        HomeActivity home = host.launch(HomeActivity.class, new Intent(App.getInstance(), HomeActivity.class));
        settle();
        home.findViewById(R.id.profile_menu).performClick();
        settle();
        home.findViewById(R.id.edit_prasso).performClick();
        settle();
        host.run(600);
        View edit = fragment(home, EditPrassoDetialFragment.class).getView();
        assertEquals("Singapore", ((Spinner) edit.findViewById(R.id.board)).getSelectedItem());
        assertEquals("Secondary 1", ((Spinner) edit.findViewById(R.id.level)).getSelectedItem());
        assertEquals("Express", ((Spinner) edit.findViewById(R.id.stream)).getSelectedItem());
        assertEquals("Mathematics", ((Spinner) edit.findViewById(R.id.subject)).getSelectedItem());
        edit.findViewById(R.id.save).performClick();
        settle();

        Curriculum curriculum = AppSettings.getCurriculum();
        assertEquals("Singapore|Secondary 1|Express|Mathematics", curriculum.getCountry() + "|" + curriculum.getLevel()
                + "|" + curriculum.getStream() + "|" + curriculum.getSubject());
        // The saved choice fetches the same two groups as the Singapore choice made through the
        // board spinner.
        assertEquals(2, curriculum.getTopicgroups().size());
    }

    // J20: groups with completed counts, counters, recommended topics, recent activity; refresh and broadcasts reload them.
    @Test
    public void topicTreeShowsProgressRecommendationsAndRecentActivity() throws Exception {
        choose("Singapore", "Secondary 1", "Express");
        PrassoFragment fragment = prassoTab();
        View tab = fragment.getView();
        // The group cards read 1 of 2 and 0 of 1, which add up to the 1 of 3 shown as mastered.
        assertEquals("[Numbers and Algebra|1 of 2 topics completed, Geometry and Measurement|0 of 1 topics completed]",
                cards(tab.findViewById(R.id.topic_group), R.id.title, R.id.total_topics).toString());
        assertEquals("1 of 3", text(tab, R.id.masteredCount));
        assertEquals("1 of 3", text(tab, R.id.yetToStartCount));
        assertEquals("[Linear Equations in One Unknown, Angles]", cards(tab.findViewById(R.id.recommended_subtopics), R.id.title).toString());
        assertEquals("Angles", text(tab, R.id.recent_activity_subtopic_title));

        // The teacher withdraws the assignments: "Recommended_topic" keeps only the started, unfinished topic.
        student().add("assigned", new JsonArray());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(App.getInstance());
        // Emptying the assigned array takes effect on screen only once the Recommended_topic
        // broadcast reloads the list.
        broadcasts.sendBroadcast(new Intent("Recommended_topic"));
        settle();
        assertEquals("[Angles]", cards(tab.findViewById(R.id.recommended_subtopics), R.id.title).toString());

        // Practice elsewhere starts topic 41: pull to refresh, "Recent_topic" and "sync.tree" show it.
        long now = System.currentTimeMillis() / 1000;
        // A 50% record for level 147 on topic 41, and a visit to topic 41 stamped in epoch
        // seconds, mark that topic as started.
        student().getAsJsonArray("levels").add(json("{\"levelId\":147,\"topicId\":41,\"score\":1,\"percentage\":50}"));
        student().getAsJsonArray("topics").add(json("{\"topicId\":41,\"timesMastered\":0,\"firstVisit\":" + now + ",\"lastVisit\":" + now + "}"));
        // All three reload paths are fired and one settle waits for them together; the sync must
        // return 1, as it does in choose.
        fragment.onRefresh();
        broadcasts.sendBroadcast(new Intent("Recent_topic"));
        assertEquals(1, SyncService.syncCurriculumTree());
        settle();
        assertEquals("[Linear Equations in One Unknown, Angles]", cards(tab.findViewById(R.id.recommended_subtopics), R.id.title).toString());
        assertEquals("Linear Equations in One Unknown", text(tab, R.id.recent_activity_subtopic_title));
        // With topic 41 started, no topic is left unstarted: 0 of 3.
        assertEquals("0 of 3", text(tab, R.id.yetToStartCount));

        ((ViewGroup) tab.findViewById(R.id.topic_group)).getChildAt(1).performClick();
        // The second group card opens its topics screen, titled with the group's name.
        PrassoSubtopicActivity topics = host.runUntil(PrassoSubtopicActivity.class, 2000);
        assertEquals("Geometry and Measurement", text(topics.getWindow().getDecorView(), R.id.toolbar_title));
    }

    // J21: level cards, a level reset, "reset" offered only when all done, practice returning its standing, a topic reset.
    @Test
    public void topicLevelsResetAndTakeBackPracticedStanding() throws Exception {
        choose("Singapore", "Secondary 1", "Express");
        // The screen takes the group's topic list as Gson JSON in subtopic, and the group's name
        // in title.
        TopicGroup group = AppSettings.getCurriculum().getTopicgroups().get(0);
        PrassoSubtopicActivity screen = host.launch(PrassoSubtopicActivity.class, new Intent(App.getInstance(), PrassoSubtopicActivity.class)
                .putExtra("subtopic", new Gson().toJson(group.getTopicList())).putExtra("title", group.getTopicGroup()));
        // 600 ms lets the screen load and lay out its rows before they are read.
        host.run(600);
        // Each topic row shows its title and either a percentage or Reset; Factors and Multiples
        // reads Reset, and both of its level cards read 100%.
        assertEquals("[Linear Equations in One Unknown|0%, Factors and Multiples|Reset]", cards(list(screen), R.id.subtopic_title, R.id.percent_display_reset).toString());
        assertEquals("[1|100%, 2|100%]", cards(levels(screen, 1), R.id.level, R.id.obtained_percentage).toString());

        // Resetting the second level card of row 1 sets level 151 to 0, and the row then reads
        // 50%, which is 100 and 0 averaged.
        levels(screen, 1).getChildAt(1).findViewById(R.id.reset).performClick();
        settle();
        assertEquals(0, level(151).get("percentage").getAsInt());
        assertEquals("[Linear Equations in One Unknown|0%, Factors and Multiples|50%]", cards(list(screen), R.id.subtopic_title, R.id.percent_display_reset).toString());
        // Tapping the percentage while it is not Reset leaves level 150 at 100: the topic reset is
        // offered only when all levels are done.
        row(screen, 1).findViewById(R.id.percent_display_reset).performClick();
        settle();
        assertEquals(100, level(150).get("percentage").getAsInt());

        // Level 2 is practised to 100%, which masters the topic; the row takes the returned standing.
        levels(screen, 1).getChildAt(1).performClick();
        // Level card 2 starts practice of level 151.
        PrassoActivity practice = host.runUntil(PrassoActivity.class, 2000);
        assertEquals(151, practice.getIntent().getLongExtra("levelid", 0));
        // A right fill-in answer, then a right choice answer, each followed by a fab tap to move
        // on.
        answer(practice, fib("3", "5"));
        settle();
        practice.findViewById(R.id.fab).performClick();
        settle();
        answer(practice, mcq(2, true));
        settle();
        practice.findViewById(R.id.fab).performClick();
        settle();
        assertEquals("Topic mastered!", text(practice.getWindow().getDecorView(), R.id.resultindicator_title));
        // Mastering raises timesMastered in the topic 42 record to 2.
        assertEquals(2, visits(42).get("timesMastered").getAsInt());
        // The practice screen closes by itself, and the topics screen shows Reset again from the
        // standing it returned.
        host.runUntil(PrassoSubtopicActivity.class, 5000);
        settle();
        assertEquals("[Linear Equations in One Unknown|0%, Factors and Multiples|Reset]", cards(list(screen), R.id.subtopic_title, R.id.percent_display_reset).toString());

        // Tapping Reset now zeroes both levels, so their sum is 0, while timesMastered stays at 2.
        row(screen, 1).findViewById(R.id.percent_display_reset).performClick();
        settle();
        assertEquals(0, level(150).get("percentage").getAsInt() + level(151).get("percentage").getAsInt());
        assertEquals(2, visits(42).get("timesMastered").getAsInt());
        assertEquals("[Linear Equations in One Unknown|0%, Factors and Multiples|0%]", cards(list(screen), R.id.subtopic_title, R.id.percent_display_reset).toString());
    }

    // J22: wrong and right answers, solution, next, skip by long press, graduation; back asks first; screenshot opens the doodle.
    @Test
    public void practisesLevelToGraduation() throws Exception {
        // level147 opens the first of the three levels of topic 41.
        PrassoActivity screen = host.launch(PrassoActivity.class, level147());
        settle();
        View root = screen.getWindow().getDecorView();
        assertEquals("Level 1|Linear Equations in One Unknown|0%", text(root, R.id.level) + "|" + text(root, R.id.topicname) + "|" + text(root, R.id.progress_percent));
        // Back asks first, and the exit dialog's submit leaves the screen open.
        screen.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(App.getInstance().getString(R.string.prasso_exit_message), text(exit.getWindow().getDecorView(), R.id.message));
        exit.findViewById(R.id.submit).performClick();
        assertFalse(screen.isFinishing());

        // A wrong fill-in answer keeps the level at 0% and offers the solution button.
        answer(screen, fib("6"));
        settle();
        assertEquals("Not quite|0%", text(root, R.id.resultindicator_title) + "|" + text(root, R.id.progress_percent));
        assertEquals(View.VISIBLE, root.findViewById(R.id.solutionfab).getVisibility());
        root.findViewById(R.id.solutionfab).performClick();
        host.run(100);
        screen.findViewById(R.id.fab).performClick();
        settle();
        // A right choice answer takes the level to 50%.
        answer(screen, mcq(2, true));
        settle();
        assertEquals("Correct!|50%", text(root, R.id.resultindicator_title) + "|" + text(root, R.id.progress_percent));
        screen.findViewById(R.id.fab).performClick();
        settle();
        // Moving on records the next question, 9103, in the server's practice session.
        assertEquals(9103, Host.server().store.data.getAsJsonObject("practice").getAsJsonArray("sessions").get(0).getAsJsonObject().get("question").getAsInt());
        // A long press on the fab asks whether to skip; after the skip, the last question is
        // answered right.
        screen.findViewById(R.id.fab).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        settle();
        answer(screen, fib("7"));
        settle();
        assertEquals("100%", text(root, R.id.progress_percent));
        // Graduating marks the level record as graduated and ends the session, which empties the
        // server's session list.
        assertTrue(level(147).get("graduated").getAsBoolean());
        assertTrue(Host.server().store.data.getAsJsonObject("practice").getAsJsonArray("sessions").isEmpty());

        // Robolectric's web view measures nothing; the device gives the page its size.
        screen.findViewById(R.id.web).setRight(320);
        screen.findViewById(R.id.web).setBottom(400);
        // The screenshot starts the doodle screen with the page image as a non-empty byte array
        // extra, read from the app's started activities.
        screen.findViewById(R.id.screenshot).performClick();
        Intent doodle = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(DoodleActivity.class.getName(), doodle.getComponent().getClassName());
        assertTrue(doodle.getByteArrayExtra("byteArray").length > 0);
        host.run(100);
        // The fab now shows the graduation message, and after 3.5 s more the screen finishes by
        // itself.
        screen.findViewById(R.id.fab).performClick();
        host.run(500);
        assertEquals("You graduated!|You have completed this level.", text(root, R.id.resultindicator_title) + "|" + text(root, R.id.resultindicator_message));
        host.run(3500);
        assertTrue(screen.isFinishing());
        // Its result carries the topic's standing as JSON, with 100.0 percent and the one skip
        // counted.
        String standing = shadowOf(screen).getResultIntent().getStringExtra("topiclevelstanding");
        assertTrue(standing, standing.contains("\"percentage\":100.0") && standing.contains("\"skipCounter\":1"));
    }

    // J22 rules: MCQ judged on the device whatever the page says; an unanswered check offers skip; an expired session logs out.
    @Test
    public void practiceJudgesMcqOnDeviceSkipsUnansweredAndLogsOutExpiredSession() throws Exception {
        // Level 148, as level 2 of the same topic.
        PrassoActivity screen = host.launch(PrassoActivity.class, level147().putExtra("levelid", 148L).putExtra("levelnumber", 2));
        settle();
        View root = screen.getWindow().getDecorView();
        // The page claims option 0 is correct, but the device judges the answer wrong, and the
        // server records the last answer as false.
        answer(screen, mcq(0, true));
        settle();
        assertEquals("Not quite|0%", text(root, R.id.resultindicator_title) + "|" + text(root, R.id.progress_percent));
        assertFalse(level(148).get("lastAnswerStatus").getAsBoolean());
        screen.findViewById(R.id.fab).performClick();
        settle();
        // An answer with nothing entered opens the skip dialog after a short run instead of being
        // checked.
        answer(screen, "{\"userAnswered\":false,\"partialAnswer\":false}");
        host.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        settle();
        JsonObject session = Host.server().store.data.getAsJsonObject("practice").getAsJsonArray("sessions").get(0).getAsJsonObject();
        // The skip counts 1 in the session and moves the session to question 9104.
        assertEquals("1|9104", session.get("skips") + "|" + session.get("question"));

        // Resetting the server drops the session, so the next skip's call is refused and the app
        // goes back to login.
        Host.server().store.reset();
        screen.findViewById(R.id.fab).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 2000));
    }

    // J22: a level the server no longer has fails to start; the skip that follows fails too and the screen stays, showing why.
    @Test
    public void failedStartAndFailedSkipKeepScreen() throws Exception {
        // The server has no level 999, so the start fails.
        PrassoActivity screen = host.launch(PrassoActivity.class, level147().putExtra("levelid", 999L));
        settle();
        screen.findViewById(R.id.fab).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        settle();
        // The skip fails too, but the screen stays open, with the slow-internet dialog as the
        // latest one.
        assertFalse(screen.isFinishing());
        assertEquals(App.getInstance().getString(R.string.Oops_slow_internet), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    }

    // J22: each level starts with the curriculum path of its own topic: board, level, stream, subject, group, topic.
    @Test
    public void levelsStartWithTheirTopicsCurriculum() throws Exception {
        choose("Singapore", "Secondary 1", "Express");
        // For each group, collects the curriculumInfo of the newest server session after starting
        // the first level of that group's first topic.
        List<String> sent = new ArrayList<>();
        for (TopicGroup group : AppSettings.getCurriculum().getTopicgroups()) {
            PrassoSubtopicActivity topics = host.launch(PrassoSubtopicActivity.class, new Intent(App.getInstance(), PrassoSubtopicActivity.class)
                    .putExtra("subtopic", new Gson().toJson(group.getTopicList())).putExtra("title", group.getTopicGroup()));
            host.run(600);
            // levels(topics, 0) is the level list of the first topic row; its first card starts
            // practice.
            levels(topics, 0).getChildAt(0).performClick();
            host.runUntil(PrassoActivity.class, 2000);
            settle();
            JsonArray sessions = Host.server().store.data.getAsJsonObject("practice").getAsJsonArray("sessions");
            sent.add(sessions.get(sessions.size() - 1).getAsJsonObject().get("curriculumInfo").getAsString());
        }
        // Each path runs board>level>stream>subject>group>topic, and the two groups give different
        // topics.
        assertEquals("[Singapore>Secondary 1>Express>Mathematics>Numbers and Algebra>Linear Equations in One Unknown, "
                + "Singapore>Secondary 1>Express>Mathematics>Geometry and Measurement>Angles]", sent.toString());
    }

    // J24: your name, section, points and rank over the ranked list; a refused call shows the no-usage text.
    @Test
    public void leaderboardRanksStudentsAndShowsNoUsageOnFailure() throws Exception {
        LeaderBoardActivity board = host.launch(LeaderBoardActivity.class, new Intent(App.getInstance(), LeaderBoardActivity.class));
        settle();
        View root = board.getWindow().getDecorView();
        // mine is name|section|points from the header, while each list row adds the rank as a
        // fourth field.
        String mine = text(root, R.id.yourNameTxt) + "|" + text(root, R.id.yourSectionTxt) + "|" + text(root, R.id.yourPointTxt);
        List<String> rows = cards(root.findViewById(R.id.leaderBoard_list), R.id.nameTxt, R.id.sectionTxt, R.id.PointTxt, R.id.rankTxt);
        // The list must hold at least two rows, one of which is this student's row with the rank
        // shown in the header.
        assertTrue(rows.toString(), rows.size() >= 2 && rows.contains(mine + "|" + text(root, R.id.yourRankTxt)));
        assertTrue(mine, mine.startsWith("Asha Rao|A|"));
        // Points, the third field, must never rise from one row to the next, so the list runs from
        // high to low.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.toString(), Integer.parseInt(rows.get(i - 1).split("\\|")[2]) >= Integer.parseInt(rows.get(i).split("\\|")[2]));
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.headerView).getVisibility());

        // With the token cleared, the server refuses the call; the no-usage text shows and the
        // header hides.
        AppSettings.setToken(null);
        board = host.launch(LeaderBoardActivity.class, new Intent(App.getInstance(), LeaderBoardActivity.class));
        settle();
        assertEquals(View.VISIBLE, board.findViewById(R.id.noUsageDataTextview).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.headerView).getVisibility());
    }

    // J27: the practice screen starts SyncService, which fetches the tree with the new standing, stores it and broadcasts "sync.tree".
    @Test
    public void syncServiceStoresTreeAndBroadcasts() throws Exception {
        choose("Singapore", "Secondary 1", "Express");
        PrassoActivity screen = host.launch(PrassoActivity.class, level147());
        settle();
        // A right answer makes the practice screen start the sync service, whose intent is taken
        // from the app's started services.
        answer(screen, fib("7"));
        settle();
        Intent started = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        List<String> heard = new ArrayList<>();
        // The receiver is registered before the service runs, so the sync.tree broadcast cannot be
        // missed.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("sync.tree"));
        // The service is run by hand with the intent the screen sent; startCommand gets flags 0
        // and start id 1.
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        // Waits for the broadcast for at most 40 runs of 100 ms.
        for (int i = 0; i < 40 && heard.isEmpty(); i++) {
            host.run(100);
        }
        assertEquals("[sync.tree]", heard.toString());
        // The stored tree now has the first level of the first topic at 50%, the standing just
        // practised.
        Level first = AppSettings.getCurriculum().getTopicgroups().get(0).getTopicList().get(0).getLevelModels().get(0);
        assertEquals(50f, first.getPercentageCompleted(), 0.01f);
    }

    // J19 rule: offline, the picker stays empty and Next does nothing; a pull to refresh reopens it.
    @Test
    public void wizardNextDoesNothingWithoutChoice() throws Exception {
        // The activity is only created here, so the network can be cut before start and resume
        // load the tab.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(App.getInstance(), HomeActivity.class).putExtra("selectedTab", "Prasso")).create();
        ConnectivityManager network = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        controller.start().resume().visible();
        settle();
        PrassoFragment fragment = (PrassoFragment) fragment(controller.get(), PrassoFragment.class);
        View tab = fragment.getView();
        // Offline the spinner has no entries, so Next does nothing and the no-internet dialog is
        // the latest one shown.
        tab.findViewById(R.id.next).performClick();
        assertNull(((Spinner) tab.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(App.getInstance().getString(R.string.Oops_no_internet), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        // Back online, a pull to refresh loads the boards, and Next moves on to Level.
        shadowOf(network).setActiveNetworkInfo(online);
        fragment.onRefresh();
        settle();
        tab.findViewById(R.id.next).performClick();
        assertEquals("Level", text(tab, R.id.title));
    }

    // ---- helpers ----

    /** Runs the app until its network calls are answered and their results shown (about 6 s at most). */
    private void settle() throws Exception {
        // Calls in flight are counted on the app's OkHttp dispatcher.
        Dispatcher calls = App.getInstance().getOkHttpClient().dispatcher();
        // Each round runs the host for 100. quiet counts the rounds in a row with no running call
        // and an idle main looper, and drops to 0 after any busy round. Three quiet rounds end the
        // wait, so it always takes at least three rounds. After 100 rounds it stops without
        // failing the test.
        for (int i = 0, quiet = 0; i < 100 && quiet < 3; i++) {
            host.run(100);
            quiet = calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    private PrassoFragment prassoTab() throws Exception {
        // Opens home asking for the Prasso tab and returns that tab's fragment after the first
        // load.
        HomeActivity home = host.launch(HomeActivity.class, new Intent(App.getInstance(), HomeActivity.class).putExtra("selectedTab", "Prasso"));
        settle();
        return (PrassoFragment) fragment(home, PrassoFragment.class);
    }

    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type, or null; tests rely on the null to see
        // that a screen has closed.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static void choose(String country, String level, String stream) {
        // Stores a Mathematics curriculum for s1 directly, without the wizard, then fetches its
        // tree at once; the sync must return 1.
        Curriculum curriculum = new Curriculum();
        curriculum.setUsername("s1");
        curriculum.setCountry(country);
        curriculum.setLevel(level);
        curriculum.setStream(stream);
        curriculum.setSubject("Mathematics");
        AppSettings.setCurriculum(curriculum);
        assertEquals(1, SyncService.syncCurriculumTree());
    }

    private static Intent level147() {
        // Extras for level 147, level 1 of the three levels of topic 41 in tree 7593. Tests change
        // levelid and levelnumber by putting those extras again.
        return new Intent(App.getInstance(), PrassoActivity.class).putExtra("levelid", 147L).putExtra("topicid", 41L)
                .putExtra("treeid", 7593L).putExtra("levels", 3).putExtra("topicname", "Linear Equations in One Unknown")
                .putExtra("levelnumber", 1);
    }

    /** Plays the question page's part: what it hands the bridge when the check button asks for the answer. */
    private static void answer(PrassoActivity screen, String json) {
        // The web view's shadow keeps the object added under the JavaScript name Android, and
        // calling sendUserAnswer on it acts as the page's script would.
        PrassoView view = screen.findViewById(R.id.web);
        ((PrassoView.AnswerBridge) shadowOf(view).getJavascriptInterface("Android")).sendUserAnswer(json);
    }

    private static String fib(String... values) {
        // Builds fill-in answers keyed b1, b2 and so on, with an empty correct list: fib("3", "5")
        // gives userAnswers of b1 with value 3 and b2 with value 5.
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            answers.append(i == 0 ? "" : ",").append("{\"key\":\"b").append(i + 1).append("\",\"value\":\"").append(values[i]).append("\"}");
        }
        return "{\"userAnswers\":[" + answers + "],\"correctAnswers\":[]}";
    }

    private static String mcq(int index, boolean correct) {
        // The chosen index goes into both userAnswer and userOptionForMcq; correct sets only what
        // the page claims, and the MathML strings are fixed.
        return "{\"userAnswer\":" + index + ",\"userResponse\":{\"correctAnswerMathMl\":\"a\",\"userAnswerMathMl\":\"b\","
                + "\"userOptionForMcq\":" + index + ",\"isUserOptionCorrect\":" + correct + "}}";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** For each card of a list, the texts of the given views joined by "|". */
    private static List<String> cards(RecyclerView list, int... ids) {
        // Only the rows currently attached are read, in layout order, so rows scrolled out of view
        // are missed.
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder card = new StringBuilder();
            for (int id : ids) {
                card.append(card.length() == 0 ? "" : "|").append(text(list.getChildAt(i), id));
            }
            cards.add(card.toString());
        }
        return cards;
    }

    private static RecyclerView list(PrassoSubtopicActivity screen) {
        return screen.findViewById(R.id.subtopic_list);
    }

    private static View row(PrassoSubtopicActivity screen, int index) {
        // This is a child index, not an adapter position, so the row must be on screen.
        return list(screen).getChildAt(index);
    }

    private static RecyclerView levels(PrassoSubtopicActivity screen, int index) {
        // The topic row's own nested list of level cards.
        return row(screen, index).findViewById(R.id.level_list);
    }

    private static JsonObject student() throws Exception {
        // The practice record of s1 in the stub server's data; tests change it in place, and the
        // server then answers from the changed record.
        return find(Host.server().store.data.getAsJsonObject("practice").getAsJsonArray("students"), "userId", "s1");
    }

    private static JsonObject level(int levelId) throws Exception {
        // Level ids are passed as strings because find compares each field as a string.
        return find(student().getAsJsonArray("levels"), "levelId", String.valueOf(levelId));
    }

    private static JsonObject visits(int topicId) throws Exception {
        return find(student().getAsJsonArray("topics"), "topicId", String.valueOf(topicId));
    }

    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /**
     * Returns the first element whose field reads as the given string, or null when none does.
     */
    private static JsonObject find(Iterable<JsonElement> array, String field, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}

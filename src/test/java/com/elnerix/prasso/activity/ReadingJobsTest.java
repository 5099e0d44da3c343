/*
 * Drives the reading detail, reading submission, lesson player and home screens under Robolectric.
 * Each activity is launched through Host with an intent built from the row the server's reading
 * list really returns, and each test then checks both the screen and what the server recorded in
 * its Store. Every test starts from a reset store and a fresh sign-in as s1, so drafts, lesson
 * views, favourites' sources and assignment states never carry over between tests. until() pumps
 * the app until a condition holds, and choose, pick, rename and upload play the attachment flow
 * step by step. viewer() and camera() register outside apps so that implicit intents resolve, and
 * every intent the app sends out collects in host.outside.
 */
package com.elnerix.prasso.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SignIn;
import com.elnerix.prasso.fragment.AddNewFileFragmentDialog;
import com.elnerix.prasso.fragment.HomeFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.AppUtils;
import host.Host;
import network.MediaTypes;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.AppSettings;
import stubserver.Assignments;
import stubserver.Store;

/**
 * J10 reading detail, J11 submitting a reading, J15 playing a lesson, J16 favourite lessons: the
 * app's screens against the backend stand-in, as student s1.
 */
@RunWith(RobolectricTestRunner.class)
// A phone tall enough that the attachment list inside the submission screen's scroll view lays out every row.
@Config(qualifiers = "w400dp-h900dp")
public class ReadingJobsTest {

    /**
     * Fixed picture content for camera and gallery picks. It is non-empty and far below the 10 MiB
     * limit, so pick() waits for the rename dialog instead of a refusal.
     */
    private static final byte[] PHOTO = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};

    /**
     * Launches activities, runs the app's loop and collects in outside the intents the app starts
     * for other apps.
     */
    private final Host host = new Host();
    /**
     * Set per test in signIn. Tests both seed it (extra files, a gateway entry) and read back what
     * the app sent.
     */
    private Store store;

    /**
     * Started once for the class, so every test reuses the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Before
    public void signIn() throws Exception {
        // Reset comes before the sign-in so the login lands on fresh data. A reset later in a test
        // is how a session gets ended, as in the submitted-reading test.
        store = Host.server().store;
        store.reset();
        SignIn.as("s1", "pass1");
        // The app's FileProvider was attached before Host cleared FileProvider's static roots: attach it anew.
        Robolectric.setupContentProvider(FileProvider.class);
    }

    @Test
    public void readingDetailOpensReadingWithLessonsFilesAndSubmissionEntry() throws Exception {
        // Without a registered PDF viewer the download ends in the no-viewer toast instead of an
        // ACTION_VIEW intent.
        viewer("application/pdf");
        // Flag 701 with the "new" row opens reading 601, which has two lessons and at least two
        // files.
        ReadingDetailActivity detail = detail(701, "new", "601");
        assertEquals("Plants Around Us", detail.title.getText().toString());
        assertEquals("Plants", detail.topicName.getText().toString());
        assertEquals(detail.getString(R.string.due_in), detail.dueDateLabel.getText().toString());
        assertEquals("5 days", detail.dueDate.getText().toString());
        assertEquals("2", detail.totallesson.getText().toString());
        assertEquals("Parts of a Plant", text(detail.readingLessonList, 0, R.id.title));
        assertEquals("How Seeds Grow", text(detail.readingLessonList, 1, R.id.title));
        assertEquals("seed_diary.txt", text(detail.fileList, 1, R.id.file_name));
        assertEquals(View.VISIBLE, detail.submissionHolder.getVisibility());
        assertEquals(View.GONE, detail.submittedFileAttachmentCard.getVisibility());
        // Once the detail is open, the server counts the assignment as in progress.
        assertEquals(Assignments.IN_PROGRESS, state("601"));

        row(detail.fileList, 0).findViewById(R.id.download_icon).performClick();
        // The download finishes asynchronously, so the app is pumped until some intent has left
        // it.
        until(() -> !host.outside.isEmpty());
        Intent view = lastOutside(Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());
        // The file is handed over as a content Uri, which needs the FileProvider re-registered in
        // signIn.
        assertEquals("content", view.getData().getScheme());
        File saved = new File(detail.getExternalCacheDir(), "plant_parts_notes.pdf");
        // ISO-8859-1 maps each byte to one char, so the header check works on binary content.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        detail.submissionHolder.performClick();
        ReadingSubmissionActivity submission = host.runUntil(ReadingSubmissionActivity.class, 2000);
        assertEquals("Plants Around Us", submission.title.getText().toString());
        // A reading with no submission yet opens with an empty attachment list.
        assertEquals(0, submission.attachments.size());
    }

    @Test
    public void submittedReadingShowsItsFilesAndDownloadsOnlyIntoTheCache() throws Exception {
        // A file entry whose name climbs one folder up, added to reading 603. It becomes the
        // second row of the file list, which the refusal check below taps.
        JsonObject climbing = new JsonObject();
        climbing.addProperty("fileName", "../outside.txt");
        climbing.addProperty("filePath", "/files/readings/603/outside.txt");
        climbing.addProperty("fileRef", 32);
        climbing.addProperty("text", "x");
        store.find("readings", "homeworkId", "603").getAsJsonArray("files").add(climbing);
        ReadingDetailActivity detail = detail(703, "completed", "603");
        assertEquals(detail.getString(R.string.submitted_on), detail.dueDateLabel.getText().toString());
        // The date shown is the draft's submittedOn, formatted by AppUtils, so the screen and the
        // server must agree on the stored time.
        assertEquals(AppUtils.formatDateTime(draft("603").get("submittedOn").getAsLong()), detail.dueDate.getText().toString());
        assertEquals(View.VISIBLE, detail.onTime.getVisibility());
        assertEquals(View.GONE, detail.submissionHolder.getVisibility());
        assertEquals("planet_answers.txt", text(detail.submittedFileList, 0, R.id.file_name));

        // No viewer on the device: the file is still saved, and the user is told.
        row(detail.submittedFileList, 0).findViewById(R.id.download_icon).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.no_application_found_to_view), ShadowToast.getTextOfLatestToast());
        File saved = new File(detail.getExternalCacheDir(), "planet_answers.txt");
        assertEquals("Mercury, Venus, Earth, Mars, Jupiter, Saturn, Uranus, Neptune.",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // A server file name that climbs out of the cache folder is refused.
        row(detail.fileList, 1).findViewById(R.id.download_icon).performClick();
        // The refusal shows the generic slow-internet dialog, not a dedicated message.
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(detail.getString(R.string.Oops_slow_internet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The parent of the cache folder is where ../outside.txt would have landed had the name
        // been used as given.
        assertFalse(new File(detail.getExternalCacheDir().getParentFile(), "outside.txt").exists());

        // Once the session has ended, a download leads to the login screen.
        store.reset();
        // After the reset the download's request no longer has a session behind it, and the app
        // answers by opening the login screen.
        row(detail.submittedFileList, 0).findViewById(R.id.download_icon).performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 2000));
    }

    @Test
    public void loadAndDownloadLeftForAnotherAppFinishOnReturn() throws Exception {
        viewer("application/pdf");
        // Built by hand instead of through detail(), because detail() would wait for loading to
        // end before the test can leave the app.
        Intent intent = new Intent(App.getInstance(), ReadingDetailActivity.class);
        intent.putExtra("statusflag", "701");
        intent.putExtra("activeAssignment", listRow("new", "601").toString());
        // The gateway entry on the lesson-details path is in place while the detail launches. It
        // is taken out of store.data only after the user has left, so the load completes while the
        // activity is in the background.
        store.gateway("/api/lesson/showLessonDetails", true, 0, null);
        ReadingDetailActivity detail = host.launch(ReadingDetailActivity.class, intent);
        host.leave();
        store.data.remove("gateway");
        host.run(500);
        host.comeBack();
        // After coming back, the lists must hold what loaded while the user was away; a result
        // dropped in the background would leave the file list empty.
        until(() -> detail.progress.getVisibility() == View.GONE);
        assertEquals("seed_diary.txt", text(detail.fileList, 1, R.id.file_name));

        row(detail.fileList, 0).findViewById(R.id.download_icon).performClick();
        host.leave();
        // The download likewise runs while the app is away, and it must still send the view intent
        // and restore the row's icon after the return.
        host.run(500);
        host.comeBack();
        until(() -> !host.outside.isEmpty());
        assertEquals("application/pdf", lastOutside(Intent.ACTION_VIEW).getType());
        assertEquals(View.VISIBLE, row(detail.fileList, 0).findViewById(R.id.download_icon).getVisibility());
    }

    @Test
    public void submittingReadingTakesPhotoRemovesSavesAndSubmits() throws Exception {
        // Reading 602 already has a draft with a comment and one attachment, and both show on
        // opening.
        ReadingSubmissionActivity submission = submission(702, "in_progress", "602");
        assertEquals("Water rises as vapour when the sun heats it.", submission.commentBox.getText().toString());
        assertEquals("my_water_notes.txt", text(submission.attachmentListView, 0, R.id.file_label));

        // The camera permission is asked first; once granted, the camera app takes the photo.
        camera();
        choose(submission, R.id.from_camera);
        // The activity asks for the camera with request code 103, and grant() replies with that
        // same code.
        assertEquals(103, shadowOf(submission).getLastRequestedPermission().requestCode);
        grant(submission, 103, Manifest.permission.CAMERA);
        Intent capture = lastOutside(MediaStore.ACTION_IMAGE_CAPTURE);
        // Plays the camera app: it writes the photo into the output Uri the app put in the capture
        // intent, then returns RESULT_OK with no data. The app must therefore read the picture
        // from its own Uri.
        try (OutputStream out = submission.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(PHOTO);
        }
        shadowOf(submission).receiveResult(capture, Activity.RESULT_OK, null);
        until(() -> renameDialog(submission) != null);
        upload(submission, "leaf");
        assertEquals("leaf.jpg", text(submission.attachmentListView, 1, R.id.file_label));
        // The upload reaches the server draft at once, before any save or submit.
        assertEquals(List.of("my_water_notes.txt", "leaf.jpg"), fileNames("602"));

        // Removing a row also deletes the file on the server. Waiting on the local list keeps the
        // server check after the removal has finished.
        row(submission.attachmentListView, 0).findViewById(R.id.remove_item).performClick();
        until(() -> submission.attachments.size() == 1);
        assertEquals(List.of("leaf.jpg"), fileNames("602"));
        assertEquals(1, submission.attachmentListView.getAdapter().getItemCount());

        submission.commentBox.setText("Vapour cools into clouds and falls as rain.");
        submission.saveView.performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(submission.getString(R.string.comment_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Vapour cools into clouds and falls as rain.", draft("602").get("submittedText").getAsString());
        // Saving leaves submissionStatus at 2, and submitting below moves it to 3; the test pins
        // both values.
        assertEquals(2, draft("602").get("submissionStatus").getAsInt());

        submission.submitView.performClick();
        until(() -> submission.readingSuccessCard.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, submission.readingSuccessCard.getVisibility());
        assertEquals(3, draft("602").get("submissionStatus").getAsInt());
        assertTrue(draft("602").get("onTime").getAsBoolean());
        assertEquals(Assignments.COMPLETED, state("602"));

        submission.okay.performClick();
        // Okay on the success card leads back to the home screen.
        assertNotNull(host.runUntil(HomeActivity.class, 3000));
    }

    @Test
    public void submissionChecksCommentResetCameraAndFileSize() throws Exception {
        ReadingSubmissionActivity submission = submission(701, "new", "601");
        // With an empty comment and no attachments, submit and reset each answer with an alert
        // rather than a request.
        submission.submitView.performClick();
        assertEquals(submission.getString(R.string.empty_alert), latestAlert());
        submission.resetView.performClick();
        assertEquals(submission.getString(R.string.reset_alert), latestAlert());

        choose(submission, R.id.from_camera);
        // The denial is delivered straight to the activity with the camera's request code.
        submission.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(submission.getString(R.string.insufficient_permissions), latestAlert());
        // Granted, but no camera app is registered in this test, so the capture intent resolves to
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(submission, R.id.from_camera);
        assertEquals(submission.getString(R.string.camera_app_not_found), latestAlert());

        // The gallery permission is asked first; an empty picture, then one over 10 MiB, are refused.
        choose(submission, R.id.from_gallery);
        assertEquals(104, shadowOf(submission).getLastRequestedPermission().requestCode);
        // The gallery uses request code 104 and the READ_MEDIA_IMAGES permission.
        grant(submission, 104, Manifest.permission.READ_MEDIA_IMAGES);
        pick(submission, new byte[0]);
        assertEquals(submission.getString(R.string.file_upload_error), latestAlert());
        choose(submission, R.id.from_gallery);
        // One byte over the limit: 10 × 1024 × 1024 + 1 = 10485761 bytes.
        pick(submission, new byte[10 * 1024 * 1024 + 1]);
        assertEquals(submission.getString(R.string.file_size_exceed), latestAlert());
        // Neither refused picture created a draft on the server.
        assertNull(draft("601"));
        // Save works on a reading with no submission yet.
        submission.commentBox.setText("Roots hold the plant.");
        submission.saveView.performClick();
        until(() -> submission.getString(R.string.comment_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Text and status are joined into one string so a single assert reports both.
        assertEquals("Roots hold the plant.|2", draft("601").get("submittedText").getAsString() + "|" + draft("601").get("submissionStatus").getAsInt());
    }

    @Test
    public void galleryPictureNeedsNewNameAndAtMostFiveFiles() throws Exception {
        ReadingSubmissionActivity submission = submission(701, "new", "601");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        choose(submission, R.id.from_gallery);
        pick(submission, PHOTO);
        // An empty name keeps the dialog open with a toast, so the upload below can reuse it.
        rename(submission, "");
        assertEquals(submission.getString(R.string.file_name_required), ShadowToast.getTextOfLatestToast());
        upload(submission, "sketch");
        assertEquals(List.of("sketch.jpg"), fileNames("601"));
        // The first upload creates the server draft, and the activity takes over its submissionId.
        assertEquals(submission.submissionId, draft("601").get("submissionId").getAsLong());

        choose(submission, R.id.from_gallery);
        pick(submission, PHOTO);
        // The extension is added to the typed name, so "sketch" clashes with the stored
        // "sketch.jpg".
        rename(submission, "sketch");
        assertEquals(submission.getString(R.string.error_name_already_exit), ShadowToast.getTextOfLatestToast());
        // Discarding closes the dialog without an upload, leaving five free slots minus the one
        // already used.
        renameDialog(submission).findViewById(R.id.discard).performClick();
        host.run(200);
        // Four more uploads bring the draft to the five-file limit.
        for (String name : new String[]{"b", "c", "d", "e"}) {
            choose(submission, R.id.from_gallery);
            pick(submission, PHOTO);
            upload(submission, name);
        }
        assertEquals(List.of("sketch.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"), fileNames("601"));
        // Counts the intents sent so far, so the check below can prove that a sixth choice never
        // opens the gallery.
        int started = host.outside.size();
        choose(submission, R.id.from_gallery);
        assertEquals(submission.getString(R.string.file_limit_exceed), latestAlert());
        assertEquals(started, host.outside.size());
    }

    @Test
    public void fileNameWithSeveralDotsKeepsItsMiddleAndExtension() throws Exception {
        ReadingSubmissionActivity submission = submission(701, "new", "601");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        choose(submission, R.id.from_gallery);
        // A name with several dots, inside a subfolder of the cache.
        File picture = new File(submission.getExternalCacheDir(), "files/leaf.2024.05.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), PHOTO);
        // The picker answers with the file's path.
        shadowOf(submission).receiveResult(lastOutside(Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.parse(picture.getPath())));
        until(() -> renameDialog(submission) != null);
        // Only the last dot splits off the extension: leaf.2024.05.jpg is offered as leaf.2024.05.
        assertEquals("leaf.2024.05", ((EditText) renameDialog(submission).findViewById(R.id.rename)).getText().toString());
        upload(submission, "leaf.2024.06");
        // The extension is appended back to the new name on upload.
        assertEquals(List.of("leaf.2024.06.jpg"), fileNames("601"));
    }

    @Test
    public void resetDropsTheDraft() throws Exception {
        ReadingSubmissionActivity submission = submission(702, "in_progress", "602");
        // Reset on an existing draft succeeds, clears both the comment and the list, and deletes
        // the server draft.
        submission.resetView.performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(submission.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", submission.commentBox.getText().toString());
        assertEquals(0, submission.attachmentListView.getAdapter().getItemCount());
        assertNull(draft("602"));
    }

    @Test
    public void htmlLessonPlaysTracksEachPageAndClosesOnLeaving() throws Exception {
        ReadingDetailActivity detail = detail(701, "new", "601");
        // The first lesson of reading 601 is an HTML page shown in the player's WebView.
        row(detail.readingLessonList, 0).findViewById(R.id.play).performClick();
        LessonPlayActivity player = host.runUntil(LessonPlayActivity.class, 2000);
        until(() -> shadowOf(player.lesson_web_view).getLastLoadedUrl() != null);
        // Opening the lesson records a view that names its source and the homework it was opened
        // from.
        JsonObject view = lessonView("L101");
        assertEquals("Lessons", view.get("src").getAsString());
        assertEquals("601", view.get("srcId").getAsString());
        WebView web = player.lesson_web_view;
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/stub/lessons/plants_parts.html"));
        // Two page-finished callbacks count as two page loads, the second being an anchor of the
        // same page.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "#roots");
        until(() -> lessonView("L101").get("pageLoads").getAsInt() == 2);
        assertEquals(2, lessonView("L101").get("pageLoads").getAsInt());

        // Robolectric's WebView has no engine to take the frame its layout measured: give it that frame.
        web.setRight(web.getMeasuredWidth());
        web.setBottom(web.getMeasuredHeight());
        // The screenshot needs a measured, non-empty view frame, which the two lines above supply.
        player.screenshot.performClick();
        assertNotNull(host.runUntil(DoodleActivity.class, 2000));
        // Finishing the doodle screen returns to the same player instance, not a new one.
        host.front().finish();
        assertEquals(player, host.runUntil(LessonPlayActivity.class, 2000));
        // Back on Android 13+ ends in finishAfterTransition(), which Robolectric's onBackPressed skips.
        player.finishAfterTransition();
        // Leaving the player stamps closedOn on the lesson's view record.
        until(() -> lessonView("L101").has("closedOn"));
        assertTrue(lessonView("L101").has("closedOn"));
        assertEquals(detail, host.front());
    }

    @Test
    public void pdfLessonDownloadsOpensInViewerAndCloses() throws Exception {
        viewer("application/pdf");
        ReadingDetailActivity detail = detail(701, "new", "601");
        // The second lesson is a PDF: the player downloads it, hands it to the viewer and finishes
        // itself.
        row(detail.readingLessonList, 1).findViewById(R.id.play).performClick();
        host.runUntil(LessonPlayActivity.class, 2000);
        // The player does not stay on screen: the detail returns to the front and the view is
        // closed.
        until(() -> host.front() == detail && lessonView("L102").has("closedOn"));
        Intent view = lastOutside(Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());
        String name = view.getData().getLastPathSegment();
        assertTrue(name, name.startsWith("lesson_") && name.endsWith(".pdf"));
        File saved = new File(detail.getExternalCacheDir(), name);
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).contains("How Seeds Grow"));
        assertEquals(detail, host.front());
        assertTrue(lessonView("L102").has("closedOn"));
    }

    @Test
    public void flashLessonShowsMessageOnlyAndReportsNoClose() throws Exception {
        // Launched directly with the first lesson of reading 603 and type 2005, bypassing the
        // detail screen.
        Intent intent = new Intent(App.getInstance(), LessonPlayActivity.class);
        intent.putExtra("lesson", detailLessons("603").get(0).toString());
        intent.putExtra("type", 2005);
        LessonPlayActivity player = host.launch(LessonPlayActivity.class, intent);
        until(() -> player.message_card.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, player.message_card.getVisibility());
        // This lesson type shows the message card and loads nothing into the WebView.
        assertNull(shadowOf(player.lesson_web_view).getLastLoadedUrl());
        player.finishAfterTransition();
        host.run(500);
        // A view record exists, since lessonView asserts one, but finishing this player stamps no
        // closedOn on it.
        assertFalse(lessonView("L105").has("closedOn"));
    }

    @Test
    public void favouriteToggleStoresLessonAndHomeRowShowsIt() throws Exception {
        HomeActivity home = host.launch(HomeActivity.class, new Intent(App.getInstance(), HomeActivity.class));
        host.run(1000);
        View homeView = null;
        // Picks the HomeFragment's view from the fragments present; if none is found, homeView
        // stays null and the next line throws.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            homeView = fragment instanceof HomeFragment ? fragment.getView() : homeView;
        }
        View favourites = homeView.findViewById(R.id.favourite_lesson_holder);
        // With no favourites yet, the home screen hides the favourites section.
        assertEquals(View.GONE, favourites.getVisibility());

        ReadingDetailActivity detail = detail(701, "new", "601");
        row(detail.readingLessonList, 0).findViewById(R.id.favourite_lesson).performClick();
        assertEquals(detail.getString(R.string.favourite_message_added), ShadowToast.getTextOfLatestToast());
        // Favourites live in AppSettings, keyed by lesson id.
        assertEquals("Parts of a Plant", AppSettings.getFavouriteLessons().get("L101").getLessonDisplayName());
        detail.back.performClick();
        // Back returns to the same home instance, whose fragment view the test still holds.
        assertEquals(home, host.runUntil(HomeActivity.class, 1000));
        RecyclerView lessons = homeView.findViewById(R.id.lesson_list);
        until(() -> lessons.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals("Parts of a Plant", text(lessons, 0, R.id.title));

        // A second tap takes it off again, without a toast, and the row goes.
        detail = detail(702, "in_progress", "601");
        // Cleared so the null check below sees only toasts raised by the second tap.
        ShadowToast.reset();
        row(detail.readingLessonList, 0).findViewById(R.id.favourite_lesson).performClick();
        assertFalse(AppSettings.getFavouriteLessons().containsKey("L101"));
        assertNull(ShadowToast.getTextOfLatestToast());
        detail.back.performClick();
        assertEquals(home, host.runUntil(HomeActivity.class, 1000));
        until(() -> favourites.getVisibility() == View.GONE);
        assertEquals(View.GONE, favourites.getVisibility());
    }

    // ---- the device and the user ----

    private ReadingDetailActivity detail(int flag, String status, String id) throws Exception {
        Intent intent = new Intent(App.getInstance(), ReadingDetailActivity.class);
        intent.putExtra("statusflag", String.valueOf(flag));
        intent.putExtra("activeAssignment", listRow(status, id).toString());
        ReadingDetailActivity detail = host.launch(ReadingDetailActivity.class, intent);
        // Waits until the progress view is gone, so the lists are filled before callers read their
        // rows.
        until(() -> detail.progress.getVisibility() == View.GONE);
        return detail;
    }

    private ReadingSubmissionActivity submission(int flag, String status, String id) throws Exception {
        // Opens the detail first, exactly as a user reaches the submission screen.
        detail(flag, status, id).submissionHolder.performClick();
        return host.runUntil(ReadingSubmissionActivity.class, 2000);
    }

    /** Runs the app until the condition holds (at most about 15 s of its time). */
    private void until(BooleanSupplier done) throws Exception {
        // At most 300 steps. If the condition never holds, until() returns quietly and the
        // caller's next assert reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            host.run(0);
        }
    }

    /** The row the reading list shows for the assignment (what the list passes to the detail). */
    private JsonObject listRow(String status, String id) throws Exception {
        // Asks the server with the signed-in user as the body, then picks the row whose homeworkId
        // matches.
        for (JsonElement row : post("https://school.example/api/student/readings?status=" + status,
                new Gson().toJson(AppSettings.getUser())).getAsJsonArray("data")) {
            if (row.getAsJsonObject().get("homeworkId").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no row " + id);
    }

    private JsonArray detailLessons(String id) throws Exception {
        // The lesson list exactly as the detail screen receives it from the server.
        return post("https://lesson.learning.example/api/lesson/showLessonDetails?homeworkId=" + id, "{}")
                .getAsJsonArray("lessonObjList");
    }

    private static JsonObject post(String url, String body) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaTypes.JSON, body)).build();
        // Runs on the test thread through the app's own OkHttp client; the response body must be a
        // JSON object.
        try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static void viewer(String type) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(type);
        // Registers an outside activity that views this MIME type.
        app("viewer", filter);
    }

    private static void camera() {
        app("camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    private static void app(String name, IntentFilter filter) {
        ComponentName component = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        // Implicit startActivity matches only filters carrying CATEGORY_DEFAULT, so the category
        // is added to every filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        // Adds the component once; the filter is added on each call.
        shadowOf(manager).addActivityIfNotPresent(component);
        shadowOf(manager).addIntentFilterForActivity(component, filter);
    }

    /** Taps the attach icon and picks the entry of its menu. */
    private void choose(ReadingSubmissionActivity submission, int item) throws Exception {
        // The click opens the real popup, but the item click is then replayed through the
        // activity's own listener on a freshly inflated menu. This way the test never has to find
        // the popup on screen.
        submission.mFileAttachment.performClick();
        PopupMenu menu = new PopupMenu(submission, submission.mFileAttachment);
        menu.inflate(R.menu.picture_chooser_menu);
        submission.attachMenuListener.onMenuItemClick(menu.getMenu().findItem(item));
        host.run(50);
    }

    private void grant(Activity activity, int code, String permission) throws Exception {
        // The permission is granted in the shadow application before the callback, so any later
        // check by the activity also sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        host.run(50);
    }

    /** The gallery answers the pick with a picture of these bytes, as a content Uri. */
    private void pick(ReadingSubmissionActivity submission, byte[] bytes) throws Exception {
        Intent pick = lastOutside(Intent.ACTION_PICK);
        // The same cache file is rewritten on every pick.
        File picture = new File(submission.getExternalCacheDir(), "gallery/IMG_1.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), bytes);
        // The authority must match the app's provider, which signIn re-registers.
        Uri uri = FileProvider.getUriForFile(submission, "com.elnerix.prasso.provider", picture);
        shadowOf(submission).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        host.run(50);
        // An empty or oversized file is refused with a message instead of the rename dialog.
        until(() -> bytes.length == 0 || bytes.length > 10 << 20 || renameDialog(submission) != null);
    }

    /** The rename dialog on screen, or null. */
    private Dialog renameDialog(ReadingSubmissionActivity submission) {
        // The tag is the one this dialog is shown under.
        AddNewFileFragmentDialog dialog = (AddNewFileFragmentDialog) submission.getSupportFragmentManager()
                .findFragmentByTag("AddNewStudentFragmentDialog");
        // Null until the fragment exists, has its dialog and is showing it, so until() can wait on
        // it.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog();
    }

    private void rename(ReadingSubmissionActivity submission, String name) {
        // Assumes the dialog is showing; with none, the next line throws a NullPointerException.
        Dialog rename = renameDialog(submission);
        ((EditText) rename.findViewById(R.id.rename)).setText(name);
        rename.findViewById(R.id.upload).performClick();
    }

    /** Renames the picked file and waits until the upload has put it in the list. */
    private void upload(ReadingSubmissionActivity submission, String name) throws Exception {
        // The upload is done when the list grows past its size before the rename.
        int before = submission.attachments.size();
        rename(submission, name);
        until(() -> submission.attachments.size() > before);
    }

    private Intent lastOutside(String action) {
        // Scans from the newest intent backwards, so repeated actions return the latest one.
        for (int i = host.outside.size() - 1; i >= 0; i--) {
            if (action.equals(host.outside.get(i).getAction())) {
                return host.outside.get(i);
            }
        }
        throw new AssertionError("not started: " + action);
    }

    private static String latestAlert() {
        // Reads only the most recent alert; earlier alerts from the same test are ignored.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that have been laid out have holders, which is why the class uses a tall
        // screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    // ---- what the server stored ----

    private String state(String id) {
        // The assignment's state for s1, as the server's Assignments computes it.
        return Assignments.state(store, "s1", Assignments.find(store, "reading", id));
    }

    private JsonObject draft(String id) {
        // Matches the draft by both userId s1 and homeworkId; returns null when there is none.
        for (JsonElement element : store.list("readingSubmissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("userId").getAsString().equals("s1") && submission.get("homeworkId").getAsString().equals(id)) {
                return submission;
            }
        }
        return null;
    }

    private List<String> fileNames(String id) {
        List<String> names = new ArrayList<>();
        // Throws if the homework has no draft yet.
        for (JsonElement file : draft(id).getAsJsonArray("files")) {
            names.add(file.getAsJsonObject().get("fileName").getAsString());
        }
        return names;
    }

    private JsonObject lessonView(String lessonId) {
        // Keeps the last match in the list, so if there are several views of a lesson, the most
        // recent entry wins.
        JsonObject found = null;
        for (JsonElement element : store.list("lessonViews")) {
            if (element.getAsJsonObject().get("lessonId").getAsString().equals(lessonId)) {
                found = element.getAsJsonObject();
            }
        }
        assertNotNull("no view of " + lessonId, found);
        return found;
    }
}

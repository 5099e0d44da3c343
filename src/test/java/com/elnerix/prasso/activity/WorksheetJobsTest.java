/*
 * Drives the worksheet detail and submission screens end to end under Robolectric against a local
 * server, and checks both the screens and the server's stored records. Each test starts from a
 * reset store and a signed-in s1 user, then opens a detail screen through open(), which fetches
 * the list row the way the list screen does. It taps views and waits with until() or settle()
 * while background calls finish. The system's own parts (permission grants, gallery picks, camera
 * output, viewer apps) are played through Robolectric shadows in grant(), fromGallery(), menu()
 * and handler(). Results are read back through submission(), names() and state().
 */
package com.elnerix.prasso.activity;

import static org.junit.Assert.assertEquals;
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
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SignIn;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.Host;
import network.MediaTypes;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.AppSettings;
import stubserver.Assignments;
import stubserver.Store;

/**
 * J13 worksheet detail (question sheet, document card and lessons or teacher files, submitted
 * view) and J14 submitting a worksheet, driven through the app's screens against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksheetJobsTest {

    /**
     * One Host per test instance; it launches and recreates activities and runs the app, and
     * download() reads its outside list as the intents the app handed to other apps.
     */
    private final Host host = new Host();
    /**
     * Fetched again in every signIn(), so each test works on the same store object that was just
     * reset.
     */
    private Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once before any test so the server is in place; the store itself is taken per
        // test below.
        Host.server();
    }

    @Before
    public void signIn() throws Exception {
        store = Host.server().store;
        // Reset comes before signing in, so no test sees submissions, downloads or states that an
        // earlier test wrote.
        store.reset();
        SignIn.as("s1", "pass1");
    }

    @Test
    public void detailOfNewWorksheetDownloadsQuestionSheet() throws Exception {
        // The status picks the list call, 701 becomes the statusflag extra, and the last 701
        // selects the row by testID.
        WorksheetDetailActivity d = open("new", 701, 701);
        assertEquals("Multiplication Worksheet", d.title.getText().toString());
        assertEquals("Multiplication", d.topicName.getText().toString());
        // A worksheet not yet submitted shows due_in; the completed case below shows submitted_on
        // instead.
        assertEquals(d.getString(R.string.due_in), d.dueDateLabel.getText().toString());
        assertEquals("10", d.totalQuestion.getText().toString());
        assertEquals(View.VISIBLE, d.viewWorksheetCard.getVisibility());
        assertEquals(2, d.readingLessonList.getAdapter().getItemCount());
        assertEquals(View.GONE, d.fileList.getVisibility());
        assertEquals("Solve each question in your notebook, showing your working.", d.instructionText.getText().toString());
        assertEquals(View.VISIBLE, d.submissionHolder.getVisibility());
        // Merely opening a new worksheet moves the server-side assignment to IN_PROGRESS.
        assertEquals(Assignments.IN_PROGRESS, state(701));
        d.readingLessonList.getLayoutManager().findViewByPosition(0).findViewById(R.id.play).performClick();
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals(LessonPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2000, play.getIntExtra("type", 0));

        // The download runs in the background, so the test polls until the server record gains a
        // downloads counter.
        d.questionBankDownload.performClick();
        until(() -> submission(701).has("downloads"));
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        // The file is read as ISO-8859-1 so each byte maps to one character, and the PDF header
        // can be compared as text.
        assertTrue(new String(Files.readAllBytes(d.pdfFile.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // The file name comes from the title with its space replaced: "Multiplication Worksheet"
        // becomes "Multiplication_Worksheet.pdf".
        assertEquals("Multiplication_Worksheet.pdf", d.pdfFile.getName());
        JsonObject record = submission(701);
        assertEquals(1, record.get("downloads").getAsInt());

        // granted with no viewer installed: the Word recommendation; with a viewer: it opens
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        // The callback is called by hand with request code 1 to play the system's answer; with no
        // PDF viewer installed yet, the screen recommends Word instead.
        d.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(d.getString(R.string.msword_recommendation_title), text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
        // Once a PDF viewer is installed, the same granted answer starts an ACTION_VIEW of the
        // downloaded file.
        handler(Intent.ACTION_VIEW, "application/pdf");
        d.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("Multiplication_Worksheet.pdf", view.getData().getLastPathSegment());
    }

    @Test
    public void teacherFilesOfOtherModesAndTheSubmittedView() throws Exception {
        // The viewer is installed before opening, so the teacher-file download below can end in a
        // viewer intent.
        handler(Intent.ACTION_VIEW, "application/pdf");
        WorksheetDetailActivity d = open("in_progress", 702, 702);
        // In in_progress mode the document card and lessons are hidden, and the teacher files list
        // takes their place.
        assertEquals(View.GONE, d.viewWorksheetCard.getVisibility());
        assertEquals(View.GONE, d.readingLessonList.getVisibility());
        assertEquals(2, d.fileList.getAdapter().getItemCount());
        View row = d.fileList.getLayoutManager().findViewByPosition(0);
        assertEquals("division_steps.pdf", text(row, R.id.file_name));
        assertEquals("application/pdf", download(d, row).getType());
        // Downloaded teacher files are kept in the external cache dir under their own names.
        assertTrue(cached(d, "division_steps.pdf").contains("(Divide, multiply, subtract, bring down. Repeat.)"));

        // A completed worksheet opens in the submitted view, with the teacher's comment and an
        // on-time badge.
        d = open("completed", 703, 703);
        assertEquals(d.getString(R.string.submitted_on), d.dueDateLabel.getText().toString());
        assertEquals("All answers are in simplest form.", d.commentText.getText().toString());
        assertEquals(View.VISIBLE, d.commentCard.getVisibility());
        assertEquals(View.VISIBLE, d.onTime.getVisibility());
        assertTrue(d.dueDate.getText().toString().matches(".*\\d{4}.*"));
        // No app handles the submitted .txt file, so download() returns null and a toast explains
        // why, yet the file is still cached.
        assertNull(download(d, d.submittedFileList.getLayoutManager().findViewByPosition(0)));
        assertEquals(d.getString(R.string.no_application_found_to_view), ShadowToast.getTextOfLatestToast());
        assertTrue(cached(d, "fractions_answers.txt").startsWith("5, 3, 5, 6, 15, 5, 4, 6, 15, 5"));
        // Once the worksheet is completed, the submit entry is hidden.
        assertEquals(View.GONE, d.submissionHolder.getVisibility());
    }

    @Test
    public void submitWorksheetWithPhotos() throws Exception {
        WorksheetDetailActivity d = open("in_progress", 702, 702);
        d.submissionHolder.performClick();
        // Tapping the submission entry starts the submission screen; runUntil waits with a limit
        // of 2000 for it to be in front.
        WorksheetSubmissionActivity s = host.runUntil(WorksheetSubmissionActivity.class, 2000);
        assertEquals("Division Worksheet", s.title.getText().toString());
        // The comment box and attachment list come prefilled from the server's existing record for
        // 702.
        assertEquals("Finished questions 1 to 4.", s.commentBox.getText().toString());
        assertEquals(1, s.attachmentListView.getAdapter().getItemCount());
        s.fileInfoText.performClick();
        assertEquals(s.getString(R.string.picture_alert), message(ShadowDialog.getLatestDialog()));

        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // A 3000-byte gallery picture renamed "page2" is stored as page2.jpg, so ".jpg" is
        // appended to the typed name.
        fromGallery(s, 3000);
        rename(s, "page2");
        handler(MediaStore.ACTION_IMAGE_CAPTURE, null);
        menu(s, R.id.from_camera);
        // The capture intent must carry EXTRA_OUTPUT; the test then writes 2048 bytes into
        // s.captureFile as the camera would, and returns RESULT_OK with no data.
        Intent capture = shadowOf(s).getNextStartedActivityForResult().intent;
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(s.captureFile)) {
            out.write(new byte[2048]);
        }
        shadowOf(s).receiveResult(capture, Activity.RESULT_OK, null);
        rename(s, "photo");
        // Files keep their order: the existing one first, then the uploads in the order they were
        // made.
        assertEquals("[division_page1.txt, page2.jpg, photo.jpg]", names(submission(702)));
        assertEquals(3, s.attachmentListView.getAdapter().getItemCount());

        // Removing the first row deletes it on the server, and the local list shifts so page2.jpg
        // is now first.
        s.attachmentListView.getLayoutManager().findViewByPosition(0).findViewById(R.id.remove_item).performClick();
        settle(s.fileUploadProgress);
        assertEquals("[page2.jpg, photo.jpg]", names(submission(702)));
        assertEquals("page2.jpg", s.attachedFiles.get(0).getFileName());

        // The comment is trimmed before saving: "  All eight done.  " is stored as "All eight
        // done.".
        s.commentBox.setText("  All eight done.  ");
        s.saveView.performClick();
        settle(s.progress);
        assertEquals(s.getString(R.string.comment_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("All eight done.", submission(702).get("submittedText").getAsString());
        // Saving leaves status at 2; only the submit below moves it to 3 and marks it onTime.
        assertEquals(2, submission(702).get("status").getAsInt());

        s.submitView.performClick();
        settle(s.progress);
        JsonObject record = submission(702);
        assertEquals(3, record.get("status").getAsInt());
        assertTrue(record.get("onTime").getAsBoolean());
        assertEquals(Assignments.COMPLETED, state(702));
        assertEquals(View.VISIBLE, s.worksheetSuccessCard.getVisibility());
        // The success card replaces the back control, and okay leads to HomeActivity.
        assertEquals(View.GONE, s.back.getVisibility());
        s.okay.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submissionInputChecksAndReset() throws Exception {
        WorksheetDetailActivity d = open("new", 701, 701);
        d.submissionHolder.performClick();
        WorksheetSubmissionActivity s = host.runUntil(WorksheetSubmissionActivity.class, 2000);
        // With nothing attached or written, reset and submit only show alerts, and the status
        // stays 1.
        s.resetView.performClick();
        assertEquals(s.getString(R.string.reset_alert), message(ShadowDialog.getLatestDialog()));
        s.submitView.performClick();
        assertEquals(s.getString(R.string.empty_alert), message(ShadowDialog.getLatestDialog()));
        assertEquals(1, submission(701).get("status").getAsInt());

        // the gallery asks for its permission first; a denial is explained
        menu(s, R.id.from_gallery);
        // The gallery item asks for READ_MEDIA_IMAGES with request code 104 before picking
        // anything.
        assertEquals(104, shadowOf(s).getLastRequestedPermission().requestCode);
        s.onRequestPermissionsResult(104, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(s.getString(R.string.insufficient_permissions), message(ShadowDialog.getLatestDialog()));
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        menu(s, R.id.from_camera);
        // With the permissions granted but no capture app installed, the camera item shows
        // camera_app_not_found.
        assertEquals(s.getString(R.string.camera_app_not_found), message(ShadowDialog.getLatestDialog()));
        // A zero-byte picture is rejected with file_upload_error.
        fromGallery(s, 0);
        assertEquals(s.getString(R.string.file_upload_error), message(ShadowDialog.getLatestDialog()));

        fromGallery(s, 100);
        rename(s, "sheet");
        fromGallery(s, 100);
        // An empty name and then a duplicate name are both refused with toasts; rename() finds the
        // dialog again, so a refused name leaves it open, and only sheet.jpg reaches the server.
        rename(s, "");
        assertEquals(s.getString(R.string.file_name_required), ShadowToast.getTextOfLatestToast());
        rename(s, "sheet");
        assertEquals(s.getString(R.string.error_name_already_exit), ShadowToast.getTextOfLatestToast());
        assertEquals("[sheet.jpg]", names(submission(701)));
        // Uploading files alone does not change the status.
        assertEquals(1, submission(701).get("status").getAsInt());

        s.commentBox.setText("draft");
        // Reset with a draft comment clears the server's files, the comment box and the local
        // attachment list.
        s.resetView.performClick();
        settle(s.progress);
        assertEquals(s.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", names(submission(701)));
        assertEquals("", s.commentBox.getText().toString());
        assertEquals(0, s.attachedFiles.size());
    }

    @Test
    public void expiredSessionOnSaveOpensLogin() throws Exception {
        WorksheetDetailActivity d = open("in_progress", 702, 702);
        d.submissionHolder.performClick();
        WorksheetSubmissionActivity s = host.runUntil(WorksheetSubmissionActivity.class, 2000);
        // Replacing the token makes the next server call fail the session, so saving must lead to
        // LoginActivity and leave the stored text unchanged.
        AppSettings.setToken("expired");
        s.commentBox.setText("late change");
        s.saveView.performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 20000));
        assertEquals("Finished questions 1 to 4.", submission(702).get("submittedText").getAsString());
    }

    @Test
    public void worksheetWithoutSubmissionRecordTakesFilesResetAndSubmit() throws Exception {
        WorksheetDetailActivity d = open("new", 701, 701);
        // The detail is serialized with Gson and its worksheetSubmissions removed, so the screen
        // starts with no submission record on its side. Uploads, removal, reset and submit must
        // still reach the server's record for 701.
        JsonObject detail = new Gson().toJsonTree(d.worksheetDetails).getAsJsonObject();
        detail.remove("worksheetSubmissions");
        WorksheetSubmissionActivity s = host.launch(WorksheetSubmissionActivity.class,
                new Intent(d, WorksheetSubmissionActivity.class).putExtra("worksheetDetail", detail.toString()));
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        fromGallery(s, 100);
        rename(s, "sheet");
        assertEquals("[sheet.jpg]", names(submission(701)));
        s.attachmentListView.getLayoutManager().findViewByPosition(0).findViewById(R.id.remove_item).performClick();
        settle(s.fileUploadProgress);
        assertEquals("[]", names(submission(701)));
        s.commentBox.setText("draft");
        s.resetView.performClick();
        settle(s.progress);
        assertEquals(s.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());

        s.commentBox.setText("Done on paper.");
        s.submitView.performClick();
        settle(s.progress);
        assertEquals(3, submission(701).get("status").getAsInt());
        assertEquals("Done on paper.", submission(701).get("submittedText").getAsString());
    }

    @Test
    public void photoReturnedToARecreatedScreenIsAdded() throws Exception {
        WorksheetDetailActivity d = open("in_progress", 702, 702);
        d.submissionHolder.performClick();
        WorksheetSubmissionActivity s = host.runUntil(WorksheetSubmissionActivity.class, 2000);
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        handler(MediaStore.ACTION_IMAGE_CAPTURE, null);
        menu(s, R.id.from_camera);
        Intent capture = shadowOf(s).getNextStartedActivityForResult().intent;
        // The camera is started, then the screen leaves and is recreated before the photo exists.
        host.leave();
        WorksheetSubmissionActivity again = (WorksheetSubmissionActivity) host.recreate();
        // The photo goes to the old instance's captureFile, the path the camera was given; the
        // recreated screen must still find it when the result arrives.
        try (FileOutputStream out = new FileOutputStream(s.captureFile)) {
            out.write(new byte[2048]);
        }
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        host.comeBack();
        rename(again, "photo");
        assertEquals("[division_page1.txt, photo.jpg]", names(submission(702)));
    }

    @Test
    public void expiredSessionOnQuestionSheetOrReloadOpensLogin() throws Exception {
        WorksheetDetailActivity d = open("new", 701, 701);
        AppSettings.setToken("expired");
        // An expired session on the question sheet download leads to LoginActivity.
        d.questionBankDownload.performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 5000));

        SignIn.as("s1", "pass1");
        d = open("in_progress", 702, 702);
        AppSettings.setToken("expired");
        // The WorksheetDetailUpdate broadcast makes the screen reload, and with an expired token
        // that reload also ends at LoginActivity.
        LocalBroadcastManager.getInstance(d).sendBroadcast(new Intent("WorksheetDetailUpdate"));
        assertNotNull(host.runUntil(LoginActivity.class, 5000));
    }

    @Test
    public void loadAndDownloadsLeftForAnotherAppFinishOnReturn() throws Exception {
        handler(Intent.ACTION_VIEW, "application/pdf");
        WorksheetDetailActivity d = open("in_progress", 702, 702);
        // A gateway is set on the takeWorkSheet path, and sendBroadcastSync starts the reload at
        // once. The entry is then removed while the screen is away, and after it comes back its
        // progress must clear.
        store.gateway("/api/worksheet/takeWorkSheet", true, 0, null);
        LocalBroadcastManager.getInstance(d).sendBroadcastSync(new Intent("WorksheetDetailUpdate"));
        host.leave();
        store.data.remove("gateway");
        host.run(500);
        host.comeBack();
        settle(d.progress);

        // A file download started just before leaving hands its viewer intent out only after the
        // return, and the row's download icon is shown again.
        d.fileList.getLayoutManager().findViewByPosition(0).findViewById(R.id.download_icon).performClick();
        host.leave();
        host.run(500);
        host.comeBack();
        until(() -> !host.outside.isEmpty());
        assertEquals(View.VISIBLE, d.fileList.getLayoutManager().findViewByPosition(0).findViewById(R.id.download_icon).getVisibility());

        d = open("new", 701, 701);
        // The question sheet download also completes across a leave and return, and its progress
        // view ends hidden.
        d.questionBankDownload.performClick();
        host.leave();
        host.run(500);
        host.comeBack();
        until(() -> submission(701).has("downloads"));
        assertEquals(View.GONE, d.questionBankProgress.getVisibility());
    }

    /** Opens the worksheet's detail as its list row does, with the row the list call returns. */
    private WorksheetDetailActivity open(String status, int flag, int testId) throws Exception {
        // The current user is posted as JSON to the list call for this status, and the data array
        // is scanned for the row whose testID matches. The last match wins, and the assertion
        // fails when none matches.
        Request request = new Request.Builder().url("https://school.example/api/student/worksheets?status=" + status)
                .post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(AppSettings.getUser()))).build();
        JsonObject row = null;
        try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {
            for (JsonElement e : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("testID").getAsInt() == testId) {
                    row = e.getAsJsonObject();
                }
            }
        }
        assertNotNull(row);
        // statusflag goes in as a string and activeAssignment as the row's JSON text, as the list
        // row would send them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksheetDetailActivity.class)
                .putExtra("statusflag", String.valueOf(flag)).putExtra("activeAssignment", row.toString());
        host.launch(WorksheetDetailActivity.class, intent);
        // Waits for the detail screen's loading to finish before returning it, taken from
        // host.front().
        settle(((WorksheetDetailActivity) host.front()).progress);
        return (WorksheetDetailActivity) host.front();
    }

    /** Runs the app until the condition holds (background calls get real time). */
    private void until(BooleanSupplier condition) throws Exception {
        // At most 200 rounds of host.run(100), 20000 in all, after which the assertion fails if
        // the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the app until the task that shows this progress view has finished. */
    private void settle(View progress) throws Exception {
        // Any state other than VISIBLE counts as finished, so a progress view that was never shown
        // returns at once.
        until(() -> progress.getVisibility() != View.VISIBLE);
    }

    /** Taps the row's download icon and returns the intent the download ends in for another app, if any. */
    private Intent download(WorksheetDetailActivity d, View row) throws Exception {
        row.findViewById(R.id.download_icon).performClick();
        // Waits for the screen's fileDownloadTask, seen as an AsyncTask, to reach FINISHED.
        until(() -> ((AsyncTask<?, ?, ?>) d.fileDownloadTask).getStatus() == AsyncTask.Status.FINISHED);
        // The last outside intent is removed as well as returned, so later calls see only intents
        // that are new.
        return host.outside.isEmpty() ? null : host.outside.remove(host.outside.size() - 1);
    }

    private static String cached(Activity a, String name) throws Exception {
        // ISO-8859-1 keeps one character per byte, so text files compare as written.
        return new String(Files.readAllBytes(new File(a.getExternalCacheDir(), name).toPath()), "ISO-8859-1");
    }

    private void menu(WorksheetSubmissionActivity s, int item) {
        // The attachment button is tapped; then the same menu resource is inflated into a fresh
        // PopupMenu, and the chosen item goes straight to pickerMenuListener instead of a tap on
        // the shown popup.
        s.mFileAttachment.performClick();
        Menu menu = new PopupMenu(s, s.mFileAttachment).getMenu();
        s.getMenuInflater().inflate(R.menu.picture_chooser_menu, menu);
        s.pickerMenuListener.onMenuItemClick(menu.findItem(item));
    }

    /** Picks a picture of that many bytes in the gallery (the system's part played here). */
    private void fromGallery(WorksheetSubmissionActivity s, int bytes) throws Exception {
        menu(s, R.id.from_gallery);
        // The pick must be ACTION_PICK; the uri ends in the byte count, so each size gets its own
        // uri.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + bytes);
        // A fresh stream of that many zero bytes is registered on every call, so a second pick of
        // the same size is read from the start.
        shadowOf(s.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[bytes]));
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Types the name in the rename dialog and uploads. */
    private void rename(WorksheetSubmissionActivity s, String name) throws Exception {
        // The short run lets the rename dialog appear before it is looked up by its tag.
        host.run(100);
        DialogFragment dialog = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("AddNewStudentFragmentDialog");
        ((TextView) dialog.getDialog().findViewById(R.id.rename)).setText(name);
        dialog.getDialog().findViewById(R.id.upload).performClick();
        // Waits until the upload started by the upload button has finished.
        settle(s.fileUploadProgress);
    }

    private static void grant(String... permissions) {
        // Grants are made on the application, so every screen sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Installs an app that handles the action (and type). */
    private static void handler(String action, String type) throws Exception {
        // The activity name comes from the action's hash, so each action installs a distinct
        // handler activity.
        ComponentName app = new ComponentName("org.example.handler", "org.example.handler." + action.hashCode());
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity starts carry CATEGORY_DEFAULT, so a filter without it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private JsonObject submission(int testId) {
        // Finds s1's record for that testID among the server's worksheetSubmissions, or returns
        // null when there is none.
        for (JsonElement e : store.list("worksheetSubmissions")) {
            JsonObject record = e.getAsJsonObject();
            if ("s1".equals(record.get("userId").getAsString()) && record.get("testID").getAsInt() == testId) {
                return record;
            }
        }
        return null;
    }

    private String state(int testId) {
        // Reads the assignment state that the server keeps for s1 on this worksheet.
        return Assignments.state(store, "s1", Assignments.find(store, "worksheet", testId));
    }

    private static String names(JsonObject record) {
        StringBuilder names = new StringBuilder();
        for (JsonElement file : record.getAsJsonArray("files")) {
            // File names are joined with ", " inside brackets, like a List's toString; no files
            // gives "[]".
            names.append(names.length() == 0 ? "" : ", ").append(file.getAsJsonObject().get("fileName").getAsString());
        }
        return "[" + names + "]";
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the view in which an AlertDialog shows its message.
        return text(dialog, android.R.id.message);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as above, for a list row's view rather than a dialog.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

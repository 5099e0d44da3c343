/*
 * Shows the detail screen for one reading assignment. The header is filled at once from the intent
 * extras, and a background LoadDetailsTask fetches the lesson details that bindDetails then turns
 * into a file list, a lesson carousel and a submission section. Attachments are downloaded by
 * DownloadFileTask into the external cache and handed to a viewer app. The single downloadTask
 * field is shared by both file adapters, so only one download runs at a time. Tasks are cancelled
 * in onStop and restarted in onStart, and a "ReadingDetailUpdate" local broadcast triggers a fresh
 * load.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.FileObject;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.Reading.ReadingLessonDetails;
import com.elnerix.prasso.models.aqc.ActiveAssignment;

import androidx.appcompat.app.AppCompatActivity;

import network.MediaTypes;

import settings.AppSettings;

import app.net.AppUtils;
import app.net.EventLogger;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registered as the click listener for the back arrow and the submission holder; onClick tells
 * them apart by view identity.
 */
public class ReadingDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * ButterKnife fills these fields in onCreate after setContentView, and until then they are
     * null.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.detail_description)
    ImageView detailImage;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.header_image)
    ImageView headerImage;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.submission_holder)
    RelativeLayout submissionHolder;
    @BindView(R.id.topic_name)
    TextView topicName;
    @BindView(R.id.due_date_label)
    TextView dueDateLabel;
    @BindView(R.id.due_date)
    TextView dueDate;
    @BindView(R.id.on_time)
    TextView onTime;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.totallesson_holder)
    LinearLayout totallessonHolder;
    @BindView(R.id.totallesson)
    TextView totallesson;
    @BindView(R.id.reading_files_card)
    CardView readingFilesCard;
    @BindView(R.id.file_list)
    RecyclerView fileList;
    @BindView(R.id.reading_lesson_list)
    RecyclerView readingLessonList;
    @BindView(R.id.submitted_file_list)
    RecyclerView submittedFileList;
    @BindView(R.id.submitted_file_attachment_card)
    CardView submittedFileAttachmentCard;

    /**
     * Replaced by a new task on every reload, whether from onStart after a cancel, from the update
     * broadcast or from onPostExecute.
     */
    LoadDetailsTask loadDetailsTask;
    /**
     * Null until the first successful load; assigned on the background thread in LoadDetailsTask
     * and read on the main thread only after onPostExecute.
     */
    ReadingLessonDetails lessonDetails;
    /**
     * Stays 0 when the "statusflag" extra is absent, in which case bindAssignmentHeader picks none
     * of its four header styles and keeps the layout defaults.
     */
    int statusFlag;
    /**
     * Parsed from the "activeAssignment" JSON extra; supplies the homeworkId for the details
     * request and the title, topic, due date and lesson count in the header.
     */
    ActiveAssignment activeAssignment;

    FileAdapter fileAdapter;
    SubmittedFileAdapter submittedFileAdapter;
    LessonAdapter lessonAdapter;

    /**
     * Shared by FileAdapter and SubmittedFileAdapter, so a tap on any file is ignored while
     * another download is still RUNNING.
     */
    DownloadFileTask downloadTask;

    /**
     * Must run before bindAssignmentHeader, which reads both fields. The status flag arrives as a
     * decimal string, for example "703" gives 703; Integer.parseInt throws NumberFormatException
     * on anything else.
     */
    private void readIntentExtras() {
        String statusFlagExtra = getIntent().getStringExtra("statusflag");
        String activeAssignmentJson = getIntent().getStringExtra("activeAssignment");

        if (statusFlagExtra != null)
            statusFlag = Integer.parseInt(statusFlagExtra);

        if (activeAssignmentJson != null) {
            activeAssignment = new Gson().fromJson(activeAssignmentJson, ActiveAssignment.class);

        }


    }


    /**
     * Runs only after a successful load. Each section is shown only when its list is non-null and
     * non-empty. The submission holder opens ReadingSubmissionActivity on tap, and it is shown
     * both when no submission status exists yet and when the status is anything other than
     * SUBMITTED.
     */
    private void bindDetails() {

        if (lessonDetails == null) {
            return;

        }

        if (lessonDetails.getFileObjList() != null && lessonDetails.getFileObjList().size() > 0) {
            readingFilesCard.setVisibility(View.VISIBLE);
            // Files are listed vertically, one row per attachment, numbered by FileAdapter.
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            fileList.setLayoutManager(layoutManager);
            fileAdapter = new FileAdapter(this, lessonDetails.getFileObjList());
            fileList.setAdapter(fileAdapter);
            fileList.setVisibility(View.VISIBLE);

        }

        if (lessonDetails.getLessonObjList() != null && lessonDetails.getLessonObjList().size() > 0) {
            readingLessonList.setVisibility(View.VISIBLE);
            // Lessons scroll horizontally as a carousel of cards from LessonAdapter.
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            readingLessonList.setLayoutManager(layoutManager);
            lessonAdapter = new LessonAdapter(this, lessonDetails.getLessonObjList());
            readingLessonList.setAdapter(lessonAdapter);

        }


        if (lessonDetails.getInstructions() != null && !TextUtils.isEmpty(lessonDetails.getInstructions())) {

        }

        // No submission status yet is treated like "not submitted": the holder is shown, and the
        // return skips the submitted-files section.
        if (lessonDetails.getSubmissionStatus() == null) {
            submissionHolder.setVisibility(View.VISIBLE);
            return;
        }

        // A submitted assignment shows the on-time label when flagged and lists the files already
        // handed in, with downloads tagged 301 by SubmittedFileAdapter.
        if (lessonDetails.getSubmissionStatus().getSubmissionStatus() == ReadingLessonDetails.SUBMITTED) {
            if (lessonDetails.getOnTime()) {
                onTime.setVisibility(View.VISIBLE);
            }

            if (lessonDetails.getSubmissionStatus().getSubmittedFilesDet() != null && lessonDetails.getSubmissionStatus().getSubmittedFilesDet().size() > 0) {
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                submittedFileList.setLayoutManager(layoutManager);
                submittedFileAdapter = new SubmittedFileAdapter(this, lessonDetails.getSubmissionStatus().getSubmittedFilesDet());
                submittedFileList.setAdapter(submittedFileAdapter);
                submittedFileAttachmentCard.setVisibility(View.VISIBLE);
            }
        } else {
            submissionHolder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The status flag picks one of four header styles: 701 new, 702 in progress, 703 submitted,
     * 704 past due. Each style sets the title text, the header image, the collapsed-toolbar scrim
     * and the detail icon. The assignment fields are bound only when the extra was present.
     */
    @SuppressLint("SetTextI18n")
    private void bindAssignmentHeader() {
        if (statusFlag == 701) {
            toolbarTitle.setText(getString(R.string.new_) + " " + getString(R.string.lesson));
            // The scrim uses the same drawable as the header image, so the toolbar keeps the same
            // look when the layout collapses.
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.new_header));
            headerImage.setImageResource(R.drawable.new_header);

            detailImage.setImageResource(R.drawable.ic_newdetails);

        } else if (statusFlag == 702) {
            toolbarTitle.setText(getString(R.string.inprogress) + " " + getString(R.string.lesson));
            headerImage.setImageResource(R.drawable.in_progress_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.in_progress_header));
            detailImage.setImageResource(R.drawable.ic_lamp);


        } else if (statusFlag == 703) {

            toolbarTitle.setText(getString(R.string.submitted) + " " + getString(R.string.lesson));
            headerImage.setImageResource(R.drawable.submitted_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.submitted_header));
            detailImage.setImageResource(R.drawable.ic_submitteddetails);


        } else if (statusFlag == 704) {
            toolbarTitle.setText(getString(R.string.pastdue) + " " + getString(R.string.lesson));
            headerImage.setImageResource(R.drawable.pastdue_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.pastdue_header));
            detailImage.setImageResource(R.drawable.ic_pastduedetails);
        }

        // Without the assignment extra the header keeps only the style set above.
        if (activeAssignment == null) return;

        title.setText(activeAssignment.getTitle());
        topicName.setText(activeAssignment.getTopic());

        // Submitted assignments show when they were handed in, formatted by AppUtils, or "-" when
        // there is no submission status.
        if (statusFlag == 703) {
            dueDateLabel.setText(getString(R.string.submitted_on));
            dueDate.setText(activeAssignment.getSubmissionStatus() != null ? AppUtils.formatDateTime(activeAssignment.getSubmissionStatus().getSubmittedOn()) : "-");
            dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));

        } else {
            // The format is compared in lower case. For example, format "Hours" with due date "5"
            // becomes "hours", so the label reads "due in" and the due_date_formate string is
            // filled with "5" and the hours unit, in red. Any unknown format shows the raw due
            // date under the "due" label in black.
            switch (activeAssignment.getFormat().toLowerCase()) {
                case "days":
                    dueDateLabel.setText(getString(R.string.due_in));
                    dueDate.setText(getString(R.string.due_date_formate, activeAssignment.getDueDate(), getString(R.string.day)));
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));


                    break;
                case "hours":
                    dueDateLabel.setText(getString(R.string.due_in));
                    dueDate.setText(getString(R.string.due_date_formate, activeAssignment.getDueDate(), getString(R.string.hours)));
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));


                    break;
                case "minutes":
                    dueDateLabel.setText(getString(R.string.due_in));
                    dueDate.setText(getString(R.string.due_date_formate, activeAssignment.getDueDate(), getString(R.string.minutes)));
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));


                    break;
                default:
                    dueDateLabel.setText(getString(R.string.due));
                    dueDate.setText(activeAssignment.getDueDate());
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));


                    break;
            }

        }

        // A lesson count of zero hides the whole count row instead of showing "0".
        if (activeAssignment.getNoOfLessons() == 0) {
            totallessonHolder.setVisibility(View.GONE);

        } else {
            totallessonHolder.setVisibility(View.VISIBLE);
            totallesson.setText(String.valueOf(activeAssignment.getNoOfLessons()));

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Closes the screen directly with finish().
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Views are compared by reference against the bound fields. The submission screen receives
     * lessonDetails serialized by Gson under the "readingDetail" key and slides in from the right.
     */
    @Override
    public void onClick(View view) {
        if (view == back) {
            finish();
        } else if (view == submissionHolder) {
            Intent intent = new Intent(this, ReadingSubmissionActivity.class);
            intent.putExtra("readingDetail", new Gson().toJson(lessonDetails));
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before anything else because bindAssignmentHeader below depends on
        // statusFlag and activeAssignment.
        readIntentExtras();
        setContentView(R.layout.activity_reading_details_layout);
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        submissionHolder.setOnClickListener(this);

        // The header is drawn from intent data right away; the rest of the screen waits for
        // LoadDetailsTask.
        bindAssignmentHeader();


        loadDetailsTask = new LoadDetailsTask();
        loadDetailsTask.execute();
        // Reports the screen view and logs an event under the same "readingdetail" name.
        AppUtils.sendAnalyticsScreen("readingdetail");
        EventLogger.logEvent("readingdetail");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // is a no-op in LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Unregistered first: onStart runs again on each return, and the receiver is kept until onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
                new IntentFilter("ReadingDetailUpdate"));
        // Work cancelled in onStop starts again when the screen is back.
        if (loadDetailsTask != null && loadDetailsTask.isCancelled()) {
            loadDetailsTask = new LoadDetailsTask();
            loadDetailsTask.execute();
        }
        if (downloadTask != null && downloadTask.isCancelled()) {
            // Rebuilt from the cancelled task's file, position and list type, so the same row
            // resumes its download and its progress flag is still set.
            downloadTask = new DownloadFileTask(downloadTask.fileObject, downloadTask.position, downloadTask.listType);
            downloadTask.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled tasks never reach onPostExecute, so no dialog, login screen or file viewer
        // opens after the screen has stopped. onStart runs them again.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
        if (loadDetailsTask != null && loadDetailsTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadDetailsTask.cancel(true);
        }
    }

    /**
     * Non-static inner task so it can reach the adapters and start activities. Flow: a row tap
     * sets the FileObject progress flag, onPreExecute redraws that row, doInBackground streams the
     * file into the cache, and onPostExecute clears the flag and reports the result or opens the
     * file.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFileTask extends AsyncTask<Void, Void, Integer> {
        private FileObject fileObject;
        /**
         * Set on the background thread and read in onPostExecute only when the result is 1.
         */
        private File outputFile;
        private int position;
        // 300 = reading files list, 301 = submitted files list
        private int listType;

        DownloadFileTask(FileObject fileObject, int position, int listType) {
            Log.d("DownloadFile", fileObject + "");
            this.fileObject = fileObject;
            this.position = position;
            this.listType = listType;
        }

        /**
         * Keeps the target inside the external cache directory by comparing canonical paths. For
         * example, with base /x/cache and name "../a.pdf", the canonical path /x/a.pdf does not
         * start with "/x/cache/", so an IOException is thrown and the task ends with result 7. If
         * getExternalCacheDir returns null, the current working directory is used as the base.
         */
        private File resolveCacheFile(String fileName) throws IOException {
            File base = getExternalCacheDir();
            File file = new File(base, fileName);
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            // The trailing separator stops a sibling such as /x/cache2/f from passing as a prefix
            // match of /x/cache.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            return file;
        }

        // Result codes: 1 downloaded, 2 offline, 3 server error, 4 unauthorized, 5 forbidden, 7 other failure
        @Override
        protected Integer doInBackground(Void... voids) {

            // The connectivity check runs before any request is built, so offline use shows its
            // own dialog and never fails at the socket.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            HttpUrl url = null;

            // Reading attachments (300) also send fileRef; submitted files (301) are identified by
            // sysFilePath alone. String.valueOf turns a null value into the text "null".
            if (listType == 300) {
                url =
                        Objects.requireNonNull(HttpUrl.parse("https://lesson.learning.example/api/lesson/downloadReadingAttachment")).newBuilder()
                                .addQueryParameter("sysFilePath", String.valueOf(fileObject.getFilePath()))
                                .addQueryParameter("fileRef", String.valueOf(fileObject.getFileRef()))
                                .build();

            } else {
                url =
                        Objects.requireNonNull(HttpUrl.parse("https://lesson.learning.example/api/lesson/downloadReadingAttachment")).newBuilder()
                                .addQueryParameter("sysFilePath", String.valueOf(fileObject.getFilePath()))
                                .build();

            }


            // Both parameters travel in the query string; the body is an empty JSON object because
            // the endpoint takes a POST.
            Request request =
                    new Request.Builder()
                            .url(url)
                            .post(
                                    RequestBody.create(
                                            MediaTypes.JSON, "{}"))
                            .build();
            Response response = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // A blocking call, which is allowed here because doInBackground runs off the main
                // thread.
                response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    inputStream = Objects.requireNonNull(response.body()).byteStream();
                    outputStream = null;
                    try {
                        // A FileOutputStream truncates any earlier file of the same name. A
                        // rejected name or a write failure is caught below and the task falls
                        // through to 7.
                        outputFile = resolveCacheFile(fileObject.getFileName());
                        outputStream = new FileOutputStream(outputFile);
                        // The body is copied in 4096-byte chunks until read returns -1, so large
                        // files never sit in memory whole.
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                        // The finally block still closes both streams before this value is
                        // returned.
                        return 1;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                } else if (response.code() == 500 || response.code() == 503) {
                    // 500 and 503 map to 3, 401 to 4 and 403 to 5; any other unsuccessful code
                    // falls through to 7.
                    return 3;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 403) {
                    return 5;
                }
            } catch (IOException e) {
                // Network failures and timeouts from execute land here and end as 7.
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The list that started the download is picked by listType, and only that list has its
            // progress spinner cleared.
            if (listType == 300) {
                fileAdapter.clearDownloadProgress(position);
            } else {
                submittedFileAdapter.clearDownloadProgress(position);
            }

            // Result codes map to AppUtils status dialogs: offline 2 gives dialog 1, server 3
            // gives 2, forbidden 5 gives 3, and other 7 gives 4. Unauthorized 4 opens
            // LoginActivity in a new, cleared task so no earlier screen stays on the back stack.
            if (2 == result) {
                AppUtils.showStatusDialog(1, ReadingDetailActivity.this);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, ReadingDetailActivity.this);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, ReadingDetailActivity.this);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, ReadingDetailActivity.this);
            } else if (6 == result) {
                downloadTask = new DownloadFileTask(fileObject, position, listType);
                downloadTask.execute();
            } else if (4 == result) {
                Intent loginIntent = new Intent(ReadingDetailActivity.this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            } else if (1 == result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(App.getInstance(),
                            App.getInstance().getApplicationContext().getPackageName() + ".provider",
                            outputFile);
                    intent.setDataAndType(uri, AppUtils.getMimeType(outputFile.getPath()));
                } else {
                    intent.setDataAndType(Uri.parse("file://" + outputFile.getPath()),
                            AppUtils.getMimeType(outputFile.getPath()));
                }

                intent.putExtra(Intent.EXTRA_TITLE, fileObject.getFileName());
                // Lets the receiving viewer read the content URI even though it does not own the
                // file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                PackageManager manager = App.getInstance().getPackageManager();
                // Checking for a handler first avoids ActivityNotFoundException when no installed
                // app can open this MIME type; the user gets a toast instead.
                if (intent.resolveActivity(manager) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(ReadingDetailActivity.this,
                            App.getInstance().getResources().getString(R.string.no_application_found_to_view),
                            Toast.LENGTH_LONG).show();

                }

            }

        }

        @Override
        protected void onPreExecute() {
            // The tap handler has already set the progress flag, so redrawing the row swaps the
            // download icon for the spinner.
            if (listType == 300) {
                fileAdapter.notifyItemChanged(position);
            } else {
                submittedFileAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Fetches the lesson details for activeAssignment's homeworkId and stores them in
     * lessonDetails. It uses the same result codes as DownloadFileTask, and the progress bar stays
     * visible from onPreExecute until onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadDetailsTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            // Every parameter goes in the query string, including the fixed "src" value; the POST
            // body is an empty JSON object.
            HttpUrl url =
                    Objects.requireNonNull(HttpUrl.parse("https://lesson.learning.example/api/lesson/showLessonDetails")).newBuilder()
                            .addQueryParameter("homeworkId", String.valueOf(activeAssignment.getHomeworkId()))
                            .addQueryParameter("src", "stuLog")
                            .build();

            Request request =
                    new Request.Builder()
                            .url(url)
                            .post(
                                    RequestBody.create(
                                            MediaTypes.JSON, "{}"))
                            .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    JsonParser parser = new JsonParser();
                    // The whole body is read as a string, parsed into a JSON tree and then mapped
                    // by Gson onto ReadingLessonDetails.
                    JsonObject responseJson =
                            parser.parse(Objects.requireNonNull(response.body()).string()).getAsJsonObject();
                    lessonDetails = new Gson().fromJson(responseJson, ReadingLessonDetails.class);
                    return 1;
                } else if (response.code() == 500 || response.code() == 503) {
                    return 3;

                } else if (response.code() == 403) {
                    return 5;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return 7;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // Hidden for every outcome, including the failure dialogs.
            progress.setVisibility(View.GONE);
            if (2 == result) {
                AppUtils.showStatusDialog(1, ReadingDetailActivity.this);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, ReadingDetailActivity.this);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, ReadingDetailActivity.this);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, ReadingDetailActivity.this);
            } else if (6 == result) {
                loadDetailsTask = new LoadDetailsTask();
                loadDetailsTask.execute();

            } else if (4 == result) {
                Intent loginIntent = new Intent(ReadingDetailActivity.this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            } else if (1 == result) {
                // On success two local broadcasts go out: the dashboard refresh only for status
                // 701, the recent-assignments reload always. bindDetails then fills the lists from
                // the new lessonDetails.
                if (statusFlag == 701) {
                    Intent intent = new Intent("ReadingDashboardUpdate");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }
                Intent intent = new Intent("Reload_Recent_Assignments");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                bindDetails();

            }

        }

        @Override
        protected void onPreExecute() {
            // Shown before the request so the header area signals loading during the fetch.
            progress.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the reading attachments. It keeps a reference to lessonDetails' file list, not a copy,
     * so the download-progress flag stored on each FileObject survives rebinding and scrolling.
     */
    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
        List<FileObject> files;

        FileAdapter(Context context, List<FileObject> files) {
            this.files = files;
        }

        /**
         * Caches each row's child views so onBindViewHolder does not search the layout again on
         * every bind.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            TextView fileName;
            TextView countText;
            ImageView downloadIcon;
            View divider;
            ProgressBar progressBar;

            public FileViewHolder(View itemView) {
                super(itemView);
                fileName = itemView.findViewById(R.id.file_name);
                RelativeLayout viewWorksheet = itemView.findViewById(R.id.view_worksheet);
                divider = itemView.findViewById(R.id.line_view);
                countText = itemView.findViewById(R.id.count);
                downloadIcon = itemView.findViewById(R.id.download_icon);
                progressBar = itemView.findViewById(R.id.progress);

            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Fills one row. The divider is hidden when the list has exactly one file. The spinner or
         * the download icon is chosen from the FileObject flag. A tap starts a download tagged 300
         * for this position.
         */
        @Override
        public void onBindViewHolder(FileViewHolder holder, @SuppressLint("RecyclerView") int position) {
            final FileObject file = files.get(position);
            holder.fileName.setText(files.get(position).getFileName());
            if (files.size() == 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            if (file.isDownloadProgressVisible()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE instead of GONE keeps the icon's space, so the row does not shift when
                // the spinner appears.
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // Rows are numbered from 1, so position 0 shows "1".
            holder.countText.setText(String.valueOf(position + 1));

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while any download is RUNNING is dropped, because downloadTask can
                    // track only one task.
                    if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    file.setDownloadProgressVisible(true);

                    // The bound position is stored in the task and later used by
                    // clearDownloadProgress to find the same FileObject.
                    downloadTask = new DownloadFileTask(file, position, 300);
                    downloadTask.execute();
                }

            });


        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_layout, parent, false);
            return new FileViewHolder(view);
        }


        /**
         * Called from DownloadFileTask.onPostExecute. It resets the flag and redraws every row
         * through the fileAdapter field, which holds this same instance.
         */
        void clearDownloadProgress(int position) {
            files.get(position).setDownloadProgressVisible(false);
            fileAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Mirrors FileAdapter for the files already submitted, tagging its downloads with list type
     * 301 so onPostExecute clears progress here.
     */
    private class SubmittedFileAdapter extends RecyclerView.Adapter<SubmittedFileAdapter.SubmittedFileViewHolder> {
        List<FileObject> files;

        SubmittedFileAdapter(Context context, List<FileObject> files) {
            this.files = files;
        }

        public class SubmittedFileViewHolder extends RecyclerView.ViewHolder {
            TextView fileName;
            TextView countText;
            ImageView downloadIcon;
            View divider;
            ProgressBar progressBar;

            public SubmittedFileViewHolder(View itemView) {
                super(itemView);
                fileName = itemView.findViewById(R.id.file_name);
                RelativeLayout viewWorksheet = itemView.findViewById(R.id.view_worksheet);
                divider = itemView.findViewById(R.id.line_view);
                countText = itemView.findViewById(R.id.count);
                downloadIcon = itemView.findViewById(R.id.download_icon);
                progressBar = itemView.findViewById(R.id.progress);

            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public void onBindViewHolder(SubmittedFileViewHolder holder, @SuppressLint("RecyclerView") int position) {
            final FileObject file = files.get(position);
            holder.fileName.setText(files.get(position).getFileName());
            if (files.size() == 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            if (file.isDownloadProgressVisible()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            holder.countText.setText(String.valueOf(position + 1));

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same single-download guard as the reading-file list, since both adapters
                    // share downloadTask.
                    if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    file.setDownloadProgressVisible(true);

                    downloadTask = new DownloadFileTask(file, position, 301);
                    downloadTask.execute();
                }

            });


        }

        @Override
        public SubmittedFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_layout, parent, false);
            return new SubmittedFileViewHolder(view);
        }


        /**
         * Redraws through the submittedFileAdapter field, which bindDetails set to this instance.
         */
        void clearDownloadProgress(int position) {
            files.get(position).setDownloadProgressVisible(false);
            submittedFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the lesson cards with a thumbnail, a title, a play button and a favourite toggle.
     * Favourites are kept in the AppSettings map, keyed by lesson id.
     */
    private class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonViewHolder> {
        List<Lesson> lessons;

        LessonAdapter(Context context, List<Lesson> lessons) {
            this.lessons = lessons;
        }

        class LessonViewHolder extends RecyclerView.ViewHolder {
            ImageView playButton,thumbnail,favouriteButton;
            TextView title;

            LessonViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.lesson_tumbnail);
                title = view.findViewById(R.id.title);
                playButton = view.findViewById(R.id.play);
                favouriteButton = view.findViewById(R.id.favourite_lesson);
            }
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

        @Override
        public void onBindViewHolder(LessonViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // fit and centerCrop scale the image to the thumbnail view's size; the same preview
            // drawable is used while loading and when loading fails.
            App.getInstance().getPicasso().load(lessons.get(position).getLessonThumbnailURL())
                    .centerCrop()
                    .fit()
                    .config(Bitmap.Config.ARGB_8888)
                    .placeholder(ContextCompat.getDrawable(ReadingDetailActivity.this, R.drawable.ic_preview_image))
                    .error(Objects.requireNonNull(ContextCompat.getDrawable(ReadingDetailActivity.this, R.drawable.ic_preview_image)))
                    .into(holder.thumbnail);
            holder.title.setText(lessons.get(position).getLessonDisplayName());

            // The id comes from getLesson_id when non-empty, otherwise from getLessonId, and stays
            // null when both are empty. Any exception is logged, and the icon then keeps whatever
            // a recycled row last showed.
            String id = null;
            try {
                if (lessons != null && lessons.get(position).getLesson_id() != null && !lessons.get(position).getLesson_id().isEmpty())
                    id = lessons.get(position).getLesson_id();
                else if (lessons != null && lessons.get(position).getLessonId() != null && !lessons.get(position).getLessonId().isEmpty())
                    id = lessons.get(position).getLessonId();

                // A marked icon means the id is already among the stored favourites.
                if (AppUtils.hasStoredKey(id)) {
                    holder.favouriteButton.setImageResource(R.drawable.ic_marked);
                } else {
                    holder.favouriteButton.setImageResource(R.drawable.ic_mark);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The lesson is passed as Gson JSON together with the homework id from lessonDetails
            // and the READING type constant.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ReadingDetailActivity.this, LessonPlayActivity.class);
                    intent.putExtra("lesson", new Gson().toJson(lessons.get(position)));
                    intent.putExtra("lessonHomeworkId", lessonDetails.getHomeworkId());
                    intent.putExtra("type", ReadingLessonDetails.READING);
                    startActivity(intent);

                }
            });

            holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is resolved again at tap time with the same preference order as in
                    // binding.
                    String id = null;
                    try {
                        if (lessons != null && lessons.get(position).getLesson_id() != null && !lessons.get(position).getLesson_id().isEmpty())
                            id = lessons.get(position).getLesson_id();
                        else if (lessons != null && lessons.get(position).getLessonId() != null && !lessons.get(position).getLessonId().isEmpty())
                            id = lessons.get(position).getLessonId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Toggle: a stored id is removed from the saved map; otherwise the lesson is
                    // added, with a new map created when settings hold none, and a confirmation
                    // toast is shown.
                    if (AppUtils.hasStoredKey(id)) {
                        HashMap<String, Lesson> favouriteLessonHashMap = AppSettings.getFavouriteLessons();
                        favouriteLessonHashMap.remove(id);
                        AppSettings.setFavouriteLessons(favouriteLessonHashMap);

                    } else {
                        if (AppSettings.getFavouriteLessons() == null) {
                            HashMap<String, Lesson> favouriteLessonHashMap = new HashMap<>();
                            favouriteLessonHashMap.put(id, lessons.get(position));
                            AppSettings.setFavouriteLessons(favouriteLessonHashMap);

                        } else {
                            HashMap<String, Lesson> favouriteLessonHashMap = AppSettings.getFavouriteLessons();
                            favouriteLessonHashMap.put(id, lessons.get(position));
                            AppSettings.setFavouriteLessons(favouriteLessonHashMap);

                        }

                        AppUtils.showToastOnUiThread(ReadingDetailActivity.this, getString(R.string.favourite_message_added));

                    }

                    // Redraws every card so the icon reflects the new state, then tells other
                    // screens through "Favourite_topic" that favourites changed.
                    notifyDataSetChanged();
                    Intent intent = new Intent("Favourite_topic");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }
            });
        }


        @Override
        public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reading_card_item_layout, parent, false);
            return new LessonViewHolder(view);
        }


    }

    /**
     * Registered in onStart for "ReadingDetailUpdate"; each matching broadcast starts a fresh
     * LoadDetailsTask, which rebinds the screen on success.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent with a null action is ignored, so the equals call below never runs on
            // null.
            if (intent.getAction() == null) return;

            if (intent.getAction().equals("ReadingDetailUpdate")) {
                loadDetailsTask = new LoadDetailsTask();
                loadDetailsTask.execute();
            }


        }
    };
}

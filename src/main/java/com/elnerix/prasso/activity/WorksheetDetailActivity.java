/*
 * Shows one worksheet assignment. A header is styled from the status flag and assignment JSON
 * passed in the intent, and the full details are fetched from the server and bound into
 * instruction, comment, lesson and file cards. Four AsyncTask subclasses do the network work:
 * loading the details, downloading attached files, downloading the question document, and
 * reporting that download. Each task returns a small integer result that its onPostExecute turns
 * into a status dialog, a login redirect or a view update. The task fields are shared with the
 * lifecycle methods: onStop cancels running tasks and onStart starts fresh copies of cancelled
 * loads and downloads. A local broadcast named "WorksheetDetailUpdate" triggers a reload while the
 * receiver is registered.
 */
package com.elnerix.prasso.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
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
import com.elnerix.prasso.models.Worksheet.WorksheetDetails;
import com.elnerix.prasso.models.Worksheet.WorksheetSubmissions;
import com.elnerix.prasso.models.aqc.ActiveAssignment;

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
import okhttp3.ResponseBody;

import network.MediaTypes;
import settings.AppSettings;
import app.net.AppUtils;
import app.net.EventLogger;
import app.net.LessonAccess;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import permissions.PermissionHelper;

/**
 * One View.OnClickListener serves all the header and card controls; onClick tells them apart by
 * comparing the clicked view with the bound fields.
 */
public class WorksheetDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.header_image)
    ImageView headerImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.topic_name)
    TextView topicName;
    @BindView(R.id.read_more_details)
    ImageView detailImage;
    @BindView(R.id.due_date_label)
    TextView dueDateLabel;
    @BindView(R.id.due_date)
    TextView dueDate;
    /**
     * Hidden by bindAssignmentHeader when the assignment reports zero questions.
     */
    @BindView(R.id.total_question_holder)
    LinearLayout totalQuestionHolder;
    @BindView(R.id.total_question)
    TextView totalQuestion;
    @BindView(R.id.reading_lesson_list)
    RecyclerView readingLessonList;
    @BindView(R.id.worksheet_cards)
    CardView worksheetCards;
    @BindView(R.id.view_worksheet)
    RelativeLayout viewWorksheetCard;
    @BindView(R.id.card_main_content_layout)
    RelativeLayout cardMainContentLayout;
    /**
     * Made visible only when the loaded submission is not in the SUBMITTED state; tapping it opens
     * the submission screen.
     */
    @BindView(R.id.submission_holder)
    RelativeLayout submissionHolder;
    /**
     * This spinner and questionBankDownload swap places through animateDownloadProgress while
     * PdfDownloadTask runs.
     */
    @BindView(R.id.question_bank_progress)
    ProgressBar questionBankProgress;
    @BindView(R.id.question_bank_download)
    ImageView questionBankDownload;
    /**
     * Arrow icon that flips between down and up as commentsView is collapsed and expanded in
     * onClick.
     */
    @BindView(R.id.c_indicator)
    ImageView commentIndicator;
    @BindView(R.id.comment_card)
    CardView commentCard;
    @BindView(R.id.c_title)
    TextView commentTitle;
    @BindView(R.id.c_icon)
    ImageView commentIcon;
    @BindView(R.id.comments_view)
    LinearLayout commentsView;
    @BindView(R.id.c_instruction)
    TextView commentText;
    @BindView(R.id.i_indicator)
    ImageView instructionIndicator;
    @BindView(R.id.instruction_card)
    CardView instructionCard;
    @BindView(R.id.i_title)
    TextView instructionTitle;
    @BindView(R.id.i_icon)
    ImageView instructionIcon;
    @BindView(R.id.instructions_view)
    LinearLayout instructionView;
    @BindView(R.id.i_instruction)
    TextView instructionText;
    @BindView(R.id.file_list)
    RecyclerView fileList;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.submitted_file_list)
    RecyclerView submittedFileList;
    @BindView(R.id.submitted_file_attachment_card)
    CardView submittedFileAttachmentCard;
    @BindView(R.id.ontime)
    TextView onTime;


    /**
     * Parsed from the "activeAssignment" extra; WorksheetLoadTask reads its test id and mode, so
     * the load expects this extra to be present.
     */
    ActiveAssignment assignment;
    /**
     * Filled by WorksheetLoadTask on its worker thread and read on the UI thread after
     * onPostExecute; null until the first successful load.
     */
    WorksheetDetails worksheetDetails;
    TeacherFileAdapter teacherFileAdapter;
    SubmittedFileAdapter submittedFileAdapter;
    LessonAdapter lessonAdapter;
    /**
     * Set by PdfDownloadTask once the cache file is resolved, then read by buildViewIntent and the
     * permission callback to open the same file.
     */
    File pdfFile;
    /**
     * Each task field holds the latest instance so onStop can cancel it and onStart can replace
     * it; an AsyncTask runs only once, so a restart always needs a new object.
     */
    FileDownloadTask fileDownloadTask;
    PdfDownloadTask pdfDownloadTask;
    TrackingTask trackingTask;
    WorksheetLoadTask loadTask;
    /**
     * Stays 0 when the "statusflag" extra is missing, in which case none of the 701 to 704 header
     * branches in bindAssignmentHeader runs.
     */
    int statusFlag;
    String fileFormat;
    /**
     * Selects the branch taken in PdfDownloadTask and the dl_format value sent by TrackingTask.
     */
    int documentType = WorksheetDetails.IS_DOC_DOWNLOAD; // 6 = pdf, 7 = doc
    /**
     * Reloads the worksheet whenever a matching local broadcast arrives; onStart registers it and
     * onDestroy removes it.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a null action, since the next line calls equals on it.
            if (intent.getAction() == null) return;
            if (intent.getAction().equals("WorksheetDetailUpdate")) {
                loadTask = new WorksheetDetailActivity.WorksheetLoadTask();
                loadTask.execute();
            }

        }
    };

    /**
     * Reads the two optional string extras. The status flag must be a decimal integer string, or
     * parseInt throws NumberFormatException and onCreate fails. The assignment is JSON turned into
     * an ActiveAssignment by Gson. This must run before bindAssignmentHeader and
     * WorksheetLoadTask, which both read these fields.
     */
    private void readIntentExtras() {
        String statusFlagSource = getIntent().getStringExtra("statusflag");
        String assignmentSource = getIntent().getStringExtra("activeAssignment");
        if (statusFlagSource != null) {
            statusFlag = Integer.parseInt(statusFlagSource);
        }
        if (assignmentSource != null) {
            assignment = new Gson().fromJson(assignmentSource, ActiveAssignment.class);
        }
    }

    /**
     * Maps a server-supplied file name into the external cache directory, and throws IOException
     * when the resolved path leaves that directory. For example, with the cache at /c/cache, the
     * name "a.pdf" resolves to /c/cache/a.pdf and is returned, while "../a.pdf" resolves to
     * /c/a.pdf and throws. The download tasks catch the exception and report result 7.
     */
    private File resolveCacheFile(String fileName) throws IOException {
        File baseDir = getExternalCacheDir();
        File file = new File(baseDir, fileName);
        // When no external cache is available, the base falls back to new File(""), whose
        // canonical path is the process working directory. The file built from a null parent is
        // relative to that same directory.
        String basePath = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
        // The trailing separator keeps sibling directories out. Without it, base /c/cache would
        // accept /c/cache2/x as a prefix match.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // getCanonicalPath resolves ".." segments and symbolic links, so the check is made on the
        // real target rather than on the text of the name.
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * Builds an ACTION_VIEW intent for a PDF. On API 24 and later the content URI is built from
     * the pdfFile field rather than from pdfPath, so that field must already point at the same
     * file.
     */
    private Intent buildViewIntent(String pdfPath, String documentTitle) {
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider needs an authority matching a provider declared by the app, here the
            // package name plus ".provider". A plain file URI would throw FileUriExposedException
            // on these versions.
            pdfIntent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext()
                            .getPackageName() + ".provider",
                    pdfFile), "application/pdf");
        } else {
            pdfIntent.setDataAndType(Uri.parse("file://" + pdfPath), "application/pdf");
        }
        // Lets the receiving viewer read the content URI without holding storage permission
        // itself.
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.putExtra(Intent.EXTRA_TITLE, documentTitle);
        return pdfIntent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ViewPump interceptors only apply to views inflated through this wrapped context, so the
        // wrapping must happen here, before any layout inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the tasks still running are cancelled by onStop as the
        // activity leaves the foreground.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
        else if (v == submissionHolder) {
            Intent worksheetIntent = new Intent(this, WorksheetSubmissionActivity.class);
            // The details travel as JSON. submissionHolder only becomes visible in
            // bindWorksheetDetails, so worksheetDetails is already loaded by the time it can be
            // tapped.
            worksheetIntent.putExtra("worksheetDetail", new Gson().toJson(worksheetDetails));
            startActivity(worksheetIntent);
            this.overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
        }
        else if (v == questionBankDownload) {
            // A fresh task is created on each tap because an AsyncTask instance can be executed
            // only once.
            pdfDownloadTask = new PdfDownloadTask();
            pdfDownloadTask.execute();
            AppUtils.sendAnalyticsScreen("worksheetdownload");
            EventLogger.logEvent("worksheetdownload");
        }
        else if (v== commentCard) {
            // Collapses or expands the comment body and flips the arrow to match. The instruction
            // card below follows the same pattern.
            if (commentsView.getVisibility() == View.VISIBLE) {
                commentsView.setVisibility(View.GONE);
                commentIndicator.setImageResource(R.drawable.ic_arrow);
            }
            else {
                commentsView.setVisibility(View.VISIBLE);
                commentIndicator.setImageResource(R.drawable.ic_uparrow);
            }
        }
        else if (v==instructionCard) {
            if (instructionView.getVisibility() == View.VISIBLE) {
                instructionView.setVisibility(View.GONE);
                instructionIndicator.setImageResource(R.drawable.ic_arrow);
            }
            else {
                instructionView.setVisibility(View.VISIBLE);
                instructionIndicator.setImageResource(R.drawable.ic_uparrow);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras comes first because bindAssignmentHeader and the load task read
        // statusFlag and assignment. ButterKnife.bind must follow setContentView so the annotated
        // views exist.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_worksheet_detail_layout);
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        submissionHolder.setOnClickListener(this);
        questionBankDownload.setOnClickListener(this);
        commentCard.setOnClickListener(this);
        instructionCard.setOnClickListener(this);
        // The header is filled at once from the intent data, before the server load completes.
        bindAssignmentHeader();
        // The load is started here; the broadcast receiver is registered separately in onStart.
        loadTask = new WorksheetDetailActivity.WorksheetLoadTask();
        loadTask.execute();
        AppUtils.sendAnalyticsScreen("worksheetdetail");
        EventLogger.logEvent("worksheetdetail");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that onStart registered. LocalBroadcastManager returns quietly when
        // the receiver is not registered.
        LocalBroadcastManager.getInstance(WorksheetDetailActivity.this).unregisterReceiver(updateReceiver);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is the code used by requestStoragePermission.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is only requested from openPdf after PdfDownloadTask succeeded,
                    // so pdfFile and worksheetDetails are set when this runs.
                    openPdf(pdfFile.getPath(), worksheetDetails.getQuestionDownloadFileName());
                } else {
                    // The Runnable is empty, so the dialog only informs the user and the file
                    // stays unopened.
                    AppUtils.showMessageResDialog(R.string.insufficient_permissions,
                            new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, this);
                }
            }
        }
    }

    private void requestStoragePermission() {
        // On API 33 and later, storage access is asked for through READ_MEDIA_IMAGES; older
        // versions ask for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When the permission is already granted, nothing is requested and
            // onRequestPermissionsResult is not called.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        1);

            }
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unregistered first: onStart runs again on each return, and the receiver is kept until onDestroy.
        LocalBroadcastManager.getInstance(WorksheetDetailActivity.this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(WorksheetDetailActivity.this).registerReceiver(updateReceiver, new IntentFilter("WorksheetDetailUpdate"));
        // A load or download cancelled in onStop starts again when the screen is back.
        if (loadTask != null && loadTask.isCancelled()) {
            loadTask = new WorksheetDetailActivity.WorksheetLoadTask();
            loadTask.execute();
        }
        if (fileDownloadTask != null && fileDownloadTask.isCancelled()) {
            fileDownloadTask = new FileDownloadTask(fileDownloadTask.fileObject, fileDownloadTask.position, fileDownloadTask.downloadType);
            fileDownloadTask.execute();
        }
        if (pdfDownloadTask != null && pdfDownloadTask.isCancelled()) {
            pdfDownloadTask = new PdfDownloadTask();
            pdfDownloadTask.execute();
        }
    }

    /**
     * cancel(true) interrupts the background work. A cancelled AsyncTask skips onPostExecute, so
     * no dialog or activity launch follows after the screen is left. onStart runs a cancelled
     * load or download again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fileDownloadTask != null && fileDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            fileDownloadTask.cancel(true);
        }
        if (pdfDownloadTask != null && pdfDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            pdfDownloadTask.cancel(true);
        }
        // Tracking is cancelled here too, but onStart does not restart it, so a tracking call cut
        // off by leaving the screen is not sent again.
        if (trackingTask != null && trackingTask.getStatus() == AsyncTask.Status.RUNNING) {
            trackingTask.cancel(true);
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /**
     * Styles the collapsing header from statusFlag: 701 is labelled new, 702 in progress, 703
     * submitted and 704 past due. Each branch sets the toolbar text, the scrim, the header image
     * and the detail icon. It then fills the title, topic, due line and question count from
     * assignment.
     */
    @SuppressLint("SetTextI18n")
    private void bindAssignmentHeader() {
        if (statusFlag == 701) {
            toolbarTitle.setText(getString(R.string.new_) + " " + getString(R.string.worksheet));
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.new_header));
            headerImage.setImageResource(R.drawable.new_header);
            detailImage.setImageResource(R.drawable.ic_newdetails);
        } else if (statusFlag == 702) {
            toolbarTitle.setText(getString(R.string.inprogress) + " " + getString(R.string.worksheet));
            headerImage.setImageResource(R.drawable.in_progress_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.in_progress_header));
            detailImage.setImageResource(R.drawable.ic_lamp);

        } else if (statusFlag == 703) {
            toolbarTitle.setText(getString(R.string.submitted) + " " + getString(R.string.worksheet));
            headerImage.setImageResource(R.drawable.submitted_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.submitted_header));
            detailImage.setImageResource(R.drawable.ic_submitteddetails);


        } else if (statusFlag == 704) {
            toolbarTitle.setText(getString(R.string.pastdue) + " " + getString(R.string.worksheet));
            headerImage.setImageResource(R.drawable.pastdue_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.pastdue_header));
            detailImage.setImageResource(R.drawable.ic_pastduedetails);

        }

        // With no assignment extra, only the status styling is applied and the text views keep
        // their layout values.
        if (assignment == null) return;
        title.setText(assignment.getTitle());
        topicName.setText(assignment.getTopics());
        // Submitted worksheets show the submission date in place of a due date, with "-" when the
        // server sent none.
        if(statusFlag == 703) {
            dueDateLabel.setText(getString(R.string.submitted_on));
            dueDate.setText(assignment.getSubmittedDate()!=null ? AppUtils.formatDateTime(assignment.getSubmittedDate()) : "-");
            dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        }
        else{
            // The format is compared in lower case, so "Hours" and "HOURS" both match. For
            // example, format "hours" with due date "5" gives the due_in label, the
            // due_date_formate string filled with "5" and the hours word, and red text. Any other
            // format shows the raw due date under the plain due label in black.
            switch (assignment.getFormat().toLowerCase()) {
                case "days":
                    dueDateLabel.setText(getString(R.string.due_in));
                    dueDate.setText(getString(R.string.due_date_formate, assignment.getDueDate(), getString(R.string.day)));
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                    break;
                case "hours":
                    dueDateLabel.setText(getString(R.string.due_in));
                    dueDate.setText(getString(R.string.due_date_formate, assignment.getDueDate(), getString(R.string.hours)));
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                    break;
                case "minutes":
                    dueDateLabel.setText(getString(R.string.due_in));
                    dueDate.setText(getString(R.string.due_date_formate, assignment.getDueDate(), getString(R.string.minutes)));
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                    break;
                default:
                    dueDateLabel.setText(getString(R.string.due));
                    dueDate.setText(assignment.getDueDate());
                    dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                    break;
            }
        }
        // A question count of 0 hides the whole holder rather than showing "0".
        if (assignment.getNo_of_questions() == 0) {
            totalQuestionHolder.setVisibility(View.GONE);
        } else {
            totalQuestionHolder.setVisibility(View.VISIBLE);
            totalQuestion.setText(String.valueOf(assignment.getNo_of_questions()));
        }
    }

    /**
     * Fetches the worksheet details and binds them. Result codes: 1 parsed, 2 no network, 3 server
     * error 500 or 503, 4 unauthorised 401, 5 forbidden 403, 7 any other failure. onPostExecute
     * maps 2, 3, 5 and 7 to status dialogs 1, 2, 3 and 4.
     */
    @SuppressLint("StaticFieldLeak")
    private class WorksheetLoadTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The connectivity check returns before any request is built, so the offline dialog
            // appears without a network attempt.
            if (!AppUtils.isNetworkConnected(App.getInstance())) return 2;

            // All parameters travel in the query string; only testId and mode come from the
            // assignment, and the rest are fixed.
            HttpUrl url = Objects.requireNonNull(HttpUrl.parse("https://assessment.example/api/worksheet/takeWorkSheet"))
                    .newBuilder()
                    .addQueryParameter("testId", String.valueOf(assignment.getTestID()))
                    .addQueryParameter("src", "stuLog")
                    .addQueryParameter("qtype", "EP")
                    .addQueryParameter("mode", String.valueOf(assignment.getMode()))
                    .build();
           // The POST body is an empty JSON object; the server reads the request from the URL.
           Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    JsonParser parser = new JsonParser();
                    JsonObject responseJson = parser.parse(Objects.requireNonNull(response.body()).string()).getAsJsonObject();
                    // The field is written on the worker thread. AsyncTask makes that write
                    // visible to onPostExecute, which reads it through bindWorksheetDetails.
                    worksheetDetails = new Gson().fromJson(responseJson, WorksheetDetails.class);
                    return 1;
                } else {
                    // Failure codes other than 401, 403, 500 and 503 fall through to the final
                    // return of 7.
                    if (response.code() == 401) return 4;
                    if (response.code() == 500 || response.code() == 503)
                        return 3;
                    if (response.code() == 403) {
                        return 5;
                    }
                }
            } catch (IOException e) {
                // Network and read errors are logged and end as result 7, which shows status
                // dialog 4.
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The spinner is hidden before the result is examined, so every outcome clears it.
            progress.setVisibility(View.GONE);
            if (2 == result) {
                AppUtils.showStatusDialog(1, WorksheetDetailActivity.this);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, WorksheetDetailActivity.this);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, WorksheetDetailActivity.this);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, WorksheetDetailActivity.this);
            } else if (6 == result) {
                loadTask = new WorksheetDetailActivity.WorksheetLoadTask();
                loadTask.execute();
            } else if (4 == result) {
                // NEW_TASK with CLEAR_TASK removes this screen and the rest of the back stack, so
                // back from login does not return here.
                Intent loginIntent = new Intent(WorksheetDetailActivity.this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            } else if (1 == result) {
                // bind Views here
                if(statusFlag == 701)
                {
                    Intent dashboardUpdateIntent = new Intent("WorksheetDashboardUpdate");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(dashboardUpdateIntent);

                }
                // The recent assignments reload is broadcast after every successful load, whatever
                // the status.
                Intent recentAssignmentsIntent = new Intent("Reload_Recent_Assignments");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(recentAssignmentsIntent);
                bindWorksheetDetails();

            }
        }
    }

    /**
     * Shows the parts of the loaded details that apply. Mode 0 offers the document card and lesson
     * thumbnails, while any other mode lists the teacher's files. Instructions appear when
     * non-empty. A submitted worksheet shows the comment, on-time mark and submitted files;
     * otherwise the submit entry is shown. Each call replaces any adapters made by an earlier
     * load.
     */
    private void bindWorksheetDetails() {
        if (worksheetDetails == null) return;
        if (worksheetDetails.getTestDetails().getMode() == 0) {
            if (worksheetDetails.getDocUrl() != null) {
                worksheetCards.setVisibility(View.VISIBLE);
                viewWorksheetCard.setVisibility(View.VISIBLE);
            }
            // Lessons appear only when LessonAccess allows lesson and reading access and the list
            // has at least one entry.
            if (LessonAccess.hasLessonAndReadingAccess() && worksheetDetails.getLessonObjList() != null && worksheetDetails.getLessonObjList().size() > 0) {
                readingLessonList.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                readingLessonList.setLayoutManager(layoutManager);
                lessonAdapter = new LessonAdapter(this, worksheetDetails.getLessonObjList());
                readingLessonList.setAdapter(lessonAdapter);
            }
        } else {
            if (worksheetDetails.getFileObjList() != null && worksheetDetails.getFileObjList().size() > 0) {
                worksheetCards.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                fileList.setLayoutManager(layoutManager);
                // The adapter keeps the list from worksheetDetails itself, so the download
                // progress flags set on its FileObjects stay with this loaded copy.
                teacherFileAdapter = new TeacherFileAdapter(worksheetDetails.getFileObjList());
                fileList.setAdapter(teacherFileAdapter);
                fileList.setVisibility(View.VISIBLE);
            }
        }
        // The instruction card is only switched to visible here, and only when the text is neither
        // null nor empty.
        if(worksheetDetails.getTestDetails().getInstructions() != null && !TextUtils.isEmpty(worksheetDetails.getTestDetails().getInstructions()))
        {
            instructionTitle.setText(getString(R.string.instructions));
            instructionIcon.setImageResource(R.drawable.ic_instruction);
            instructionText.setText(worksheetDetails.getTestDetails().getInstructions());
            instructionCard.setVisibility(View.VISIBLE);
        }

        // Comments, the on-time label and submitted files only apply to a submission in the
        // SUBMITTED state.
        if(worksheetDetails.getWorksheetSubmissions().getStatus() == WorksheetSubmissions.SUBMITTED)
        {
            if(worksheetDetails.getWorksheetSubmissions().getSubmittedText() != null && !TextUtils.isEmpty(worksheetDetails.getWorksheetSubmissions().getSubmittedText()))
            {
                commentTitle.setText(getString(R.string.comment));
                commentIcon.setImageResource(R.drawable.ic_addcomment);
                commentText.setText(worksheetDetails.getWorksheetSubmissions().getSubmittedText());
                commentCard.setVisibility(View.VISIBLE);
            }
            if(worksheetDetails.getWorksheetSubmissions().getOnTime())
            {
                onTime.setVisibility(View.VISIBLE);

            }

            if(worksheetDetails.getWorksheetSubmissions().getSubmissionFileList() != null && worksheetDetails.getWorksheetSubmissions().getSubmissionFileList().size() > 0){
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                submittedFileList.setLayoutManager(layoutManager);
                submittedFileAdapter = new SubmittedFileAdapter(worksheetDetails.getWorksheetSubmissions().getSubmissionFileList());
                submittedFileList.setAdapter(submittedFileAdapter);
                submittedFileAttachmentCard.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            // For any other state, the holder that opens the submission screen is shown instead.
            submissionHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads one attachment into the external cache and opens it in a viewer. Type 300 uses the
     * teacher attachment endpoint and the teacher adapter; any other type uses the student
     * attachment endpoint and the submitted adapter. Result codes match WorksheetLoadTask. The
     * three fields are read again by onStart to rebuild a cancelled task.
     */
    @SuppressLint("StaticFieldLeak")
    private class FileDownloadTask extends AsyncTask<Void, Void, Integer> {
        private File localFile;
        private FileObject fileObject;
        private int position;
        private int downloadType;

        FileDownloadTask(FileObject fileObject, int position, int downloadType) {
            this.fileObject = fileObject;
            this.position = position;
            this.downloadType = downloadType;
            Log.d("WorksheetInt","FILE_ATTACHMENT"+downloadType);
        }

        @Override
        protected void onPreExecute() {
            // The click handler set the row's progress flag before execute, so rebinding that row
            // now shows the spinner in place of the download icon.
            if (downloadType == 300)
                teacherFileAdapter.notifyItemChanged(position);
            else
                submittedFileAdapter.notifyItemChanged(position);

        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) return 2;
            InputStream inputStream = null;
            HttpUrl url;
            OutputStream outputStream = null;

            // Teacher files are addressed by the stored system path and file reference taken from
            // the FileObject.
            if (downloadType == 300) {
                Log.d("WorksheetInt","TEACHER_FILE_ATTACHMENT");
                url = Objects.requireNonNull(HttpUrl.parse("https://assessment.example/api/worksheet/downloadWorksheetAttachment"))
                        .newBuilder()
                        .addQueryParameter("sysFilePath", String.valueOf(fileObject.getFilePath()))
                        .addQueryParameter("fileRef", String.valueOf(fileObject.getFileRef()))
                        .build();
            } else {
                Log.d("WorksheetInt","STUDENT_FILE_ATTACHMENT");
           // Student files are addressed by the submission's test ID and the file name.
           url = Objects.requireNonNull(HttpUrl.parse("https://assessment.example/api/worksheet/downloadStudentAttachment"))
                        .newBuilder()
                        .addQueryParameter("testID", String.valueOf(worksheetDetails.getWorksheetSubmissions().getTestID()))
                        .addQueryParameter("downloadFileName", String.valueOf(fileObject.getFileName()))
                        .build();
            }


            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                // Each unsuccessful status returns before the body is read; codes outside the
                // listed four give 7.
                if (!response.isSuccessful()) {
                    if (response.code() == 401) return 4;
                    if (response.code() == 500 || response.code() == 503)
                        return 3;
                    if (response.code() == 403) {
                        return 5;
                    }
                    return 7;
                }
                inputStream = response.body().byteStream();
                // The cache file is named after the server's file name, and resolveCacheFile
                // throws if that name leads out of the cache directory.
                localFile = resolveCacheFile(fileObject.getFileName());
                outputStream = new FileOutputStream(localFile);
                Log.d("WorksheetInt",new Gson().toJson(localFile));
                // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                byte[] buff = new byte[4096];
                int read;

                while ((read = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, read);
                }
                return 1;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The output stream is closed before the input stream. Close errors are ignored,
                // so a completed copy still returns 1.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The row's spinner is cleared before the result is handled. A cancelled task skips
            // onPostExecute, so its flag stays set until onStart's restarted copy finishes.
            if (downloadType == 300)
                teacherFileAdapter.clearDownloadProgress(position);
            else
                submittedFileAdapter.clearDownloadProgress(position);
            if (7 == result) {
                AppUtils.showStatusDialog(4, WorksheetDetailActivity.this);
            } else if (2 == result) {
                AppUtils.showStatusDialog(1, WorksheetDetailActivity.this);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, WorksheetDetailActivity.this);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, WorksheetDetailActivity.this);
            } else if (6 == result) {
                fileDownloadTask = new FileDownloadTask(fileObject, position, downloadType);
                fileDownloadTask.execute();
            } else if (4 == result) {
                Intent loginIntent = new Intent(WorksheetDetailActivity.this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            } else if (1 == result) {
                // show document
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pdfIntent.setDataAndType(FileProvider.getUriForFile(App.getInstance(), App.getInstance().getApplicationContext().getPackageName() + ".provider", localFile), AppUtils.getMimeType(localFile.getPath()));
                } else {
                    pdfIntent.setDataAndType(Uri.parse("file://" + localFile.getPath()), AppUtils.getMimeType(localFile.getPath()));
                }
                pdfIntent.putExtra(Intent.EXTRA_TITLE, fileObject.getFileName());
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // resolveActivity returns null when no installed app handles the URI and type; a
                // toast is shown then instead of a crash.
                if (pdfIntent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                    startActivity(pdfIntent);
                } else {
                    Toast.makeText(WorksheetDetailActivity.this, App.getInstance().getResources().getString(R.string.no_application_found_to_view), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Downloads the worksheet question document into the cache as a PDF, opens it, then starts
     * TrackingTask. It uses the same result codes as the other tasks, plus 3 when no URL is chosen
     * or a stream fails to close.
     */
    @SuppressLint("StaticFieldLeak")
    private class PdfDownloadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // The download icon fades out and the spinner fades in; onPostExecute reverses this.
            animateDownloadProgress(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) return 2;
            String url = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            // Both document types use the same endpoint and differ only in the fileFormat value
            // recorded.
            if (documentType == WorksheetDetails.IS_PDF_DOWNLOAD) {
                url = "https://assessment.example/downloadPDF.action";
                fileFormat = "pdf";
                Log.d("pdfType", "pdf");
            } else if (documentType == WorksheetDetails.IS_DOC_DOWNLOAD) {
                Log.d("pdfType", "Doc");
                fileFormat = "doc";
                url = "https://assessment.example/downloadPDF.action";
            }
            // Any other documentType leaves url null, which ends the task with result 3 and the
            // server error dialog.
            if (url == null) return 3;
            // The parameters ask for the solutions and working space along with the questions of
            // this test.
            HttpUrl downloadUrl = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder()
                    .addQueryParameter("testId", String.valueOf(worksheetDetails.getTestId()))
                    .addQueryParameter("solutionAvailable", "true")
                    .addQueryParameter("workingSpace", "true")
                    .build();
            Request request = new Request.Builder()
                    .url(downloadUrl)
                    .get()
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (!response.isSuccessful()) {
                    if (response.code() == 401) return 4;
                    if (response.code() == 500 || response.code() == 503)
                        return 3;
                    if (response.code() == 403) {
                        return 5;
                    }
                    return 7;
                }

                ResponseBody responseBody = response.body();
                Objects.requireNonNull(responseBody);
                inputStream = responseBody.byteStream();
                // The file name from the details gets ".pdf" appended whatever the document type,
                // and this file becomes the shared pdfFile.
                pdfFile = resolveCacheFile(worksheetDetails.getQuestionDownloadFileName() + ".pdf");
                outputStream = new FileOutputStream(pdfFile);
                byte[] buff = new byte[4096];
                int read;

                while ((read = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, read);
                }
                return 1;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // A return inside finally replaces the try block's value, so a failed close turns
                // a finished download into 3 instead of 1.
                try {
                    if (outputStream != null)
                        outputStream.close();

                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                    return 3;
                }
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            animateDownloadProgress(false);
            if (2 == result) {
                AppUtils.showStatusDialog(1, WorksheetDetailActivity.this);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, WorksheetDetailActivity.this);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, WorksheetDetailActivity.this);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, WorksheetDetailActivity.this);
            } else if (6 == result) {
                pdfDownloadTask = new PdfDownloadTask();
                pdfDownloadTask.execute();
            } else if (4 == result) {
                Intent loginIntent = new Intent(WorksheetDetailActivity.this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            } else if (1 == result) {
                // The tracking report starts right after openPdf is called, even when openPdf only
                // asks for permission.
                openPdf(pdfFile.getPath(), worksheetDetails.getQuestionDownloadFileName() + ".pdf");
                trackingTask = new TrackingTask();
                trackingTask.execute();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Swaps the download icon and its progress spinner with a short fade, using the platform's
     * short animation time. Visibility is applied at once and again when each fade ends. Each call
     * sets a new listener on the view's animator, replacing the one from the previous call, so the
     * last call decides the final state.
     */
    private void animateDownloadProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        questionBankDownload.setVisibility(show ? View.GONE : View.VISIBLE);
        questionBankDownload.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                questionBankDownload.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        questionBankProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        questionBankProgress.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                questionBankProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shown when no app resolves the view intent. The positive button opens a word processor's
     * store listing: first through the market scheme, then through the web store page if no app
     * handles that scheme. The negative button offers a system chooser for the same intent. The
     * dialog cannot be dismissed without choosing.
     */
    private void showWordRecommendationDialog(final Intent pdfIntent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msword_recommendation_message)
                .setTitle(R.string.msword_recommendation_title)
                .setPositiveButton("Get MS Word", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //launch Google Play store
                        final String appPackageName = "com.microsoft.office.word";
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setNegativeButton("Open with", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        WorksheetDetailActivity.this.startActivity(Intent.createChooser(pdfIntent, "Choose a Word viewer"));
                    }
                })
                .setCancelable(false);
        AlertDialog recommendationDialog = builder.create();
        recommendationDialog.show();
    }

    /**
     * Opens a downloaded file when storage permission is held; otherwise it requests permission,
     * and onRequestPermissionsResult calls this again on grant. Without a matching viewer, the
     * word processor dialog is shown in place of an error.
     */
    private void openPdf(final String fileToOpen, String title) {
        if (PermissionHelper.hasStoragePermission(this)) {
            Intent pdfIntent = buildViewIntent(fileToOpen, title);
            if (pdfIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(pdfIntent);
            } else {
                showWordRecommendationDialog(pdfIntent);
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Reports a question document download to the server. It uses the same result codes as the
     * other tasks. Server errors (3) and success (1) show nothing, while offline, forbidden and
     * other failures show the usual status dialogs.
     */
    @SuppressLint("StaticFieldLeak")
    private class TrackingTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) return 2;
            String format = null;
            // Both document types are reported with the format "doc".
            if (documentType == WorksheetDetails.IS_PDF_DOWNLOAD || documentType == WorksheetDetails.IS_DOC_DOWNLOAD) {
                format = "doc";
            }
            // Joins the question ids. With two or more questions, each id is followed by a comma,
            // so ids 11 and 12 give "11,12,". A single question gives "11" with no comma, and no
            // questions give an empty string.
            StringBuilder selectedQuestions = new StringBuilder();
            if (worksheetDetails.getQuestions() != null && worksheetDetails.getQuestions().size() > 0) {
                if (worksheetDetails.getQuestions().size() > 1) {
                    for (int i = 0; i < worksheetDetails.getQuestions().size(); i++) {
                        selectedQuestions.append(worksheetDetails.getQuestions().get(i).getQid());
                        selectedQuestions.append(",");
                    }
                } else {
                    selectedQuestions.append(worksheetDetails.getQuestions().get(0).getQid());
                }
            }
            // The report carries the test's title, topic, homework, subject and mode, taken from
            // the loaded details, plus fixed option and type codes.
            HttpUrl url = Objects.requireNonNull(HttpUrl.parse("https://assessment.example/api/worksheet/worksheetQuestionDownloadTracking"))
                    .newBuilder()
                    .addQueryParameter("title", String.valueOf(worksheetDetails.getTestDetails().getTitle()))
                    .addQueryParameter("topic", String.valueOf(worksheetDetails.getTestDetails().getTopics()))
                    .addQueryParameter("dl_format", String.valueOf(format))
                    .addQueryParameter("dl_option", "DQ")
                    .addQueryParameter("homeworkID", String.valueOf(worksheetDetails.getTestDetails().getHomeworkId()))
                    .addQueryParameter("dl_type", "EP")
                    .addQueryParameter("dl_qids", String.valueOf(selectedQuestions))
                    .addQueryParameter("subjectId", String.valueOf(worksheetDetails.getTestDetails().getSubjectId()))
                    .addQueryParameter("s_isnotSearch", String.valueOf(false))
                    .addQueryParameter("testId", String.valueOf(worksheetDetails.getTestId()))
                    .addQueryParameter("mode", String.valueOf(worksheetDetails.getTestDetails().getMode()))
                    .addQueryParameter("qtype", "EP")
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                // A successful report returns 1, which onPostExecute does not act on.
                if (response.isSuccessful()) {
                    return 1;
                }
                if (response.code() == 401) return 4;
                if (response.code() == 500 || response.code() == 503)
                    return 3;
                if (response.code() == 403) {
                    return 5;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (2 == result) {
                AppUtils.showStatusDialog(1, WorksheetDetailActivity.this);
            } else if (3 == result) {
                // server errors of the tracking call are not shown
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, WorksheetDetailActivity.this);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, WorksheetDetailActivity.this);
            } else if (6 == result) {
                trackingTask = new TrackingTask();
                trackingTask.execute();
            } else if (4 == result) {
                Intent loginIntent = new Intent(WorksheetDetailActivity.this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            }
        }
    }

    /**
     * Lists the teacher's attachments with a number and a download button per row. Each
     * FileObject's progress flag decides whether the row shows a spinner or the button.
     */
    private class TeacherFileAdapter extends RecyclerView.Adapter<TeacherFileAdapter.TeacherFileViewHolder> {
        List<FileObject> files;

        TeacherFileAdapter(List<FileObject> files) {
            this.files = files;
        }

        @Override
        public TeacherFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_layout, parent, false);
            return new TeacherFileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TeacherFileViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            final FileObject fileObject = files.get(position);
            holder.fileName.setText(files.get(position).getFileName());

            // A single file gets no divider line; with two or more, every row shows one.
            if (files.size() == 1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the row's layout the same size while the two views
            // swap.
            if (fileObject.isDownloadProgressVisible()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Rows are numbered from 1 for display.
            holder.countText.setText(String.valueOf(position + 1));

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("WorksheetInt","downloadIconTch");
                    // fileDownloadTask is shared with SubmittedFileAdapter, so while any
                    // attachment download runs, taps on either list are ignored.
                    if (fileDownloadTask != null && fileDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    // The flag is set before execute so that onPreExecute's notifyItemChanged
                    // draws the spinner.
                    fileObject.setDownloadProgressVisible(true);
                    fileDownloadTask = new FileDownloadTask(fileObject, position, 300);
                    fileDownloadTask.execute();
                    AppUtils.sendAnalyticsScreen("worksheetdownload");
                    EventLogger.logEvent("worksheetdownload");
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Clears one row's flag and then rebinds every row through the outer teacherFileAdapter
         * field.
         */
        void clearDownloadProgress(int position) {
            files.get(position).setDownloadProgressVisible(false);
            teacherFileAdapter.notifyDataSetChanged();
        }

        /**
         * Caches the row's views by id. The row layout is shared with SubmittedFileAdapter.
         */
        class TeacherFileViewHolder extends RecyclerView.ViewHolder {
            TextView fileName, countText;
            ImageView downloadIcon;
            ProgressBar progressBar;
            View divider;

            public TeacherFileViewHolder(View view) {
                super(view);
                fileName = view.findViewById(R.id.file_name);
                RelativeLayout viewWorksheetCard = view.findViewById(R.id.view_worksheet);
                divider = view.findViewById(R.id.line_view);
                countText = view.findViewById(R.id.count);
                downloadIcon = view.findViewById(R.id.download_icon);
                progressBar = view.findViewById(R.id.progress);

            }
        }
    }
    /**
     * Lists the student's submitted files. It is built like TeacherFileAdapter, but downloads use
     * type 301 and send no analytics.
     */
    private class SubmittedFileAdapter extends RecyclerView.Adapter<SubmittedFileAdapter.SubmittedFileViewHolder> {
        List<FileObject> files;

        SubmittedFileAdapter(List<FileObject> files) {
            this.files = files;
        }

        @Override
        public SubmittedFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list_layout, parent, false);
            return new SubmittedFileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SubmittedFileViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            final FileObject fileObject = files.get(position);
            holder.fileName.setText(files.get(position).getFileName());

            if (files.size() == 1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);

            if (fileObject.isDownloadProgressVisible()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            holder.countText.setText(String.valueOf(position + 1));

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("WorksheetInt","downloadIconStu");
                    // The same shared-task guard as the teacher list: one attachment download at a
                    // time across both lists.
                    if (fileDownloadTask != null && fileDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    fileObject.setDownloadProgressVisible(true);
                    // Type 301 sends FileDownloadTask to the student attachment endpoint and to
                    // this adapter for progress updates.
                    fileDownloadTask = new WorksheetDetailActivity.FileDownloadTask(fileObject, position, 301);
                    fileDownloadTask.execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Resets the flag and rebinds all rows; FileDownloadTask calls this for types other than
         * 300.
         */
        void clearDownloadProgress(int position) {
            files.get(position).setDownloadProgressVisible(false);
            submittedFileAdapter.notifyDataSetChanged();
        }

        class SubmittedFileViewHolder extends RecyclerView.ViewHolder {
            TextView fileName, countText;
            ImageView downloadIcon;
            ProgressBar progressBar;
            View divider;

            public SubmittedFileViewHolder(View view) {
                super(view);
                fileName = view.findViewById(R.id.file_name);
                RelativeLayout viewWorksheetCard = view.findViewById(R.id.view_worksheet);
                divider = view.findViewById(R.id.line_view);
                countText = view.findViewById(R.id.count);
                downloadIcon = view.findViewById(R.id.download_icon);
                progressBar = view.findViewById(R.id.progress);

            }
        }
    }

    /**
     * Shows the lessons linked to a mode 0 worksheet as horizontal cards with a thumbnail, a
     * title, a play button and a favourite toggle.
     */
    private class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonViewHolder> {
        List<Lesson> lessons;

        LessonAdapter(Context context, List<Lesson> lessonArrayList) {
            this.lessons = lessonArrayList;
        }

        @Override
        public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reading_card_item_layout, parent, false);
            return new LessonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final LessonViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Picasso crops the thumbnail to fit the image view and shows the preview drawable
            // while loading and on error.
            App.getInstance().getPicasso().load(lessons.get(position).getLessonThumbnailURL())
                    .centerCrop()
                    .fit().config(Bitmap.Config.ARGB_8888)
                    .placeholder(ContextCompat.getDrawable(WorksheetDetailActivity.this, R.drawable.ic_preview_image)).error(Objects.requireNonNull(ContextCompat.getDrawable(WorksheetDetailActivity.this, R.drawable.ic_preview_image)))
                    .into(holder.thumbnail);
            holder.title.setText(lessons.get(position).getLessonDisplayName());
            // A lesson counts as a favourite when AppUtils holds its lesson id as a stored key.
            if (AppUtils.hasStoredKey(lessons.get(position).getLesson_id()))
                holder.favouriteButton.setImageResource(R.drawable.ic_marked);
            else
                holder.favouriteButton.setImageResource(R.drawable.ic_mark);

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lesson travels as JSON together with the worksheet's homework id and the
                    // WORKSHEET type.
                    Intent intent = new Intent(WorksheetDetailActivity.this, LessonPlayActivity.class);
                    intent.putExtra("lesson", new Gson().toJson(lessons.get(position)));
                    intent.putExtra("lessonHomeworkId",worksheetDetails.getTestDetails().getHomeworkId());
                    intent.putExtra("type", WorksheetDetails.WORKSHEET);
                    startActivity(intent);
                }
            });
            holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An already marked lesson is removed from the stored favourites map; an
                    // unmarked one is added, and a toast confirms it.
                    if (AppUtils.hasStoredKey(lessons.get(position).getLesson_id())) {
                        HashMap<String, Lesson> map = AppSettings.getFavouriteLessons();
                        map.remove(lessons.get(position).getLesson_id());
                        AppSettings.setFavouriteLessons(map);
                    } else {
                        // When no favourites map is stored yet, a new map holding only this lesson
                        // is saved.
                        if (AppSettings.getFavouriteLessons() == null) {
                            HashMap<String, Lesson> map = new HashMap<>();
                            map.put(lessons.get(position).getLesson_id(), lessons.get(position));
                            AppSettings.setFavouriteLessons(map);
                        } else {
                            HashMap<String, Lesson> map = AppSettings.getFavouriteLessons();
                            map.put(lessons.get(position).getLesson_id(), lessons.get(position));
                            AppSettings.setFavouriteLessons(map);
                        }
                        AppUtils.showToastOnUiThread(WorksheetDetailActivity.this, getString(R.string.favourite_message_added));
                    }
                    // Rebinding refreshes every favourite icon, and the "Favourite_topic"
                    // broadcast tells listening screens that the favourites changed.
                    notifyDataSetChanged();
                    Intent favouriteIntent = new Intent("Favourite_topic");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(favouriteIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

        /**
         * Caches the card's thumbnail, title, play and favourite views by id.
         */
        class LessonViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView title;
            ImageView playButton;
            ImageView favouriteButton;

            private LessonViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.lesson_tumbnail);
                title = itemView.findViewById(R.id.title);
                playButton = itemView.findViewById(R.id.play);
                favouriteButton = itemView.findViewById(R.id.favourite_lesson);
            }
        }
    }
}

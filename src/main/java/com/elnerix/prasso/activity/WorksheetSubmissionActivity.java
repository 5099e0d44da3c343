/*
 * Lets a student write a comment on a worksheet, attach up to five images from the camera or
 * gallery, save a draft, submit, reset, or delete single attachments through HTTP POST calls. The
 * worksheet arrives as JSON in the launching intent and seeds the attachment list. That list is
 * shared by the adapter, the picker limit check and every network task. A picked image is copied
 * or located on disk, checked for size, then handed to a dialog whose callback starts the upload;
 * the list grows only after the server accepts the file. Each task sends its request off the main
 * thread, turns the HTTP status into a small integer code, and then shows a dialog, redirects to
 * login, or updates the UI and sends local broadcasts.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.fragment.AddNewFileFragmentDialog;
import com.elnerix.prasso.models.FileObject;
import com.elnerix.prasso.models.Worksheet.WorksheetDetails;
import com.elnerix.prasso.models.Worksheet.WorksheetSubmissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import app.net.AppUtils;
import app.net.EventLogger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import permissions.PermissionHelper;
import network.MediaTypes;

public class WorksheetSubmissionActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, AddNewFileFragmentDialog.FileSelectListener {

    /**
     * Index and name of the attachment whose remove button was tapped. The adapter sets both just
     * before starting DeleteFileTask, which sends the name and, on success, removes the row at
     * this index.
     */
    int selectedFilePosition;
    String selectedFileName;
    /**
     * Parsed from the launching intent by loadWorksheetDetails before any view is set up.
     * setupViews, each task's test ID and the adapter's submitted check all read it, so it must be
     * set by then.
     */
    WorksheetDetails worksheetDetails;
    /**
     * Sent as the submit flag, it decides what a successful save does and makes back lead to the
     * home screen. The submit button sets it to true and the save button sets it back to false.
     */
    boolean isSubmitting = false;
    /**
     * Changed only in onCreate and in task onPostExecute callbacks, both on the main thread. It
     * starts with the files of an existing submission, if there is one.
     */
    List<FileObject> attachedFiles = new LinkedList<>();
    AttachmentAdapter attachmentAdapter;
    /**
     * Looked up with findViewById in onCreate after setupViews rather than bound by ButterKnife;
     * onFileSelected and the click handlers read it.
     */
    EditText commentBox;
    /**
     * Set before the camera is launched and read when request 202 returns. The camera writes the
     * photo into this file through EXTRA_OUTPUT. Kept in the saved state, since the activity may
     * be recreated while the camera is in front.
     */
    File captureFile;
    /**
     * Handles the camera or gallery choice from the popup shown by the attachment icon. Every
     * branch returns true, so the menu treats the click as consumed.
     */
    PopupMenu.OnMenuItemClickListener pickerMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Blocks a sixth attachment. With five files already listed, only the limit dialog
            // appears and no picker starts, whichever item was chosen.
            if (attachedFiles.size() >= 5) {
                AppUtils.showInfoDialog(R.string.file_limit_exceed,
                        WorksheetSubmissionActivity.this);
                return true;
            }

            if (item.getItemId() == R.id.from_camera) {

                // Without camera permission nothing starts here. onRequestPermissionsResult
                // repeats this launch when a grant for request 103 arrives.
                if (!PermissionHelper.checkCameraPermission(WorksheetSubmissionActivity.this)) {
                    return true;
                }

                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity is null when no installed app handles image capture, so the
                // not-found dialog is shown instead of letting startActivityForResult throw
                // ActivityNotFoundException.
                if (takePictureIntent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                    File photoFile;
                    // Create the File where the photo should go
                    try {
                        photoFile = AppUtils.createImageFile();
                        // Stored in the field, not just the local, because the result is read in
                        // onActivityResult, possibly after recreation has restored the path from
                        // the saved state.
                        captureFile = photoFile;
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        AppUtils.showInfoDialog(R.string.something_went_wrong,
                                WorksheetSubmissionActivity.this);
                        return true;
                    }
                    // Continue only if the File was successfully created
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(WorksheetSubmissionActivity.this,
                                App.getInstance()
                                        .getApplicationContext()
                                        .getPackageName() + ".provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    // Request code 202 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(takePictureIntent, 202);
                } else {
                    AppUtils.showInfoDialog(R.string.camera_app_not_found,
                            WorksheetSubmissionActivity.this);
                }
            } else if (item.getItemId() == R.id.from_gallery) {

                if (!PermissionHelper.
                        checkGalleryPermission(WorksheetSubmissionActivity.this)) {
                    return true;
                }

                // Request code 201 routes the picked image's URI to the gallery branch of
                // onActivityResult.
                Intent photoPickerIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 201);
            }
            return true;
        }
    };

    /**
     * Spinner used by the save, submit and reset tasks, as opposed to the smaller upload spinner.
     */
    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.card_main_content_layout)
    RelativeLayout cardMainContentLayout;

    /**
     * Shown or hidden by tapping the main card.
     */
    @BindView(R.id.comm)
    LinearLayout commonView;


    @BindView(R.id.v_back)
    ImageView back;

    @BindView(R.id.worksheet_title)
    TextView title;

    @BindView(R.id.submission_holder)
    LinearLayout submissionHolder;

    @BindView(R.id.v_indicator)
    ImageView indicatorView;

    @BindView(R.id.v_save)
    TextView saveView;

    @BindView(R.id.resetView)
    Button resetView;

    @BindView(R.id.submission_button)
    Button submitView;

    @BindView(R.id.okay)
    Button okay;

    @BindView(R.id.attachment_list)
    RecyclerView attachmentListView;

    @BindView(R.id.file_attachment)
    ImageView mFileAttachment;

    /**
     * Takes the attachment icon's place during an upload or a file delete, through
     * showUploadProgress.
     */
    @BindView(R.id.progress_bar)
    ProgressBar fileUploadProgress;

    @BindView(R.id.file_info_text)
    ImageView fileInfoText;

    /**
     * Cross-faded with the success card by showSuccessCard after a successful submission.
     */
    @BindView(R.id.active_info_layout)
    RelativeLayout worksheetActiveLayout;

    @BindView(R.id.success_card)
    NestedScrollView worksheetSuccessCard;

    /**
     * Wraps the base context with ViewPump so its interceptors apply to views inflated by this
     * activity.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Called by AddNewFileFragmentDialog once the user confirms a file. The comment text read here
     * is what UploadFileTask uses to compute its status field.
     */
    @Override
    public void onFileSelected(FileObject file) {
        new UploadFileTask(file, commentBox.getText().toString()).execute();
    }

    /**
     * Turns a gallery pick (201) or a camera capture (202) into a local File and passes it to
     * validateAndAddFile. Both branches require RESULT_OK, so cancelled picks and captures are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 201 && resultCode == RESULT_OK) {

            // A URI with an authority has its bytes copied into a cache file by
            // getFilePathFromUri. A null result means the copy was not made, so the raw URI path
            // is tried instead.
            Uri uri = data.getData();
            String imagePath = getFilePathFromUri(uri);
            Log.d("FilePath", "" + imagePath);

            if (imagePath == null) {
                imagePath = uri.getPath();
            }

            validateAndAddFile(new File(imagePath));
        }
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            // captureFile holds the path chosen before launch; a length of zero means the camera
            // wrote nothing into it.
            Uri fileUri = Uri.fromFile(captureFile);
            if (captureFile.length() == 0L) {
                String imagePath = getFilePathFromUri(fileUri);

                if (imagePath == null) {
                    imagePath = fileUri.getPath();
                }
                // If the resolved file is still empty, the zero-length check in validateAndAddFile
                // shows the upload error dialog instead of adding it.
                validateAndAddFile(new File(imagePath));
            } else {
                validateAndAddFile(captureFile);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // During or after a final submission, back does not return to the previous screen. It
        // opens HomeActivity with CLEAR_TOP, which drops the activities above an existing home
        // instance, and finishes this one.
        if (isSubmitting) {
            Intent backIntent = new Intent(this, HomeActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every bound view given this listener in onCreate, matched by object
        // identity.
        if (view == back) {
            onBackPressed();
        } else if (view == mFileAttachment) {
            PopupMenu popupMenu = new PopupMenu(this, mFileAttachment);
            popupMenu.setOnMenuItemClickListener(pickerMenuListener);
            popupMenu.inflate(R.menu.picture_chooser_menu);
            popupMenu.show();
        } else if (view == fileInfoText) {
            AppUtils.showInfoDialog(R.string.picture_alert, this);
        } else if (view == submitView) {
            // Submitting needs a comment or at least one attachment. The flag is raised before the
            // task starts because the task reads it to build the submit parameter and to choose
            // its success path.
            if (TextUtils.isEmpty(commentBox.getText().toString()) && attachedFiles.size() == 0) {
                AppUtils.showInfoDialog(R.string.empty_alert, this);
            } else {
                isSubmitting = true;
                new SaveSubmissionTask(commentBox.getText().toString().trim()).execute();
            }
        } else if (view == resetView) {
            // With both the comment and the list empty there is nothing to reset, so only a dialog
            // appears. Otherwise the server draft is deleted, and the local state is cleared once
            // that succeeds.
            if (TextUtils.isEmpty(commentBox.getText().toString()) && attachedFiles.size() == 0) {
                AppUtils.showInfoDialog(R.string.reset_alert, this);
            } else {
                new DeleteDraftTask().execute();
            }
        } else if (view == okay) {
            // The success card's button leaves the same way back does after submitting.
            Intent backIntent = new Intent(this, HomeActivity.class);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
            finish();
        } else if (view == cardMainContentLayout) {
            // Tapping the card toggles the commonView section between shown and hidden.
            if (commonView.getVisibility() == View.VISIBLE) {
                commonView.setVisibility(View.GONE);
            } else {

                commonView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture path so a camera result can still find its file after the
        // activity is recreated.
        if (captureFile != null) {
            outState.putString("captureFile", captureFile.getPath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The worksheet must be parsed before setupViews reads its title, and
        // ButterKnife.bind must run before any bound view gets a listener, since those fields are
        // null until then.
        super.onCreate(savedInstanceState);
        // Restores the path written in onSaveInstanceState, so a request-202 result after
        // recreation still points to the photo file.
        if (savedInstanceState != null && savedInstanceState.getString("captureFile") != null) {
            captureFile = new File(savedInstanceState.getString("captureFile"));
        }

        loadWorksheetDetails();

        setContentView(R.layout.activity_worksheet_submissions_layout);

        ButterKnife.bind(this);

        back.setOnClickListener(this);
        mFileAttachment.setOnClickListener(this);
        fileInfoText.setOnClickListener(this);
        submitView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        okay.setOnClickListener(this);
        cardMainContentLayout.setOnClickListener(this);

        setupViews();

        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        AppUtils.sendAnalyticsScreen("worksheetsubmission");
        EventLogger.logEvent("worksheetsubmission");

        // The text watcher is added before the saved text is restored below. Restoring a non-empty
        // draft therefore runs afterTextChanged, which shows the save button in place of the
        // indicator.
        commentBox = findViewById(R.id.student_comment_box);
        commentBox.setScroller(new Scroller(this));
        commentBox.setVerticalScrollBarEnabled(false);
        commentBox.setMovementMethod(new ScrollingMovementMethod());
        commentBox.setRawInputType(InputType.TYPE_CLASS_TEXT);
        commentBox.addTextChangedListener(this);
        commentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentBox.requestFocus();
                AppUtils.showKeyboard(WorksheetSubmissionActivity.this, commentBox);
            }
        });

        // Everything below is skipped without a submission record: the saved text is not restored
        // and the save button gets no click handler.
        if (worksheetDetails.getWorksheetSubmissions() == null) {
            return;
        }

        if (worksheetDetails.getWorksheetSubmissions().getSubmittedText() != null) {
            commentBox.setText(worksheetDetails.getWorksheetSubmissions().getSubmittedText());
            // Moves the cursor to the end of the restored text so typing continues after it.
            commentBox.setSelection(commentBox.getText().length());
        }

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A draft save needs text; unlike the submit button, attachments alone are not
                // enough here.
                if (TextUtils.isEmpty(commentBox.getText().toString())) {
                    AppUtils.showInfoDialog(R.string.empty_alert,
                            WorksheetSubmissionActivity.this);
                } else {
                    // Clearing the flag makes a successful task broadcast a detail update and show
                    // a toast instead of the success card. The save button is swapped for the
                    // indicator at once, and the next edit swaps them back through
                    // afterTextChanged.
                    isSubmitting = false;
                    new SaveSubmissionTask(commentBox.getText().toString().trim()).execute();
                    AppUtils.hideKeyboard(WorksheetSubmissionActivity.this, view);
                    indicatorView.setVisibility(View.VISIBLE);
                    saveView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Gson maps the intent's JSON string onto WorksheetDetails. Without a submission record the
     * attachment list stays empty; otherwise it starts with the record's files, if there are any.
     */
    private void loadWorksheetDetails() {

        String worksheetDetailJson = getIntent().getStringExtra("worksheetDetail");

        worksheetDetails = new Gson().fromJson(worksheetDetailJson, WorksheetDetails.class);

        if (worksheetDetails.getWorksheetSubmissions() == null) {
            return;
        }

        if (worksheetDetails.getWorksheetSubmissions().getSubmissionFileList() != null) {
            attachedFiles.addAll(worksheetDetails.getWorksheetSubmissions().getSubmissionFileList());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Repeats the gallery or camera launch once the user answers a permission prompt. A
        // denial, or an empty result array from an interrupted request, shows the
        // insufficient-permissions dialog instead.
        switch (requestCode) {

            // storage permission
            case 104: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, 201);

                } else {
                    // The dialog's close action does nothing, so dismissing it just leaves the
                    // screen as it was.
                    Runnable closeAction = new Runnable() {
                        @Override
                        public void run() {

                        }
                    };

                    AppUtils.showMessageResDialog(R.string.insufficient_permissions,
                            closeAction,
                            WorksheetSubmissionActivity.this);
                }
                break;
            }
            // camera permission
            case 103: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent takePictureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                        File photoFile;
                        // Create the File where the photo should go
                        try {
                            photoFile = AppUtils.createImageFile();
                            // Kept in the field for the same reason as in the menu listener:
                            // captureFile is read when request 202 returns.
                            captureFile = photoFile;
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            AppUtils.showInfoDialog(R.string.something_went_wrong,
                                    WorksheetSubmissionActivity.this);
                            return;
                        }
                        // Continue only if the File was successfully created
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri photoURI = FileProvider.getUriForFile(WorksheetSubmissionActivity.this,
                                    App.getInstance()
                                            .getApplicationContext()
                                            .getPackageName() + ".provider",
                                    captureFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        }
                        startActivityForResult(takePictureIntent, 202);
                    } else {
                        AppUtils.showInfoDialog(R.string.camera_app_not_found,
                                WorksheetSubmissionActivity.this);
                    }
                } else {
                    Runnable closeAction = new Runnable() {
                        @Override
                        public void run() {

                        }
                    };

                    AppUtils.showMessageResDialog(R.string.insufficient_permissions,
                            closeAction,
                            WorksheetSubmissionActivity.this);
                }
                break;
            }
        }
    }

    // Task results: 1 success, 2 no network, 3 server error, 4 unauthorized, 5 forbidden, 7 other failure.
    @SuppressLint("StaticFieldLeak")
    private class SaveSubmissionTask extends AsyncTask<Void, Void, Integer> {

        /**
         * The comment as trimmed by the caller. HttpUrl encodes it into the query string, while
         * only an empty JSON object is posted as the body.
         */
        private String commentText;

        SaveSubmissionTask(String commentText) {
            this.commentText = commentText;
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Checked before the request is built, so an offline device gets code 2 without any
            // network attempt.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            HttpUrl url = HttpUrl.parse("https://assessment.learning-portal.example/api/worksheet/saveMyAssignment");
            // isSubmitting is read here on the background thread and becomes the text true or
            // false for submitFlag.
            url = url
                    .newBuilder()
                    .addQueryParameter("testID", String.valueOf(worksheetDetails.getTestId()))
                    .addQueryParameter("submitFlag", String.valueOf(isSubmitting))
                    .addQueryParameter("submitText", String.valueOf(commentText))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build();

            Response response = null;
            try {
                // execute() blocks this background thread until the response arrives. An
                // IOException falls through to code 7, as does any status not matched below; a
                // 404, for example, also gives 7.
                response = App.getInstance().getOkHttpClient().newCall(request).execute();
                // Only the status is read, so the body is released at once.
                response.close();
                if (response.isSuccessful()) {
                    return 1;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 500 ||
                        response.code() == 503) {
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

            // Hidden first, so every outcome, including the login redirect, leaves no spinner
            // behind.
            progress.setVisibility(View.GONE);

            // Each failure code maps to its own status dialog number (2 to 1, 7 to 4, 3 to 2, 5 to
            // 3) and stops there. Code 4 opens LoginActivity and finishes this activity, then
            // passes the success check below without matching it.
            if (2 == result) {
                AppUtils.showStatusDialog(1,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (7 == result) {
                AppUtils.showStatusDialog(4,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (3 == result) {
                AppUtils.showStatusDialog(2,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (5 == result) {
                AppUtils.showStatusDialog(3,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (4 == result) {
                Intent intent = new Intent(WorksheetSubmissionActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            if (1 == result) {
                // A final submission hides back navigation and the form, tells other screens to
                // reload through two local broadcasts, and fades in the success card. Its okay
                // button, or back, then leads home.
                if (isSubmitting) {
                    AppUtils.sendAnalyticsScreen("worksheetcomplete");
                    EventLogger.logEvent("worksheetcomplete");
                    Intent dashboardUpdateIntent = new Intent("WorksheetDashboardUpdate");
                    LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(dashboardUpdateIntent);
                    Intent upcomingIntent = new Intent("Reload_upcoming_Assignments");
                    LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(upcomingIntent);
                    back.setVisibility(View.GONE);
                    submissionHolder.setVisibility(View.GONE);
                    showSuccessCard(true);
                } else {
                    // A draft save keeps the form open and only broadcasts a detail update.
                    Intent intent = new Intent("WorksheetDetailUpdate");
                    LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(intent);
                    AppUtils.showToastOnUiThread(WorksheetSubmissionActivity.this,
                            getString(R.string.comment_saved));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the attachment named by selectedFileName on the server, then removes the list entry
     * at selectedFilePosition. The adapter's remove button sets both fields right before execute.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteFileTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {

            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            HttpUrl url = HttpUrl.parse("https://assessment.learning-portal.example/api/worksheet/deleteStudentWorksheetFile");
            url = url
                    .newBuilder()
                    .addQueryParameter("testID", String.valueOf(worksheetDetails.getTestId()))
                    .addQueryParameter("deletedFile", String.valueOf(selectedFileName))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build();

            Response response = null;
            try {
                response = App.getInstance().getOkHttpClient().newCall(request).execute();
                response.close();
                if (response.isSuccessful()) {
                    return 1;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 500 ||
                        response.code() == 503) {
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

            // Brings back the attachment icon that onPreExecute replaced with the spinner,
            // whatever the outcome.
            showUploadProgress(false);

            if (2 == result) {
                AppUtils.showStatusDialog(1,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (3 == result) {
                AppUtils.showStatusDialog(2,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (7 == result) {
                AppUtils.showStatusDialog(4,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (5 == result) {
                AppUtils.showStatusDialog(3,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (4 == result) {
                Intent intent = new Intent(WorksheetSubmissionActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            if (1 == result) {
                Intent intent = new Intent("WorksheetDetailUpdate");
                LocalBroadcastManager.getInstance(App.getInstance())
                        .sendBroadcast(intent);
                // Removal uses the stored index, then notifyItemRangeChanged rebinds the rows from
                // that index on, so their count labels and captured positions move down. For
                // example, removing index 1 of three files leaves two rows labelled 1 and 2.
                attachedFiles.remove(selectedFilePosition);
                attachmentAdapter.notifyItemRemoved(selectedFilePosition);
                attachmentAdapter.notifyItemRangeChanged(selectedFilePosition,
                        attachedFiles.size());
            }
        }

        @Override
        protected void onPreExecute() {
            showUploadProgress(true);
        }
    }

    /**
     * Deletes the whole server-side draft for this test. On success the local attachments and the
     * comment are cleared as well.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteDraftTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {

            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            HttpUrl url = HttpUrl.parse("https://assessment.learning-portal.example/api/worksheet/deleteStudentWorksheetDraft");
            url = url
                    .newBuilder()
                    .addQueryParameter("testID", String.valueOf(worksheetDetails.getTestId()))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build();

            Response response = null;
            try {
                response = App.getInstance().getOkHttpClient().newCall(request).execute();
                response.close();
                if (response.isSuccessful()) {
                    return 1;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 500 ||
                        response.code() == 503) {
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

            // Uses the same top progress bar as SaveSubmissionTask, not the attachment spinner.
            progress.setVisibility(View.GONE);

            if (2 == result) {
                AppUtils.showStatusDialog(1,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (7 == result) {
                AppUtils.showStatusDialog(4,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (3 == result) {
                AppUtils.showStatusDialog(2,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (5 == result) {
                AppUtils.showStatusDialog(3,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (4 == result) {
                Intent intent = new Intent(WorksheetSubmissionActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            if (1 == result) {
                AppUtils.showToastOnUiThread(WorksheetSubmissionActivity.this,
                        getString(R.string.reset_success));

                Intent intent = new Intent("WorksheetDetailUpdate");
                LocalBroadcastManager.getInstance(App.getInstance())
                        .sendBroadcast(intent);

                attachedFiles.clear();
                attachmentAdapter.notifyDataSetChanged();

                // Clearing the text goes through afterTextChanged, which hides the save button and
                // shows the indicator again. An already empty box is left alone.
                if (!TextUtils.isEmpty(commentBox.getText().toString())) {
                    commentBox.setText("");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads one picked image as multipart form data. The list gains the file only after the
     * server accepts it, so a failed upload leaves the attachments unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadFileTask extends AsyncTask<Void, Void, Integer> {

        private FileObject file;
        private String comment;

        UploadFileTask(FileObject file, String comment) {
            this.file = file;
            this.comment = comment;
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            // 1 while there is neither a comment nor an attachment yet, otherwise 2
            int currentStatus = 2;

            // With an empty comment and no listed files, the first upload sends 1; with a comment,
            // or once one file is listed, it sends 2. The file being uploaded is not yet in
            // attachedFiles, since onPostExecute adds it.
            if (TextUtils.isEmpty(comment) && attachedFiles.size() == 0) {
                currentStatus = 1;
            }

            // The file part streams its bytes from the stored path when the request is written.
            // The size field carries the whole-kilobyte figure computed in validateAndAddFile.
            MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uploadfiles",
                            file.getFileName(),
                            RequestBody.create(MediaType.parse("jpg/png"), new File(file.getFilePath())))
                    .addFormDataPart("testID", String.valueOf(worksheetDetails.getTestId()))
                    .addFormDataPart("sizeInKb", String.valueOf(file.getFileSize()))
                    .addFormDataPart("currentStatus", String.valueOf(currentStatus));

            MultipartBody requestBody = requestBuilder.build();

            Log.d("uploadRequest", "" + requestBody);

            Request request = new Request.Builder()
                    .url("https://assessment.learning-portal.example/api/worksheet/uploadStudentWorksheetFile")
                    .post(requestBody)
                    .build();

            Response response = null;
            try {
                response = App.getInstance().getOkHttpClient().newCall(request).execute();
                response.close();
                if (response.isSuccessful()) {
                    return 1;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 500 ||
                        response.code() == 503) {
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

            // Swaps the spinner back for the attachment icon before any result handling.
            showUploadProgress(false);

            if (2 == result) {
                AppUtils.showStatusDialog(1,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (3 == result) {
                AppUtils.showStatusDialog(2,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (7 == result) {
                AppUtils.showStatusDialog(4,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (5 == result) {
                AppUtils.showStatusDialog(3,
                        WorksheetSubmissionActivity.this);
                return;
            } else if (4 == result) {
                Intent intent = new Intent(WorksheetSubmissionActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            if (1 == result) {
                Intent intent = new Intent("WorksheetDetailUpdate");
                LocalBroadcastManager.getInstance(App.getInstance())
                        .sendBroadcast(intent);
                // Adds the confirmed file and redraws the whole list, which also refreshes every
                // count label.
                attachedFiles.add(file);
                attachmentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            showUploadProgress(true);
        }
    }

    /**
     * Copies the stream into one fixed cache file name, so each call replaces the previous copy,
     * and returns that file; a null stream gives null. Only the bytes each read returns are
     * written, so the last short chunk adds no padding.
     */
    private File copyStreamToFile(InputStream inputStream) throws IOException {
        File resultFile = null, outputDir;

        if (inputStream != null) {
            byte[] buffer = new byte[8192];
            int count;

            outputDir = getExternalCacheDir(); // context being the Activity pointer
            resultFile = new File(outputDir, "tempFile.jpg");
            OutputStream out = new FileOutputStream(resultFile);

            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Errors on close are only logged, since the data was already flushed.
            out.flush();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resultFile;
    }

    /**
     * Returns the path of a cache copy of the URI's content. It returns null when the URI has no
     * authority or opening or copying throws, and the callers then fall back to uri.getPath().
     */
    public String getFilePathFromUri(Uri uri) {
        String filePath = null;
        if (uri.getAuthority() != null) {
            InputStream is = null;
            try {
                is = getContentResolver().openInputStream(uri);
                File file = copyStreamToFile(is);
                filePath = file.getPath();
            } catch (IOException e) {
                // the caller falls back to the uri path
            } finally {
                // The source stream is closed here whatever happened, because copyStreamToFile
                // closes only its output.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Checks a local image before asking the user to confirm it. Null is ignored, zero bytes shows
     * the upload error, and AppUtils decides whether the byte size is allowed. An allowed file is
     * wrapped in a FileObject and shown in a dialog that receives the current list and calls
     * onFileSelected on confirmation.
     */
    private void validateAndAddFile(File file) {

        if (file == null) {
            return;
        }

        long fileSize = file.length();

        if (fileSize == 0) {
            AppUtils.showInfoDialog(R.string.file_upload_error,
                    WorksheetSubmissionActivity.this);
            return;
        }

        if (AppUtils.isFileSizeAllowed(fileSize)) {
            FileObject fileObject = new FileObject();
            fileObject.setFileName(file.getName());
            fileObject.setFile(file);
            fileObject.setFilePath(file.getAbsolutePath());
            // Size is kept in whole kilobytes by integer division: 250,000 bytes becomes 244, and
            // anything under 1024 bytes becomes 0.
            fileObject.setFileSize(fileSize / 1024);
            AddNewFileFragmentDialog dialog = AddNewFileFragmentDialog
                    .newInstance(fileObject, attachedFiles);
            dialog.setListener(this);
            // Not cancelable, so back presses and outside taps do not dismiss the dialog.
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "AddNewStudentFragmentDialog");
        } else {
            AppUtils.showInfoDialog(R.string.file_size_exceed,
                    WorksheetSubmissionActivity.this);
        }
    }

    /**
     * Swaps the attachment icon for the small spinner while a file task runs, and back again
     * afterwards. Visibility is set at once and again when each fade ends, so the views settle in
     * the requested state.
     */
    private void showUploadProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mFileAttachment.setVisibility(show ? View.GONE : View.VISIBLE);
        mFileAttachment.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFileAttachment.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        fileUploadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        fileUploadProgress.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fileUploadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shows the worksheet title and attaches the vertical list. The adapter reads attachedFiles
     * directly, so files loaded from the intent appear on first layout.
     */
    private void setupViews() {
        title.setText(worksheetDetails.getTestDetails().getTitle());

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(WorksheetSubmissionActivity.this,
                        LinearLayoutManager.VERTICAL,
                        false);
        attachmentListView.setLayoutManager(layoutManager);
        attachmentAdapter = new AttachmentAdapter();
        attachmentListView.setAdapter(attachmentAdapter);
    }

    /**
     * Fades the active form out and the success card in, or the reverse for false. INVISIBLE
     * rather than GONE keeps both views in the layout, so nothing shifts while they cross-fade.
     */
    private void showSuccessCard(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        worksheetActiveLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        worksheetActiveLayout.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                worksheetActiveLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }
        });

        worksheetSuccessCard.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        worksheetSuccessCard.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                worksheetSuccessCard.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Any text in the comment box hides the indicator and shows the save button; an empty box does
     * the reverse.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        int size = 0;
        String s = null;

        if (!TextUtils.isEmpty(editable.toString())) {
            s = editable.toString();
            size = s.length();
        }

        if (editable == commentBox.getEditableText()) {
            if (size >= 1) {
                indicatorView.setVisibility(View.GONE);
                saveView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                saveView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists attachedFiles in order with a one-based number and a remove button. It keeps no copy
     * of the list, so whoever changes the list must notify it.
     */
    private class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

        class AttachmentViewHolder extends RecyclerView.ViewHolder {

            TextView fileLabel, countView;
            ImageView removeButton;

            public AttachmentViewHolder(View itemView) {
                super(itemView);

                fileLabel = itemView.findViewById(R.id.file_label);
                removeButton = itemView.findViewById(R.id.remove_item);
                countView = itemView.findViewById(R.id.count);
            }
        }

        @Override
        public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.upload_file_attachment_layout, parent, false);
            return new AttachmentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AttachmentViewHolder holder,
                                     @SuppressLint("RecyclerView") final int position) {

            holder.fileLabel.setText(attachedFiles.get(position).getFileName());
            // position + 1 gives the visible numbering, so the third file shows 3.
            holder.countView.setText(String.valueOf(position + 1));
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Files of a submission already marked SUBMITTED cannot be removed, so the tap
                    // does nothing.
                    if (worksheetDetails.getWorksheetSubmissions() != null
                            && worksheetDetails.getWorksheetSubmissions().getStatus() == WorksheetSubmissions.SUBMITTED) {
                        return;
                    }
                    // The bound position is captured in this listener. DeleteFileTask reads these
                    // fields later, so they must be set before execute.
                    selectedFileName = attachedFiles.get(position).getFileName();
                    selectedFilePosition = position;
                    new DeleteFileTask().execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so the tasks' add, remove and clear change it
            // directly.
            return attachedFiles.size();
        }
    }
}

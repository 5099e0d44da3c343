/*
 * Runs the screen where a student writes a text answer for a reading lesson, attaches images from
 * the camera or the gallery, and then saves a draft, submits, or resets the work. The lesson
 * arrives as JSON in an intent extra, and that JSON seeds the shared attachments list, the
 * submissionId and the comment text. A picked image goes from the popup menu through
 * onActivityResult, handleSelectedFile and AddNewFileFragmentDialog to onFileSelected, which
 * starts UploadFileTask. Four AsyncTasks make blocking OkHttp calls off the main thread and turn
 * each outcome into a small integer status. On the main thread, onPostExecute shows a dialog,
 * sends a local broadcast and updates the list, or opens the login screen. The isSubmitting flag
 * must be set before SubmitReadingTask runs, because it picks a draft save or a final submit and
 * also sets how back navigation behaves.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.fragment.AddNewFileFragmentDialog;
import com.elnerix.prasso.models.FileObject;
import com.elnerix.prasso.models.Reading.ReadingLessonDetails;

import app.net.AppUtils;
import app.net.EventLogger;

import permissions.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import network.MediaTypes;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The activity is its own click listener for every bound control, its own TextWatcher for the
 * comment box, and the callback that AddNewFileFragmentDialog uses when the user confirms a file.
 */
public class ReadingSubmissionActivity extends AppCompatActivity
        implements View.OnClickListener, TextWatcher, AddNewFileFragmentDialog.FileSelectListener {

    /**
     * ButterKnife.bind in onCreate fills these fields, so they stay null until after
     * setContentView.
     */
    @BindView(R.id.left) ImageView back;
    @BindView(R.id.text) TextView title;
    @BindView(R.id.file_attachment_view) RecyclerView attachmentListView;
    @BindView(R.id.attach_btn) ImageView mFileAttachment;
    @BindView(R.id.file_upload_progress) ProgressBar fileUploadProgress;

    @BindView(R.id.submit_btn) Button submitView;
    @BindView(R.id.reset_btn) Button resetView;
    @BindView(R.id.progress) ProgressBar progress;

    @BindView(R.id.reading_active_layout) RelativeLayout readingActiveLayout;
    @BindView(R.id.reading_success_card) NestedScrollView readingSuccessCard;
    @BindView(R.id.okay) Button okay;
    @BindView(R.id.card_main_content_layout) RelativeLayout cardMainContentLayout;

    @BindView(R.id.common_success_view) LinearLayout commonView;
    @BindView(R.id.submission_holder) LinearLayout submissionHolder;

    @BindView(R.id.submit_indicator) ImageView indicatorView;
    @BindView(R.id.save_btn) TextView saveView;

    /**
     * Decoded from the "readingDetail" extra before any view exists, and read later by the tasks
     * for the homework id and the submission status.
     */
    ReadingLessonDetails lessonDetails;
    EditText commentBox;
    AttachmentAdapter attachmentAdapter;

    /**
     * Starts at the id from the submission status, or at 0 when the lesson has none.
     * UploadFileTask replaces it with the id the server returns, so later saves, resets and
     * uploads send that newer id.
     */
    long submissionId;

    /**
     * Target that the camera app writes the photo into through EXTRA_OUTPUT. Request code 202
     * reads it back, so it must be set before the camera activity is launched.
     */
    File cameraFile;
    /**
     * The remove button writes the file name and position here just before it starts
     * DeleteFileTask, which reads them in the background and again after completion.
     */
    String selectedFileName;
    int selectedFilePosition;

    /**
     * Backs the RecyclerView directly: the adapter reads its size and items, so every change to it
     * must be followed by a notify call on attachmentAdapter.
     */
    List<FileObject> attachments = new LinkedList<>();
    /**
     * True picks the final-submit state in SubmitReadingTask and sends back presses to
     * HomeActivity; false means a draft save. Only the submit button sets it to true, and it is
     * not cleared when that submit fails.
     */
    boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setupAttachmentList and the comment restore, both of which dereference
        // lessonDetails. It touches no views, so it can run before setContentView.
        loadSubmissionFromIntent();
        setContentView(R.layout.activity_reading_submission_layout);
        // Binding has to follow setContentView, or every @BindView field would stay null and the
        // listener calls below would throw.
        ButterKnife.bind(this);

        back.setOnClickListener(this);
        mFileAttachment.setOnClickListener(this);
        submitView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        okay.setOnClickListener(this);
        cardMainContentLayout.setOnClickListener(this);

        setupAttachmentList();

        // Pan mode moves the window up to keep the focused comment box above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode (WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_PAN);

        /*Send Analytics of Data*/
        AppUtils.sendAnalyticsScreen("readingsubmission");
        EventLogger.logEvent("readingsubmission");
        commentBox = findViewById(R.id.student_comment_box);
        // A Scroller together with ScrollingMovementMethod lets long text scroll inside the
        // comment box itself, while the vertical scrollbar is hidden.
        commentBox.setScroller(new Scroller(this));
        commentBox.setVerticalScrollBarEnabled(false);
        commentBox.setMovementMethod(new ScrollingMovementMethod());
        // Sets only the keyboard input class and leaves the view's other text settings untouched.
        commentBox.setRawInputType(InputType.TYPE_CLASS_TEXT );
        // The watcher is attached before any stored text is restored below, so that restore runs
        // afterTextChanged and shows the save button when the restored text is not empty.
        commentBox.addTextChangedListener(this);
        commentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentBox.requestFocus();
                AppUtils.showKeyboard(ReadingSubmissionActivity.this, commentBox);
            }
        });
        // The stored text is restored only when the lesson has a submission status.
        if (lessonDetails.getSubmissionStatus() != null && lessonDetails.getSubmissionStatus().getSubmittedText() != null) {
            commentBox.setText(lessonDetails.getSubmissionStatus().getSubmittedText());
            // Puts the cursor after the last restored character.
            commentBox.setSelection(commentBox.getText().length());
        }
        // Saving a draft needs non-empty text. Attachments alone are not enough here, unlike the
        // submit button.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils
                        .isEmpty(commentBox.getText()
                                .toString())) {
                    AppUtils.showInfoDialog(R.string.empty_alert, ReadingSubmissionActivity.this);
                } else {
                    // Clearing the flag makes SubmitReadingTask send state 2 (draft), and on
                    // success it broadcasts a detail update instead of showing the success card.
                    isSubmitting = false;
                    new SubmitReadingTask(commentBox.getText()
                            .toString()
                            .trim()).execute();
                    AppUtils.hideKeyboard(ReadingSubmissionActivity.this, view);
                    indicatorView.setVisibility(View.VISIBLE);
                    // The save control is swapped back for the indicator at once, without waiting
                    // for the task to finish. Typing again brings it back through
                    // afterTextChanged.
                    saveView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Gson returns null for a missing extra, so the "readingDetail" extra must be present;
     * lessonDetails is dereferenced on the next line.
     */
    private void loadSubmissionFromIntent() {
        String lessonData = getIntent().getStringExtra("readingDetail");
        lessonDetails = new Gson().fromJson(lessonData, ReadingLessonDetails.class);
        // With no submission status, submissionId keeps its default of 0 and the attachment list
        // starts empty.
        if(lessonDetails.getSubmissionStatus()== null)
            return;
        submissionId = lessonDetails.getSubmissionStatus().getSubmissionId();
        if(lessonDetails.getSubmissionStatus().getSubmittedFilesDet()!= null) {
            // Files submitted earlier are preloaded, so they count toward the five-file limit and
            // appear in the list.
            attachments.addAll(lessonDetails.getSubmissionStatus().getSubmittedFilesDet());
        }
    }

    /**
     * Copies the stream into a single fixed cache file in 8192-byte chunks. Each call replaces the
     * previous copy at the same path. A null stream gives null.
     */
    private File copyStreamToTempFile(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            File photoFile = new File(getExternalCacheDir(), "tempFile.jpg");
            OutputStream outputStream = new FileOutputStream(photoFile);
            int read;

            // read returns how many bytes it filled, or -1 at the end, so only that many bytes are
            // written. For example, a 20000-byte stream is written as 8192, 8192 and then 3616
            // bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return photoFile;
        }
        return null;
    }

    /**
     * Checks a picked file before it becomes an attachment: null is ignored, empty files show an
     * error, and files that AppUtils.isFileSizeAllowed rejects show a size error.
     */
    private void handleSelectedFile(File file) {
        if (file == null)
            return;
        long fileSize = file.length();
        if (fileSize == 0) {
            AppUtils.showInfoDialog(R.string.file_upload_error, this);
            return;
        }
        if (AppUtils.isFileSizeAllowed(fileSize)) {
            FileObject fileObject = new FileObject();
            fileObject.setFileName(file.getName());
            fileObject.setFile(file);
            fileObject.setFilePath(file.getAbsolutePath());
            // The size is stored in whole kilobytes, with integer division dropping the remainder:
            // 1500000 bytes becomes 1464.
            fileObject.setFileSize(fileSize / 1024);
            Log.d("SelectedPath", file.getAbsolutePath());

            // The dialog gets the current attachments along with the new file. Confirming it calls
            // onFileSelected, which uploads the file; the file is added to the list only after a
            // successful upload.
            AddNewFileFragmentDialog addNewFileFragmentDialog = AddNewFileFragmentDialog
                    .newInstance(fileObject, attachments);
            addNewFileFragmentDialog.setListener(this);
            // The dialog cannot be cancelled, so it is closed only through its own controls.
            addNewFileFragmentDialog.setCancelable(false);
            addNewFileFragmentDialog.show(getSupportFragmentManager(), "AddNewStudentFragmentDialog");
            return;
        } else {
            AppUtils.showInfoDialog(R.string.file_size_exceed, this);
        }
    }

    /**
     * Besides building the list, this sets the screen title from the lesson, so lessonDetails must
     * already be loaded.
     */
    private void setupAttachmentList() {
        title.setText(lessonDetails.getTitle());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        attachmentListView.setLayoutManager(layoutManager);
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentListView.setAdapter(attachmentAdapter);
    }

    /**
     * Cross-fades the attach icon and the upload spinner, so the user cannot start another pick
     * while an upload or delete is running. The same visibility is set at the start and again when
     * the animation ends, so the final state holds even if alpha was changed mid-animation.
     */
    private void showFileUploadProgress(boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mFileAttachment.setVisibility(show ? View.GONE : View.VISIBLE);
        mFileAttachment.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mFileAttachment.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

        fileUploadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        fileUploadProgress.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fileUploadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void showSuccessCard(boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // INVISIBLE rather than GONE keeps both layouts in the hierarchy at full size while they
        // cross-fade between the editor and the success card.
        readingActiveLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        readingActiveLayout.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        readingActiveLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    }
                });

        readingSuccessCard.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        readingSuccessCard.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        readingSuccessCard.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    }
                });
    }

    /**
     * Copies the content behind the given URI into a temporary file.
     *
     * @param uri content URI of the selected file.
     * @return path of the temporary copy, or null if it could not be made.
     */
    public String resolveUriToPath(Uri uri) {
        // Returns null when the URI has no authority. The caller then falls back to uri.getPath().
        String path = null;
        String authority = uri.getAuthority();
        if (authority != null) {
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
                // The returned path points at the shared temp copy in the external cache, not at
                // the original content.
                path = copyStreamToTempFile(inputStream).getPath();
            } catch (IOException e) {
                Log.e("FileUriError", e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        // The input stream is closed in finally, whether the copy succeeded or
                        // threw.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return path;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the context wrapped by ViewPumpContextWrapper is in
        // place before any view or string is loaded.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Called by AddNewFileFragmentDialog once the user confirms the file; the upload runs in the
     * background.
     */
    @Override
    public void onFileSelected(FileObject fileObject) {
        new UploadFileTask(fileObject, commentBox.getText().toString()).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 201 is the request code that both gallery launches in this class use.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String selectedImagePath = resolveUriToPath(uri);

            if (selectedImagePath == null) {
                // Throws if the result carried no URI, before the path fallback is tried.
                Objects.requireNonNull(uri);
                selectedImagePath = uri.getPath();
            }
            Log.d("SelectedFilePath", selectedImagePath);
            handleSelectedFile(new File(selectedImagePath));
        }

        // 202 is the camera request code. The photo is already in cameraFile, so the returned
        // intent is not read.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            Uri uri = Uri.fromFile(cameraFile);
            handleSelectedFile(cameraFile);
        }
    }

    @Override
    public void onBackPressed() {
        // After a submit has been started, back does not return to the previous screen: it clears
        // back to HomeActivity and finishes this one.
        if(isSubmitting)
        {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();

        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == back) {
            onBackPressed();
        } else if (view == mFileAttachment) {
            PopupMenu popupMenu = new PopupMenu(this, mFileAttachment);
            popupMenu.setOnMenuItemClickListener(attachMenuListener);
            popupMenu.inflate(R.menu.picture_chooser_menu);
            popupMenu.show();
        } else if (view == submitView) {
            // Submitting needs text or at least one attachment. Either one alone is enough.
            if (TextUtils.isEmpty(commentBox.getText().toString())
                    && attachments.size() == 0) {
                AppUtils.showInfoDialog(R.string.empty_alert, this);
            } else {
                // Set before execute, because doInBackground reads it to choose state 3 (final
                // submit).
                isSubmitting = true;
                new SubmitReadingTask(commentBox.getText().toString().trim()).execute();
            }
        } else if (view == resetView) {
            // Reset runs only when there is something to clear. Otherwise it shows an alert and
            // makes no request.
            if (TextUtils.isEmpty(commentBox.getText().toString())
                    && attachments.size() == 0) {
                AppUtils.showInfoDialog(R.string.reset_alert, this);
            } else {
                new ResetDraftTask().execute();
            }
        } else if(view == okay) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        } else if(view == cardMainContentLayout) {
            if(commonView.getVisibility() == View.VISIBLE) {
                commonView.setVisibility(View.GONE);
            } else {
                commonView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the camera and gallery choices from the attach popup. The click is always consumed
     * by returning true, even when nothing is launched.
     */
    PopupMenu.OnMenuItemClickListener attachMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            // The limit is checked before the permission check, so at five attachments (including
            // preloaded ones) neither the camera nor the gallery opens.
            if (attachments.size() >= 5) {
                AppUtils.showInfoDialog(R.string.file_limit_exceed, ReadingSubmissionActivity.this);
                return true;
            }

            if (menuItem.getItemId() == R.id.from_camera) {
                // When the check fails nothing is launched here. The 103 and 104 branches of
                // onRequestPermissionsResult repeat the camera and gallery launches once
                // permission is granted.
                if (!PermissionHelper.checkCameraPermission(ReadingSubmissionActivity.this))
                    return true;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent

                if (takePictureIntent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                    try {
                        cameraFile = AppUtils.createImageFile();
                    } catch (IOException ex) {
                        AppUtils.showInfoDialog(R.string.something_went_wrong, ReadingSubmissionActivity.this);
                        return true;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(ReadingSubmissionActivity.this,
                                App.getInstance().getApplicationContext().getPackageName() + ".provider",
                                cameraFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } else {
                        Uri photoURI = Uri.fromFile(cameraFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }
                    startActivityForResult(takePictureIntent, 202);
                }else
                    AppUtils.showInfoDialog(R.string.camera_app_not_found, ReadingSubmissionActivity.this);
            } else if (menuItem.getItemId() == R.id.from_gallery) {
                // The gallery needs its own permission check. On success it launches the image
                // picker with request code 201.
                if (!PermissionHelper.checkGalleryPermission(ReadingSubmissionActivity.this))
                    return true;
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 201);
            }
            return true;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // The 103 branch repeats the camera launch from attachMenuListener and stores the new file
        // in cameraFile before starting the capture.
        if (requestCode == 103) {
            // grantResults can be empty when the permission request was interrupted, so the length
            // is checked before index 0 is read.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(App.getInstance().getPackageManager()) != null) {
                    File photoFile;
                    try {
                        photoFile = AppUtils.createImageFile();
                        cameraFile = photoFile;
                    } catch (IOException ex) {
                        AppUtils.showInfoDialog(R.string.something_went_wrong, ReadingSubmissionActivity.this);
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(ReadingSubmissionActivity.this,
                                App.getInstance().getApplicationContext().getPackageName() + ".provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } else {
                        Uri photoURI = Uri.fromFile(photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }

                    startActivityForResult(takePictureIntent, 202);
                }else
                    AppUtils.showInfoDialog(R.string.camera_app_not_found, ReadingSubmissionActivity.this);
            } else {
                // A denial shows a message whose callback does nothing.
                AppUtils.showMessageResDialog(R.string.insufficient_permissions, new Runnable() {
                    @Override
                    public void run() {

                    }
                },ReadingSubmissionActivity.this);
            }
        }else if (requestCode == 104) {

            // The 104 branch opens the gallery picker once the permission has been granted.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 201);
            }
            else {
                AppUtils.showMessageResDialog(R.string.insufficient_permissions, new Runnable() {
                    @Override
                    public void run() {

                    }
                },ReadingSubmissionActivity.this);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Works out whether the comment box is empty after each edit; any text at all counts as
        // length 1 or more.
        int length = TextUtils.isEmpty(s.toString()) ? 0 : s.toString().length();
        // Only edits to the comment box change the indicator and the save control. Non-empty text
        // shows save; empty text brings the indicator back.
        if (s == commentBox.getEditableText()) {
            if (length >= 1) {
                indicatorView.setVisibility(View.GONE);
                saveView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
                saveView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Has no list of its own. It reads the activity's attachments field on every call, so the
     * activity's notify calls keep it in step.
     */
    private class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

        AttachmentAdapter(Context ctx) {
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") final int listViewPosition) {

            viewHolder.fileLabel.setText(attachments.get(listViewPosition).getFileName());
            // Shows a 1-based number: the item at position 0 is labelled "1".
            viewHolder.countView.setText(String.valueOf(listViewPosition + 1));
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Files cannot be removed once the submission status equals SUBMITTED. The tap
                    // is ignored and no request is sent.
                    if(lessonDetails.getSubmissionStatus() != null && lessonDetails.getSubmissionStatus().getSubmissionStatus() == ReadingLessonDetails.SUBMITTED)
                        return;
                    // The position is fixed when the row is bound. DeleteFileTask's range-change
                    // notify rebinds the later rows so their stored positions stay correct after a
                    // removal.
                    selectedFileName = attachments.get(listViewPosition).getFileName();
                    selectedFilePosition = listViewPosition;
                    new DeleteFileTask().execute();
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.upload_file_attachment_layout, parent, false);
            return new AttachmentAdapter.ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView fileLabel;
            TextView countView;
            ImageView removeButton;

            public ViewHolder(View itemView) {
                super(itemView);
                fileLabel = itemView.findViewById(R.id.file_label);
                removeButton = itemView.findViewById(R.id.remove_item);
                countView = itemView.findViewById(R.id.count);
            }
        }
    }

    /**
     * Uploads one confirmed file as multipart form data, together with the homework and submission
     * ids. The file is appended to the list only when the server accepts it.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadFileTask extends AsyncTask<Void, Void, Integer> {

        private FileObject fileObject;

        /**
         * The comment text is not stored or sent; only the file object is kept, and it is logged
         * as JSON.
         */
        UploadFileTask(FileObject fileObject, String commentText) {
            this.fileObject = fileObject;
            Log.d("UploadStudentAttachmentTask", new Gson().toJson(fileObject));

        }

        @Override
        protected void onPreExecute() {
            showFileUploadProgress(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Every task returns 2 when there is no network, before building any request.
            if (!AppUtils.isNetworkConnected(App.getInstance()))
                return 2;

            // The file part is read from getFilePath, so the path must still point at a readable
            // file when the task runs.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("files", fileObject.getFileName(),
                            RequestBody.create(
                                    MediaType.parse("jpg/png"), new File(fileObject.getFilePath())))
                    .addFormDataPart("homeworkId", String.valueOf(lessonDetails.getHomeworkId()))
                    .addFormDataPart("submissionId", String.valueOf(submissionId))
                    .build();
            Request request = new Request.Builder()
                    .url("https://lesson.school.example/api/lesson/uploadFile")
                    .post(requestBody)
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    JsonParser parser = new JsonParser();
                    JsonElement responseJson = parser.parse(Objects.requireNonNull(response.body()).string());
                    JsonElement submissionIdJson = responseJson.getAsJsonObject().get("submissionId");
                    // Replaces the shared submissionId on the background thread. The first upload
                    // for a lesson with no submission status sends 0, and later requests send the
                    // id the server returned here.
                    submissionId = submissionIdJson.getAsLong();
                    return 1;
                } else {
                    // Status codes: 1 success, 2 no network, 3 for HTTP 500 or 503, 4 for 401, 5
                    // for 403. Any other failure, including an IOException, falls through to 7.
                    if (response.code() == 401)
                        return 4;

                    if (response.code() == 500 ||
                            response.code() == 503)
                        return 3;

                    if (response.code() == 403)
                        return 5;
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer status) {
            showFileUploadProgress(false);
            // Each error status has its own dialog number and returns early, so only success
            // reaches the list update.
            if (2 == status) {
                AppUtils.showStatusDialog(1, ReadingSubmissionActivity.this);
                return;
            }

            if (7 == status) {
                AppUtils.showStatusDialog(4, ReadingSubmissionActivity.this);
                return;
            }

            if (3 == status) {
                AppUtils.showStatusDialog(2, ReadingSubmissionActivity.this);
                return;
            }

            if (5 == status) {
                AppUtils.showStatusDialog(3, ReadingSubmissionActivity.this);
                return;
            }

            // A 401 opens the login screen and finishes this activity. There is no return, but
            // status 4 cannot match the success branch below.
            if(4 == status) {
                Intent logoutIntent = new Intent(ReadingSubmissionActivity.this, LoginActivity.class);
                startActivity(logoutIntent);
                finish();
            }

            // On success the new file is appended and a "ReadingDetailUpdate" local broadcast is
            // sent, so receivers can refresh the lesson detail.
            if (1 == status) {
                Intent detailUpdateIntent = new Intent("ReadingDetailUpdate");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(detailUpdateIntent);
                attachments.add(fileObject);
                attachmentAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Deletes the file the remove button chose, through selectedFileName and selectedFilePosition.
     * It uses the same status codes and dialogs as UploadFileTask.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteFileTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            showFileUploadProgress(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance()))
                return 2;

            // The homework id and file name go in the query string, and the POST body is an empty
            // JSON object. A null selectedFileName would be sent as the text "null".
            HttpUrl baseUrl = HttpUrl.parse("https://lesson.school.example/api/lesson/deleteStudentReadingFile");
            Objects.requireNonNull(baseUrl);
            HttpUrl httpUrl = baseUrl
                    .newBuilder()
                    .addQueryParameter("homeworkId", String.valueOf(lessonDetails.getHomeworkId()))
                    .addQueryParameter("fileName", String.valueOf(selectedFileName)).build();

            Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    return 1;
                } else {
                    if (response.code() == 500 ||
                            response.code() == 503)
                        return 3;

                    if (response.code() == 401)
                        return 4;

                    if (response.code() == 403)
                        return 5;
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer status) {

            showFileUploadProgress(false);
            if (2 == status) {
                AppUtils.showStatusDialog(1, ReadingSubmissionActivity.this);
                return;
            }

            if (7 == status) {
                AppUtils.showStatusDialog(4, ReadingSubmissionActivity.this);
                return;
            }

            if (3 == status) {
                AppUtils.showStatusDialog(2, ReadingSubmissionActivity.this);
                return;
            }

            if (5 == status) {
                AppUtils.showStatusDialog(3, ReadingSubmissionActivity.this);
                return;
            }

            if(4 == status) {
                Intent logoutIntent = new Intent(ReadingSubmissionActivity.this, LoginActivity.class);
                startActivity(logoutIntent);
                finish();
            }

            if (1 == status) {
                Intent detailUpdateIntent = new Intent("ReadingDetailUpdate");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(detailUpdateIntent);
                // Removes the item at the position chosen when the tap happened. Any other change
                // to the list between the tap and the reply would shift which item this index
                // points to.
                attachments.remove(selectedFilePosition);
                attachmentAdapter.notifyItemRemoved(selectedFilePosition);
                // Rebinds every row from the removed position on, so their number labels and
                // stored positions move down. For example, removing index 1 of four items
                // renumbers the old items 3 and 4 as 2 and 3.
                attachmentAdapter.notifyItemRangeChanged(selectedFilePosition, attachments.size());
            }
        }
    }

    /**
     * Sends the comment text as a draft or as a final submission, depending on isSubmitting. It
     * uses the same status codes as the other tasks.
     */
    @SuppressLint("StaticFieldLeak")
    private class SubmitReadingTask extends AsyncTask<Void, Void, Integer> {

        private String submittedText;

        SubmitReadingTask(String text) {
            this.submittedText = text;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            if (!AppUtils.isNetworkConnected(App.getInstance()))
                return 2;

            // 2 saves a draft, 3 submits the reading
            int state = 2;
            // isSubmitting is read on the background thread here and again in onPostExecute, so it
            // must not change while the task is running.
            if(isSubmitting)
                state = 3;

            // The text is sent trimmed, as the callers pass it. The submissionId is the latest
            // one, which an earlier upload may have updated.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("homeworkId", String.valueOf(lessonDetails.getHomeworkId()))
                    .addFormDataPart("submissionId", String.valueOf(submissionId))
                    .addFormDataPart("submissionStatus", String.valueOf(state))
                    .addFormDataPart("submittedText", String.valueOf(this.submittedText))
                    .build();
            Request request = new Request.Builder()
                    .url("https://lesson.school.example/api/lesson/saveMyAssignment")
                    .post(requestBody)
                    .build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    return 1;
                } else {
                    if (response.code() == 500 ||
                            response.code() == 503)
                        return 3;

                    if (response.code() == 401)
                        return 4;

                    if (response.code() == 403)
                        return 5;
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer status) {
            progress.setVisibility(View.GONE);
            if (2 == status) {
                AppUtils.showStatusDialog(1, ReadingSubmissionActivity.this);
                return;
            }

            if (7 == status) {
                AppUtils.showStatusDialog(4, ReadingSubmissionActivity.this);
                return;
            }

            if (3 == status) {
                AppUtils.showStatusDialog(2, ReadingSubmissionActivity.this);
                return;
            }

            if (5 == status) {
                AppUtils.showStatusDialog(3, ReadingSubmissionActivity.this);
                return;
            }

            if(4 == status) {
                Intent logoutIntent = new Intent(ReadingSubmissionActivity.this, LoginActivity.class);
                startActivity(logoutIntent);
                finish();
            }

            if(1 == status) {
                // A final submit notifies the dashboard and the upcoming-assignments receivers,
                // logs completion, hides the back arrow and the submission controls, and shows the
                // success card. Its okay button then returns home.
                if(isSubmitting) {
                    Intent dashboardUpdateIntent = new Intent("ReadingDashboardUpdate");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(dashboardUpdateIntent);

                    Intent upcomingIntent = new Intent("Reload_upcoming_Assignments");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(upcomingIntent);
                    AppUtils.sendAnalyticsScreen("readingcomplete");
                    EventLogger.logEvent("readingcomplete");
                    back.setVisibility(View.GONE);
                    submissionHolder.setVisibility(View.GONE);
                    showSuccessCard(true);
                } else {
                    // A draft save only sends the detail update and a toast, and leaves the editor
                    // open.
                    Intent detailUpdateIntent = new Intent("ReadingDetailUpdate");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(detailUpdateIntent);
                    AppUtils.showToastOnUiThread(ReadingSubmissionActivity.this,
                            getString(R.string.comment_saved));
                }
            }

        }
    }

    /**
     * Asks the server to delete the draft for this homework and submission. On success it clears
     * the local attachments and text to match.
     */
    @SuppressLint("StaticFieldLeak")
    private class ResetDraftTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            if (!AppUtils.isNetworkConnected(App.getInstance()))
                return 2;

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("homeworkId", String.valueOf(lessonDetails.getHomeworkId()))
                    .addFormDataPart("submissionId", String.valueOf(submissionId))
                    .build();

            Request request = new Request.Builder()
                    .url("https://lesson.school.example/api/lesson/deleteStudentReadingDraft")
                    .post(requestBody)
                    .build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    return 1;
                } else {
                    if (response.code() == 500 ||
                            response.code() == 503)
                        return 3;

                    if (response.code() == 401)
                        return 4;

                    if (response.code() == 403)
                        return 5;
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer status) {
            progress.setVisibility(View.GONE);
            if (2 == status) {
                AppUtils.showStatusDialog(1, ReadingSubmissionActivity.this);
                return;
            }

            if (7 == status) {
                AppUtils.showStatusDialog(4, ReadingSubmissionActivity.this);
                return;
            }

            if (3 == status) {
                AppUtils.showStatusDialog(2, ReadingSubmissionActivity.this);
                return;
            }

            if (5 == status) {
                AppUtils.showStatusDialog(3, ReadingSubmissionActivity.this);
                return;
            }

            if(4 == status) {
                Intent logoutIntent = new Intent(ReadingSubmissionActivity.this, LoginActivity.class);
                startActivity(logoutIntent);
                finish();
            }

            if(1 == status) {
                AppUtils.showToastOnUiThread(ReadingSubmissionActivity.this,
                        getString(R.string.reset_success));

                Intent detailUpdateIntent = new Intent("ReadingDetailUpdate");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(detailUpdateIntent);
                // The list is cleared before the adapter is told, so the adapter reports zero
                // items when it rebinds.
                attachments.clear();
                attachmentAdapter.notifyDataSetChanged();
                // Clearing the text runs afterTextChanged, which hides the save control and shows
                // the indicator again.
                if(!TextUtils.isEmpty(commentBox.getText().toString())) {
                    commentBox.setText("");
                }
            }
        }
    }
}

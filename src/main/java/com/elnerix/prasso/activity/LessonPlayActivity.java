/*
 * Plays a lesson that arrives in the launching intent as JSON. On create it posts an open-lesson
 * request in the background, then, by the lesson file's extension, it shows a message card, loads
 * the returned content URL into a WebView, or downloads a doc or pdf to the external cache and
 * hands it to a viewer app. Each finished page load posts a tracking request, and finish posts a
 * close-tracking request. All tasks read the shared lesson, sourceType and lessonHomeworkId
 * fields, and later steps depend on OpenLessonTask having stored lessonOpen first.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.LessonOpen;
import com.elnerix.prasso.models.Reading.Lesson;

import app.net.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import network.MediaTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonPlayActivity extends AppCompatActivity {
	ProgressDialog progressDialog;
	/**
	 * Set from a background thread by OpenLessonTask and null until that call succeeds; finish
	 * checks it before posting close tracking.
	 */
	LessonOpen lessonOpen;
	@BindView(R.id.lesson_web_view)
	WebView lesson_web_view;
	@BindView(R.id.card_view)
	CardView message_card;
	@BindView(R.id.screenshot)
	Button screenshot;
	Lesson lesson;
	String lessonHomeworkId;
	/**
	 * Read from the "type" extra with 0 as the default; only 2000 and 2005 map to a sourceType, so
	 * any other value leaves sourceType null.
	 */
	int lessonType;
	String sourceType; // "EP" or "Lessons"

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_lesson_play);
		// Must follow setContentView, because binding looks up the three view ids in the inflated
		// layout, and every line below uses those fields.
		ButterKnife.bind(this);

		if (getIntent() != null) {
			String lessonString = getIntent().getStringExtra("lesson");
			lessonHomeworkId = getIntent().getStringExtra("lessonHomeworkId");
			lessonType = getIntent().getIntExtra("type", 0);
			lesson = new Gson().fromJson(lessonString, Lesson.class);
		}
		if (lessonType == 2000) {
			sourceType = "EP";
		} else if (lessonType == 2005) {
			sourceType = "Lessons";
		}
		lesson_web_view.getSettings().setJavaScriptEnabled(true);
		lesson_web_view.getSettings().setDefaultTextEncodingName("utf-8");
		lesson_web_view.getSettings().setAllowContentAccess(true);
		lesson_web_view.getSettings().setDomStorageEnabled(true);
		lesson_web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Started after the WebView settings are applied, so the page that loadLessonContent later
		// loads runs with JavaScript and DOM storage enabled.
		new OpenLessonTask().execute();

		screenshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Captures the WebView at its current scroll offsets, then passes the image to
				// DoodleActivity as a JPEG at quality 100 in the "byteArray" extra; a null capture
				// does nothing.
				Bitmap bitmap = AppUtils.captureWebView(lesson_web_view, lesson_web_view.getScrollX(), lesson_web_view.getScrollY());
				if (bitmap != null) {
					Intent intent = new Intent(LessonPlayActivity.this, DoodleActivity.class);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
					intent.putExtra("byteArray", bytes.toByteArray());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Runs on the UI thread, reached through OpenLessonTask.onPostExecute. It shows a
	 * non-cancelable dialog that onPageFinished dismisses, and every finished page starts a
	 * TrackLessonTask. That includes links followed inside this WebView, because
	 * shouldOverrideUrlLoading keeps them here.
	 */
	private void loadLessonContent(LessonOpen lessonOpen) {
		// Remote WebView debugging is switched on only for builds marked debuggable.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		lesson_web_view.setWebChromeClient(new WebChromeClient());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();

		lesson_web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				// Returning false lets this WebView load the link itself instead of passing it to
				// another app.
				return false;
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon ) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// The null and isShowing guards matter because onPageFinished can run more
					// than once, and the dialog is gone after the first call.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				new TrackLessonTask().execute();
				super.onPageFinished(view, url);
			}
		});
		Log.d("WebviewUrl", "" + lessonOpen.getContenturl());
		lesson_web_view.loadUrl(lessonOpen.getContenturl());
		// Hides the message card that the flash-content branch would show and reveals the WebView.
		message_card.setVisibility(View.INVISIBLE);
		lesson_web_view.setVisibility(View.VISIBLE);

	}

	@Override
	protected void attachBaseContext( Context base ) {
		// Wraps the base context so that view inflation for this activity goes through ViewPump.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
	}

	@Override
	public void finish() {
		// Also runs when DownloadLessonTask hands the file to a viewer. Close tracking is posted
		// only if the lesson was opened and mobileAndFlashContent is not "true" in any letter
		// case, so getMobileAndFlashContent must not be null here. OpenLessonTask compares the
		// same value case-sensitively.
		super.finish();
		Log.e("Finish called", "...");
		if (lessonOpen == null) {
			return;
		}
		if (!lessonOpen.getMobileAndFlashContent().toLowerCase().equals("true")) {
			new CloseLessonTrackingTask().execute();
		}


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Destroys the WebView after super.onBackPressed has finished the activity.
		lesson_web_view.destroy();
	}

	/*
	 * Task results: 1 success, 2 no network, 3 server error, 4 unauthorized,
	 * 5 forbidden, 6 retry, 7 failure.
	 * */
	@SuppressLint("StaticFieldLeak")
	private class DownloadLessonTask extends AsyncTask<Void, Void, Integer> {
		String fileUrl;
		String fileName;
		String fileExtension;
		File file;
		ProgressDialog progressDialog;

		DownloadLessonTask(String url, String fileExtension) {
			fileUrl = url;
			this.fileExtension = fileExtension;
			// The name gets the current time in milliseconds plus the extension, so a pdf is saved
			// as lesson_<millis>.pdf and repeated downloads do not overwrite each other.
			fileName = "lesson_" + System.currentTimeMillis() + "." + this.fileExtension;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LessonPlayActivity.this);
			progressDialog.setMessage("Loading");
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			// Returns before building any request, so no network means no call.
			if (!AppUtils.isNetworkConnected(App.getInstance())) {
				return 2;
			}
			Request request = new Request.Builder()
					.url(fileUrl)
					.get()
					.build();

			OutputStream out = null;
			InputStream in = null;
			try {
				Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
				// Non-success responses map 401 to 4, 403 to 5 and 500 or 503 to 3; any other code
				// gives 7.
				if (!response.isSuccessful()) {
					if (response.code() == 401) {
						return 4;
					} else if (response.code() == 403) {
						return 5;
					} else if (response.code() == 500 || response.code() == 503) {
						return 3;
					}
					return 7;
				}
				in = response.body().byteStream();
				// The file is written to the app's external cache directory, which onPostExecute
				// then exposes to the viewer.
				file = new File(getExternalCacheDir(), fileName);
				out = new FileOutputStream(file);
				int count;

				// The body is copied in 4096-byte chunks, and each write takes only the count bytes
				// actually read.
				byte[] buffer = new byte[4096];
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				// Returning from inside the try still runs the finally block, so both streams are
				// closed on success as well.
				return 1;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
				}
			}
			// Reached after an IOException while requesting or copying.
			return 7;
		}

		@Override
		protected void onPostExecute(Integer statuscode) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (2 == statuscode) {
				AppUtils.showStatusDialog(1, LessonPlayActivity.this);
			} else if (3 == statuscode) {
				AppUtils.showStatusDialog(2, LessonPlayActivity.this);
			} else if (5 == statuscode) {
				AppUtils.showStatusDialog(3, LessonPlayActivity.this);
			} else if (4 == statuscode) {
				Intent i = new Intent(LessonPlayActivity.this, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else if (6 == statuscode) {
				// Code 6 restarts a fresh task with the same URL and extension.
				new DownloadLessonTask(fileUrl, fileExtension).execute();
			} else if (1 == statuscode) {
				Intent targetIntent = new Intent(Intent.ACTION_VIEW);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					Uri uri = FileProvider.getUriForFile(App.getInstance(), App.getInstance().getApplicationContext().getPackageName() + ".provider", file);
					targetIntent.setDataAndType(uri, AppUtils.getMimeType(file.getPath()));
				} else {
					targetIntent.setDataAndType(Uri.parse("file://" + file.getPath()), AppUtils.getMimeType(file.getPath()));
				}

				targetIntent.putExtra(Intent.EXTRA_TITLE, fileName);
				// Lets the chosen viewer read the content URI without holding storage permission.
				targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The activity finishes only when some app can view the file; otherwise it stays
				// open and shows a toast.
				if (targetIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(targetIntent);
					// Calling finish here also triggers close tracking, through the override
					// above.
					finish();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LessonPlayActivity.this, App.getInstance().getResources().getString(R.string.no_application_found_to_view), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}
	}

	/*
	 * Online Open Lesson API
	 *
	 * */
	@SuppressLint("StaticFieldLeak")
	private class OpenLessonTask extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog progressDialog;
		/**
		 * Assigned in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the UI thread.
		 */
		private String fileExtension;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LessonPlayActivity.this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (!AppUtils.isNetworkConnected(App.getInstance()))
				return 2;
			// The lesson URL must contain a dot. For "intro.html", lessonName is "intro" and
			// fileExtension is "html"; for "a.b.pdf", the extension taken is "b".
			String lessonName = lesson.getLessonUrl().split("\\.")[0];
			fileExtension = lesson.getLessonUrl().split("\\.")[1];
			String docId = "";
			// For doc and pdf lessons, the whole lesson URL goes out as docid and the lessonid
			// parameter is sent empty.
			if (fileExtension.equals("doc") || fileExtension.equals("pdf")) {
				docId = lesson.getLessonUrl();
				lessonName = "";
			}
			Log.e("type", new Gson().toJson(fileExtension));
			Log.e("type+lessonname", "" + lesson.getLessonDisplayName());
			Log.e("type+lessonid", "" + lessonName);
			Log.e("type+lid", "" + lesson.getLessonId());
			Log.e("type+subjectId", "" + lesson.getSubjectId());
			Log.e("type+src", "" + sourceType);
			Log.e("type+srcId", "" + lessonHomeworkId);
			Log.e("type+docid", "" + docId);

			String lessonId = null;
			// Prefers getLesson_id and falls back to getLessonId; lessonId stays null when both
			// are null or empty.
			if (lesson != null && lesson.getLesson_id() != null && !lesson.getLesson_id().isEmpty()) {
				lessonId = lesson.getLesson_id();
			} else if (lesson != null && lesson.getLessonId() != null && !lesson.getLessonId().isEmpty()) {
				lessonId = lesson.getLessonId();
			}

			// All lesson details travel as query parameters, and the POST body is just an empty
			// JSON object.
			HttpUrl url = HttpUrl.parse("https://lesson.tutor.example/api/lesson/openLesson").newBuilder()
					.addQueryParameter("lessonname", lesson.getLessonDisplayName())
					.addQueryParameter("lessonid", lessonName)
					.addQueryParameter("lid", lessonId)
					.addQueryParameter("subjectId", lesson.getSubjectId())
					.addQueryParameter("src", sourceType)
					.addQueryParameter("srcId", lessonHomeworkId)
					.addQueryParameter("docid", docId)
					.build();
			Request request = new Request.Builder()
					.url(url)
					.post(RequestBody.create(MediaTypes.JSON, "{}"))
					.build();
			try {
				Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
				if (response.isSuccessful()) {
					// The parsed response is stored in the activity field, where onPostExecute and
					// finish read it.
					lessonOpen = new Gson().fromJson(response.body().string(), LessonOpen.class);

					return 1;
				}
				// On failure the response is closed, then 401 maps to 4 and 403 to 5; any other
				// code falls through to 7.
				response.close();
				if (response.code() == 401) {
					return 4;
				} else if (response.code() == 403) {
					return 5;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 7;
		}

		@Override
		protected void onPostExecute(Integer statuscode) {
			try {
				// The isFinishing check and the try/catch keep dismissal from running against a
				// window that is already closing.
				if (!LessonPlayActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (2 == statuscode) {
				AppUtils.showStatusDialog(1, LessonPlayActivity.this);
			} else if (7 == statuscode) {
				AppUtils.showStatusDialog(4, LessonPlayActivity.this);
			} else if (3 == statuscode) {
				AppUtils.showStatusDialog(2, LessonPlayActivity.this);
			} else if (5 == statuscode) {
				AppUtils.showStatusDialog(3, LessonPlayActivity.this);
			} else if (4 == statuscode) {
				Intent i = new Intent(LessonPlayActivity.this, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else if (6 == statuscode) {
				new OpenLessonTask().execute();
			} else if (1 == statuscode) {
				if (lessonOpen == null) {
					return;
				}
				// Content flagged exactly "true" only swaps in the message card. Otherwise html
				// loads in the WebView and doc or pdf is downloaded; any other extension does
				// nothing.
				if (lessonOpen.getMobileAndFlashContent().equals("true")) {
					message_card.setVisibility(View.VISIBLE);
					lesson_web_view.setVisibility(View.INVISIBLE);
				} else if (fileExtension.equals("html")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadLessonContent(lessonOpen);
						}
					});
				} else if (fileExtension.equals("doc") || fileExtension.equals("pdf")) {

					new DownloadLessonTask(lessonOpen.getContenturl(), fileExtension).execute();
				}
			}
		}
	}

	/*
	 * Online Track Lesson API
	 *
	 * */
	@SuppressLint("StaticFieldLeak")
	private class TrackLessonTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (!AppUtils.isNetworkConnected(App.getInstance()))
				return 2;
			// Sends the same identifiers as the open request except docid, and lessonname is
			// always the part of the URL before the first dot.
			String lessonName = lesson.getLessonUrl().split("\\.")[0];
			String lessonId = null;
			if (lesson != null && lesson.getLesson_id() != null && !lesson.getLesson_id().isEmpty()) {
				lessonId = lesson.getLesson_id();
			} else if (lesson != null && lesson.getLessonId() != null && !lesson.getLessonId().isEmpty()) {
				lessonId = lesson.getLessonId();
			}
			HttpUrl url = HttpUrl.parse("https://lesson.tutor.example/api/lesson/trackingLesson").newBuilder()
					.addQueryParameter("lessonname", lesson.getLessonDisplayName())
					.addQueryParameter("lessonid", lessonName)
					.addQueryParameter("lid", lessonId)
					.addQueryParameter("subjectId", lesson.getSubjectId())
					.addQueryParameter("src", sourceType)
					.addQueryParameter("srcId", lessonHomeworkId)
					.build();
			Request request = new Request.Builder()
					.url(url)
					.post(RequestBody.create(MediaTypes.JSON, "{}"))
					.build();
			try {
				Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
				if (response.isSuccessful()) {
					try {
						// A 2xx response counts as success only when the JSON body's "code" is
						// 200. A different code, or a body that is not JSON, gives 3.
						if (((int) new JSONObject(response.body().string()).get("code")) == 200) {
							return 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return 3;
				}
				else if (response.code() == 403) {
					return 5;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 7;
		}

		@Override
		protected void onPostExecute(Integer statuscode) {
			if (2 == statuscode) {
				AppUtils.showStatusDialog(1, LessonPlayActivity.this);
			} else if (3 == statuscode) {
				AppUtils.showStatusDialog(2, LessonPlayActivity.this);
			} else if (7 == statuscode) {
				AppUtils.showStatusDialog(4, LessonPlayActivity.this);
			} else if (5 == statuscode) {
				AppUtils.showStatusDialog(3, LessonPlayActivity.this);
			} else if (4 == statuscode) {
				Intent i = new Intent(LessonPlayActivity.this, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else if (6 == statuscode) {
				new TrackLessonTask().execute();
			} else if (1 == statuscode) {
				// Success only writes a log line; nothing in the UI changes.
				Log.e("Insert Lesson Tracking", "true");
			}
		}
	}

	/*
	 * Online Close Lesson Tracking API
	 *
	 * */
	@SuppressLint("StaticFieldLeak")
	private class CloseLessonTrackingTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			if (!AppUtils.isNetworkConnected(App.getInstance()))
				return 2;

			String lessonId = null;
			if (lesson != null && lesson.getLesson_id() != null && !lesson.getLesson_id().isEmpty()) {
				lessonId = lesson.getLesson_id();
			} else if (lesson != null && lesson.getLessonId() != null && !lesson.getLessonId().isEmpty()) {
				lessonId = lesson.getLessonId();
			}
			// Unlike the open and tracking requests, this one sends only the lesson id and the
			// subject id.
			HttpUrl url = HttpUrl.parse("https://lesson.tutor.example/api/lesson/closeLessonTracking").newBuilder()
					.addQueryParameter("lessonId", lessonId)
					.addQueryParameter("subjectId", lesson.getSubjectId())
					.build();
			Request request = new Request.Builder()
					.url(url)
					.post(RequestBody.create(MediaTypes.JSON, "{}"))
					.build();
			try {
				Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
				// Uses the same rule as tracking: success needs "code" equal to 200 in the body. A
				// 500 or 503 response also gives 3, 403 gives 5, and anything else gives 7.
				if (response.isSuccessful()) {
					try {
						if (((int) new JSONObject(response.body().string()).get("code")) == 200) {
							return 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return 3;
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
		protected void onPostExecute(Integer statuscode) {
			if (2 == statuscode) {
				AppUtils.showStatusDialog(1, LessonPlayActivity.this);
			} else if (3 == statuscode) {
				AppUtils.showStatusDialog(2, LessonPlayActivity.this);
			} else if (7 == statuscode) {
				AppUtils.showStatusDialog(4, LessonPlayActivity.this);
			} else if (5 == statuscode) {
				AppUtils.showStatusDialog(3, LessonPlayActivity.this);
			} else if (4 == statuscode) {
				Intent i = new Intent(LessonPlayActivity.this, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else if (6 == statuscode) {
				new CloseLessonTrackingTask().execute();
			}
		}
	}

}

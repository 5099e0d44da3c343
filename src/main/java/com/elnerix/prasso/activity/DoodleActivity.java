/*
 * Screen for drawing over an image passed in as bytes and then sharing the result. onCreate binds
 * the views and decodes the background from the byteArray extra. It then calls setupViews, which
 * sets up the palette, brush sizes and click listeners and starts in brush mode. The tool buttons
 * switch the DoodleView between brush and eraser, tinting the active button with the accent color
 * and the other one black. Palette picks are kept in selectedColor, so switching back from the
 * eraser restores them. Sharing writes the view to a JPEG in the external cache and offers it
 * through a FileProvider URI.
 */
package com.elnerix.prasso.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.net.AppUtils;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.ui.DoodleView;
import com.thebluealliance.spectrum.SpectrumPalette;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoodleActivity extends AppCompatActivity implements
		SpectrumPalette.OnColorSelectedListener, View.OnClickListener {
	private Bitmap backgroundBitmap;
	/**
	 * Stays empty until a palette color is picked; while empty, selectBrush falls back to
	 * material_red_400.
	 */
	private String selectedColor = "";

	/**
	 * Read from integer resources in setupViews; the eraser uses the large size and the brush uses
	 * the medium one.
	 */
	private float mediumBrushSize, largeBrushSize;

	@BindView(R.id.palette)
	SpectrumPalette spectrumPalette;
	@BindView(R.id.doodleview)
	DoodleView doodleView;
	@BindView(R.id.highlight)
	ImageButton highlight;
	@BindView(R.id.eraser)
	ImageButton eraser;
	@BindView(R.id.ic_clear)
	ImageButton clear;

	private void clearDoodle() {
		doodleView.startNew();
	}

	private void selectEraser() {
		spectrumPalette.clearFocus();
		highlight.setColorFilter(App.getInstance().getResources()
				.getColor(R.color.black));
		eraser.setColorFilter(App.getInstance().getResources()
				.getColor(R.color.colorAccent));
		doodleView.setErase(true);
		doodleView.setBrushSize(largeBrushSize);
	}

	private void selectBrush() {
		eraser.setColorFilter(App.getInstance().getResources()
				.getColor(R.color.black));
		highlight.setColorFilter(App.getInstance().getResources()
				.getColor(R.color.colorAccent));
		doodleView.setErase(false);
		doodleView.setBrushSize(mediumBrushSize);
		// The medium size is also recorded as the last brush size, so the view keeps it after the
		// eraser's large size.
		doodleView.setLastBrushSize(mediumBrushSize);
		if (!selectedColor.equals("")) {
			doodleView.setColor(selectedColor);
		} else {
			doodleView.setColor(colorToHex(R.color.material_red_400));
		}
	}

	private String colorToHex(int color) {
		// The color is resolved to an ARGB int first; for example, opaque 0xFFFF5722 becomes the
		// string #ffff5722.
		return "#" + Integer.toHexString(ContextCompat.getColor(this, color));
	}

	private void setupViews() {
		int[] colors = getResources().getIntArray(R.array.demo_colors);
		spectrumPalette.setColors(colors);
		spectrumPalette.setSelectedColor(getResources().getColor(
				R.color.elnerix_orange));
		spectrumPalette.setOnColorSelectedListener(this);
		spectrumPalette.setOutlineWidth(0);

		mediumBrushSize = getResources().getInteger(R.integer.medium_size);
		largeBrushSize = getResources().getInteger(R.integer.large_size);
		eraser.setOnClickListener(this);
		highlight.setOnClickListener(this);
		clear.setOnClickListener(this);
		// backgroundBitmap must already be decoded, which is why onCreate decodes it before
		// calling setupViews.
		doodleView.setBackground(new BitmapDrawable(getResources(),
                backgroundBitmap));
		AppUtils.lockOrientation(this);
		doodleView
				.setColor(colorToHex(R.color.elnerix_orange));
		selectBrush();
	}

	private void shareDoodle() {
		// The capture is written at JPEG quality 100 under a millisecond-stamped name such as
		// share1700000000123.jpg, so repeated shares do not overwrite each other.
		Bitmap image = AppUtils.captureView(doodleView);
		File cacheDir = getExternalCacheDir();

		File file = new File(cacheDir, "share" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// If writing fails, the method stops and nothing is shared.
			return;
		}
		// FileProvider throws IllegalArgumentException unless this authority is declared with a
		// path that covers the external cache directory.
		Uri photoURI = FileProvider.getUriForFile(this,
				App.getInstance().getApplicationContext().getPackageName()
						+ ".provider", file);

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("image/jpg");

		intent.putExtra(Intent.EXTRA_STREAM, photoURI);
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Lets the Calligraphy interceptor set up in App apply its default font to this activity's
		// views.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	public void onColorSelected(int color) {
		// Storing the picked color lets selectBrush restore it after the eraser has been used.
		this.selectedColor = "#" + Integer.toHexString(color);
		doodleView
				.setColor("#" + Integer.toHexString(color));
	}

	@Override
	public void onClick(View v) {
		// Only the three tool buttons registered in setupViews are handled; clicks on any other
		// view are ignored.
		if (v.getId() == R.id.eraser)
			selectEraser();
		else if (v.getId() == R.id.highlight)
			selectBrush();
		else if (v.getId() == R.id.ic_clear)
			clearDoodle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_captured_view);
		ButterKnife.bind(this);
		AppUtils.setStatusBarColor(
				this,
				App.getInstance().getResources()
						.getColor(R.color.colorPrimaryDark));

		if (this.getIntent() != null) {
			final byte[] byteArray = getIntent().getByteArrayExtra("byteArray");
			backgroundBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray == null ? 0 : byteArray.length);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(
					getString(R.string.doodle));
		}
		setupViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home is the up arrow enabled in onCreate, and tapping it just closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.action_share) {
			shareDoodle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

/*
 * Draws its image clipped to a circle, optionally ringed by a stroked border, by filling a circle
 * with a BitmapShader instead of drawing the drawable. Every image setter turns its input into a
 * Bitmap and calls updateShader, which rebuilds the shader, the border paint and both radii from
 * the current view size. updateShaderMatrix then scales and centres the bitmap the way centre-crop
 * does. Resizing and border width or overlay changes take that same path, while colour and
 * colour-filter changes only repaint.
 */
package com.elnerix.prasso.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnerix.prasso.R;

public class CircleImageView extends ImageView {
  private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

  private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

  private final RectF drawableRect = new RectF();
  private final RectF viewRect = new RectF();
  private final Matrix shaderMatrix = new Matrix();
  private final Paint bitmapPaint = new Paint();
  private final Paint borderPaint = new Paint();

  private int borderColor = Color.BLACK;
  private int borderWidth = 0;

  private Bitmap bitmap;
  private BitmapShader shader;
  private int bitmapWidth;
  private int bitmapHeight;

  private float circleRadius;
  private float borderRadius;

  private ColorFilter colorFilter;

  /**
   * When true, the image fills the whole view and the border is drawn over its edge; when false,
   * the image area is inset by the border width.
   */
  private boolean borderOverlay;
  /**
   * ready and pendingSetup defer updateShader: calls that arrive before the constructor reaches
   * initializeView only set pendingSetup, and initializeView then runs the deferred update once.
   */
  private boolean ready;
  private boolean pendingSetup;

  public CircleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Indices are positions in R.styleable.CircleImageView: 0 is border colour, 1 the overlay
    // flag, 2 the border width. Reordering that array changes which value each read gets.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
    borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
    borderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
    borderOverlay = typedArray.getBoolean(R.styleable.CircleImageView_border_overlay, false);
    typedArray.recycle();

    initializeView();
  }

  /**
   * Returns a BitmapDrawable's own bitmap unchanged and otherwise renders the drawable into a new
   * bitmap. A ColorDrawable gets a 2 by 2 bitmap, because a single colour spreads over any area
   * under the clamped shader. On OutOfMemoryError it returns null, which makes updateShader stop
   * early.
   */
  private Bitmap toBitmap(Drawable drawable) {
    if (drawable == null) {
      return null;
    } else if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    try {
      Bitmap bitmap;
      if (drawable instanceof ColorDrawable) {
        bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
      } else {
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
      }

      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
    } catch (OutOfMemoryError error) {
      return null;
    }
  }

  private void initializeView() {
    super.setScaleType(DEFAULT_SCALE_TYPE);
    ready = true;

    if (pendingSetup) {
      updateShader();
      pendingSetup = false;
    }
  }

  private void updateShader() {
    if (!ready) {
      pendingSetup = true;
      return;
    }

    if (bitmap == null) {
      return;
    }

    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setShader(shader);

    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    bitmapHeight = bitmap.getHeight();
    bitmapWidth = bitmap.getWidth();

    viewRect.set(0, 0, getWidth(), getHeight());

    // The border stroke is centred on its radius, so subtracting the full width keeps it inside
    // the view. For a 100x80 view with borderWidth 4, borderRadius is min(38, 48) = 38, and the
    // stroke reaches out to 40, which is half the height.
    borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

    drawableRect.set(viewRect);
    if (!borderOverlay) {
      drawableRect.inset(borderWidth, borderWidth);
    }

    // Continuing the example without overlay, the image area is inset to 92x72 (4 on each side)
    // and circleRadius is 36; with overlay the area stays 100x80 and circleRadius is 40.
    circleRadius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);

    updateShaderMatrix();
    invalidate();
  }

  private void updateShaderMatrix() {
    float scale;
    float dx = 0;
    float dy = 0;

    shaderMatrix.set(null);

    // This is a cross-multiplied aspect comparison. If the bitmap is relatively wider than the
    // image area, it is scaled to fit the area's height and centred horizontally; otherwise it is
    // scaled to fit the width and centred vertically, so the area is covered with no gap.
    if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
      scale = drawableRect.height() / (float) bitmapHeight;
      dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
    } else {
      scale = drawableRect.width() / (float) bitmapWidth;
      dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
    }

    shaderMatrix.setScale(scale, scale);
    // Offsets are truncated to whole pixels after adding 0.5 and then shifted by the area's
    // top-left corner. A 200x100 bitmap in the 92x72 area at (4, 4) gets scale 0.72 and dx = (92 -
    // 144) * 0.5 = -26, which gives a translation of (int)(-25.5) + 4 = -21 across and 4 down.
    shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);

    shader.setLocalMatrix(shaderMatrix);
  }

  public int getBorderColor() {
    return borderColor;
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  @Override
  public ScaleType getScaleType() {
    return DEFAULT_SCALE_TYPE;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (getDrawable() == null) {
      return;
    }

    // Both circles share the view's centre, computed with integer division. That is also the
    // centre of the inset image area, because the inset is equal on every side.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, bitmapPaint);
    if (borderWidth != 0) {
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateShader();
  }

  @Override
  public void setAdjustViewBounds(boolean adjustViewBounds) {
    if (adjustViewBounds) {
      throw new IllegalArgumentException("adjustViewBounds not supported.");
    }
  }

  public void setBorderColor(int borderColor) {
    if (borderColor == this.borderColor) {
      return;
    }

    this.borderColor = borderColor;
    // Only the border paint changes, so no geometry is rebuilt.
    borderPaint.setColor(this.borderColor);
    invalidate();
  }

  public void setBorderColorResource(int borderColorRes) {
    setBorderColor(getContext().getResources().getColor(borderColorRes));
  }

  public void setBorderOverlay(boolean borderOverlay) {
    if (borderOverlay == this.borderOverlay) {
      return;
    }

    this.borderOverlay = borderOverlay;
    updateShader();
  }

  public void setBorderWidth(int borderWidth) {
    if (borderWidth == this.borderWidth) {
      return;
    }

    this.borderWidth = borderWidth;
    updateShader();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    if (cf == colorFilter) {
      return;
    }

    // The filter goes on the bitmap paint only, so the border is drawn unfiltered; passing the
    // current filter again does nothing.
    colorFilter = cf;
    bitmapPaint.setColorFilter(colorFilter);
    invalidate();
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    super.setImageBitmap(bitmap);
    this.bitmap = bitmap;
    updateShader();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    bitmap = toBitmap(drawable);
    updateShader();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    bitmap = toBitmap(getDrawable());
    updateShader();
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    bitmap = toBitmap(getDrawable());
    updateShader();
  }

  @Override
  public void setScaleType(ScaleType scaleType) {
    // Only CENTER_CROP is accepted, and even that is not passed to the superclass, since
    // initializeView already set it.
    if (scaleType != DEFAULT_SCALE_TYPE) {
      throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
    }
  }
}

// Stand-in for the platform's image-editing library: an ImageView that shows a picture with a crop
// frame (dragged by its corners or moved as a whole; at first the whole picture), rotates the picture
// by quarter turns, and crops it to the frame and saves it as JPEG to a file Uri.
package com.xh.common.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import com.xh.common.widget.crop.callback.IMGCropCallback;
import com.xh.common.widget.crop.callback.IMGSaveCallback;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IMGCropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private static final int MOVE = 4;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final float handle;
    /** The crop frame in view coordinates; empty until the picture is laid out. */
    private final RectF frame = new RectF();
    private int dragging = -1;
    private float lastX;
    private float lastY;
    private int compressQuality = 100;

    public IMGCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        handle = 24 * context.getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handle / 8);
        dimPaint.setColor(0x99000000);
    }

    /** Shows the picture at path unless a picture is already set (e.g. by an image loader). */
    public void setPhotoPath(String path) {
        if (getDrawable() == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }
    }

    /** JPEG quality (0-100) of the saved crop. */
    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    public void rotateImage(RotateDegrees degrees) {
        Bitmap source = currentBitmap();
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.value);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /**
     * Crops the picture to the frame and saves it to saveUri (a file Uri) off the main thread;
     * cropCallback, then saveCallback, answer on the main thread.
     */
    public void startCrop(Uri saveUri, IMGCropCallback cropCallback, IMGSaveCallback saveCallback) {
        Bitmap source = currentBitmap();
        RectF image = imageRect();
        if (source == null || image.isEmpty()) {
            main.post(cropCallback::onError);
            return;
        }
        RectF crop = frame.isEmpty() ? image : frame;
        float scale = source.getWidth() / image.width();
        int left = clamp(Math.round((crop.left - image.left) * scale), 0, source.getWidth() - 1);
        int top = clamp(Math.round((crop.top - image.top) * scale), 0, source.getHeight() - 1);
        int width = clamp(Math.round(crop.width() * scale), 1, source.getWidth() - left);
        int height = clamp(Math.round(crop.height() * scale), 1, source.getHeight() - top);
        int quality = compressQuality;
        new Thread(() -> {
            Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
            main.post(() -> cropCallback.onSuccess(cropped));
            try (OutputStream out = new FileOutputStream(new File(saveUri.getPath()))) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    throw new IOException("compress failed");
                }
                main.post(() -> saveCallback.onSuccess(saveUri));
            } catch (IOException e) {
                main.post(saveCallback::onError);
            }
        }, "img-crop").start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        frame.setEmpty();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.setEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            frame.set(imageRect());
        }
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = cornerAt(x, y);
                if (dragging < 0 && frame.contains(x, y)) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY, x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return dragging >= 0 || super.onTouchEvent(event);
    }

    /** Corner 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left within reach of (x, y), or -1. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) <= handle && Math.abs(corners[i][1] - y) <= handle) {
                return i;
            }
        }
        return -1;
    }

    private void drag(float dx, float dy, float x, float y) {
        RectF image = imageRect();
        float min = Math.min(2 * handle, Math.min(image.width(), image.height()));
        if (dragging == MOVE) {
            dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
            dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        x = Math.max(image.left, Math.min(image.right, x));
        y = Math.max(image.top, Math.min(image.bottom, y));
        if (dragging == 0 || dragging == 3) {
            frame.left = Math.min(x, frame.right - min);
        } else if (dragging == 1 || dragging == 2) {
            frame.right = Math.max(x, frame.left + min);
        }
        if (dragging == 0 || dragging == 1) {
            frame.top = Math.min(y, frame.bottom - min);
        } else if (dragging == 2 || dragging == 3) {
            frame.bottom = Math.max(y, frame.top + min);
        }
    }

    /** Where the picture is drawn, in view coordinates. */
    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }

    private Bitmap currentBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

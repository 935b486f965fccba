/*
 * Full-screen photo capture screen built on the legacy android.hardware.Camera API. onResume opens
 * and configures the camera, the SurfaceHolder callbacks start or restart the preview, and
 * onPause, surfaceDestroyed and onDestroy release it. A tap on the shutter button takes one JPEG,
 * and pictureCallback writes it to external storage and returns its path both as a local broadcast
 * and as the activity result. Back cancels with RESULT_CODE_CANCEL. safeToTakePicture is set
 * whenever a preview start is attempted and cleared on each shot, so a second takePicture is not
 * issued before the preview comes back.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xh.datacenter.R;
import com.xh.datacenter.base.ui.base.BaseHeaderActivity;
import com.xh.logutils.Log;
import com.xh.tingsd.commoncore.util.ToastSafeUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Function ：相机拍照界面
 */
public class TakeCameraActivity extends BaseHeaderActivity<TakeCameraContract.ITakeCameraView, TakeCameraPresenter>
        implements TakeCameraContract.ITakeCameraView, SurfaceHolder.Callback, View.OnClickListener {

    public static final int RESULT_CODE_TAKE_CAMERA = 16;
    public static final int REQUEST_CODE_TAKE_CAMERA = 15;
    public static final int RESULT_CODE_CANCEL = 17;
    public static final String ACTION_TAKE_CAMERA_RESULT_RECEIVER = "actionTakeCameraResultReceiver";
    public static final String EXTRA_PIC_PATH = "picPath";
    public static final String PHOTO_TEMP_TAG = "PHOTO_TEMP_TAG";

    /**
     * Read from the launching intent and sent back unchanged with the photo path, so the caller
     * can match the result to its request.
     */
    private String photoTempTag;
    private boolean mIsFromSimpleAnswer;
    private SurfaceView mSurfaceViewPreview;

    private Camera mCamera;
    private SurfaceHolder mHolder;

    private ImageView mBtnTakeCamera;
    private int orientation;
    private int duration;

    private static final String TAG = TakeCameraActivity.class.getSimpleName();

    private String imagePath;

    private static final String HOMEWORK_SHOT = "homework_shot";

    /**
     * The name is the current millisecond count, giving
     * ".../xuehai/filebases/<package>/<millis>.jpg". Two shots in the same millisecond would get
     * the same path.
     */
    public static String getFilePathWithTime() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "xuehai" + File.separator + "filebases" + File.separator
                + XHAppUtil.getPackageName() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Saves the JPEG under a new timestamped path. After a successful write, the same intent with
     * the path and photoTempTag goes out as a local broadcast and as the RESULT_CODE_TAKE_CAMERA
     * result, and the screen then closes. On a write failure the stack trace is printed and the
     * preview starts again for another shot.
     */
    private Camera.PictureCallback pictureCallback = (data, camera) -> {
        String pictureFileName = getFilePathWithTime();
        // Called before the stream is opened so that the target path is ready for a fresh write.
        XHFileUtil.createFileByDeleteOldFile(pictureFileName);
        File file = new File(pictureFileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(data);
                // 写入图片之后再清除旋转角度
                setPictureDegreeZero(file.getAbsolutePath());
                Intent intent = new Intent(ACTION_TAKE_CAMERA_RESULT_RECEIVER);
                intent.putExtra(EXTRA_PIC_PATH, file.getAbsolutePath());
                intent.putExtra(PHOTO_TEMP_TAG, photoTempTag);
                LocalBroadcastManager.getInstance(TakeCameraActivity.this).sendBroadcast(intent);
                setResult(RESULT_CODE_TAKE_CAMERA, intent);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                // takePicture stops the preview, so it has to be started again before another shot
                // can be taken. setStartPreview also sets safeToTakePicture again.
                setStartPreview(mCamera, mHolder);
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setStartPreview(mCamera, mHolder);
        }
    };
    private boolean safeToTakePicture = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_take_camera;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            photoTempTag = intent.getStringExtra(PHOTO_TEMP_TAG);
        }

        mSurfaceViewPreview = (SurfaceView) findViewById(R.id.surface_view_preview);
        mBtnTakeCamera = (ImageView) findViewById(R.id.btn_take_camera);
        mHolder = mSurfaceViewPreview.getHolder();
        mHolder.addCallback(this);

        mBtnTakeCamera.setOnClickListener(this);
        // Tapping the preview starts a one-off autofocus with an empty callback. It is wrapped in
        // try because autoFocus can throw if the camera is not previewing.
        mSurfaceViewPreview.setOnClickListener(view -> {
            try {
                if (mCamera != null) {
                    mCamera.autoFocus((success, camera) -> {
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public TakeCameraPresenter initPresenter() {
        return new TakeCameraPresenter();
    }

    /**
     * Spins the shutter button from 0 to 90 degrees in landscape and back from 90 to 0 otherwise,
     * over duration milliseconds.
     */
    private void changeBtnTakeCameraOrientation() {
        ObjectAnimator animator;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            animator = ObjectAnimator.ofFloat(mBtnTakeCamera, "rotation", 0f, 90f);
        } else {
            animator = ObjectAnimator.ofFloat(mBtnTakeCamera, "rotation", 90f, 0f);
        }
        animator.setDuration(duration).start();
    }

    /**
     * 调用系统相机进行拍照
     */
    public void byCamera() {
        File file = null;
        //判断是否挂载了SD卡
        String savePath = "";
        String storageState = Environment.getExternalStorageState();
        if (TextUtils.equals(storageState, Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera/";
            file = new File(savePath);
            //检查目录，如果不存在则新建
            if (!file.exists()) {
                file.mkdirs();// 新建目录
            }
        }
        //没有挂载SD卡，无法保存文件
        if (savePath == null || "".equals(savePath)) {
            System.out.println("无法保存照片，请检查SD卡是否挂载");
            return;
        }
        // A 14-digit, second-resolution name, so two calls within the same second target the same
        // file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = dateFormat.format(new Date());
        String fileName = time + ".jpg";
        Uri uri = Uri.fromFile(new File(savePath, fileName));
        // Kept so the path of the image the system camera app writes is known after it returns for
        // request code 8.
        imagePath = savePath + fileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps an open camera from being opened twice. mCamera is null after pause
        // or surfaceDestroyed, so returning to the screen reopens it.
        if (mCamera == null) {
            mCamera = getCamera();
            // If the camera could not be opened, initParameters shows a toast and finishes.
            // setStartPreview then just logs and returns because the camera is null.
            initParameters();
            if (null != mHolder) {
                setStartPreview(mCamera, mHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before release so that no frame callback arrives on
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Clearing the field is what lets onResume open the camera again. It also makes the
            // repeat call from onDestroy do nothing.
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and closes the screen. The method returns true for every key, so no key
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelFinish();
        }

        return true;
    }

    /**
     * 取消拍照并关闭界面
     */
    private void cancelFinish() {
        setResult(RESULT_CODE_CANCEL, new Intent());
        finish();

    }

    /**
     * 获取相机对象
     *
     * @return Camera，不可用时为null
     */
    private Camera getCamera() {
        Camera camera = null;
        try {
            // Opens the first back-facing camera. Camera.open() returns null when there is none
            // and throws when the camera is busy or not allowed, and both cases end up as null
            // here.
            camera = Camera.open();
        } catch (Exception e) {
            // 相机不可用时返回null
        }

        return camera;
    }

    /**
     * 初始化拍照参数
     */
    private void initParameters() {
        if (null != mCamera) {
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
            // Each loop stops after the first entry, so the first size in the driver's list is
            // used for the preview, and likewise for the picture below.
            for (Camera.Size size : sizes) {
                mParameters.setPreviewSize(size.width, size.height);//预览分辨率
                break;
            }

            //获取相机支持的分辨率
            List<Camera.Size> size = mParameters.getSupportedPictureSizes();
            for (Camera.Size s : size) {
                mParameters.setPictureSize(s.width, s.height);//设置照片分辨率
                break;
            }

            mParameters.setPictureFormat(ImageFormat.JPEG);
            List<String> focusModes = mParameters.getSupportedFocusModes();
            // Auto focus is set only if the device lists it, because setting a focus mode it does
            // not support would make setParameters fail.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(mParameters);
        } else {
            Log.d(TAG, "initParameters: 相机硬件不可用...");
            ToastSafeUtil.showShort("相机硬件不可用！");
            cancelFinish();
        }

    }

    /**
     * 开始预览
     */
    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        if (camera == null) {
            Log.e(TAG, "camera is null");
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Portrait needs a 90-degree display turn because the sensor's natural orientation is
            // landscape. setRotation asks for the JPEG to be rotated or tagged to match, and the
            // picture callback then resets the EXIF orientation tag to normal.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);//设置横竖屏镜头的角度
                parameters.setRotation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);//设置横竖屏镜头的角度
                parameters.setRotation(0);
            }

            camera.setParameters(parameters);
            // The display surface is attached after the parameters are applied and before
            // startPreview. Without a preview display, startPreview shows nothing.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            safeToTakePicture = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastSafeUtil.showShort("【相机】出现故障");
            cancelFinish();
        } finally {
            safeToTakePicture = true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the first launch, where the surface may not exist yet when onResume runs.
        setStartPreview(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // The preview is stopped before it is restarted, so the new surface size and the
            // current screen orientation are applied again.
            mCamera.stopPreview();
            setStartPreview(mCamera, holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released as soon as the surface goes away, and onResume opens it again
        // later.
        releaseCamera();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_take_camera && safeToTakePicture) {
            if (mCamera != null) {
                // The flag is cleared right after the call, so repeated taps do nothing until the
                // preview restarts or the screen closes.
                mCamera.takePicture(null, null, pictureCallback);
                safeToTakePicture = false;
            }
        }
    }


    /**
     * 设置图片旋转角度0度
     *
     * @param pictureFilePath 图片路径
     */
    private void setPictureDegreeZero(String pictureFilePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(pictureFilePath);
            // Only the orientation tag is rewritten. Viewers then show the pixels as stored,
            // without rotating them again.
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

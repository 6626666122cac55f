package com.lormeno.mobileapp.modules.dcm.views.augmentedreality.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;

/**
 * The live picture of a camera, shown while the surface exists.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    /**
     * Releases the current camera and shows the one with the given id instead.
     *
     * @return the newly opened camera (null when it cannot be opened)
     */
    public Camera changeCameraId(int cameraId) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
        }
        mCamera = CameraUtils.getCameraInstance(cameraId);
        startPreview(getHolder());
        return mCamera;
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            DebugLog.ex(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                DebugLog.ex(e);
            }
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                DebugLog.ex(e);
            }
        }
    }
}

package com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image the user moves with one finger and scales and turns with two. The position is
 * the image's top-left corner in view pixels, the angle in degrees about the image's centre.
 */
public class ZoomableRotateView extends View {

    private Bitmap mBitmap;
    private boolean mCenterImage;
    private boolean mPlaced;
    private float mScale = 1f;
    private float mAngle;
    private float mPositionX;
    private float mPositionY;

    private float mLastX, mLastY;
    private float mLastDistance, mLastTouchAngle;
    private final Matrix mMatrix = new Matrix();

    public ZoomableRotateView(Context context) {
        super(context);
    }

    public ZoomableRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When set, a new image starts centred in the view. */
    public void setCenterImage(boolean centerImage) {
        mCenterImage = centerImage;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mScale = 1f;
        mAngle = 0f;
        mPlaced = false;
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    public float getAngle() {
        return mAngle;
    }

    public float getPositionX() {
        return mPositionX;
    }

    public float getPositionY() {
        return mPositionY;
    }

    private void placeIfNeeded() {
        if (!mPlaced && mBitmap != null && getWidth() > 0) {
            if (mCenterImage) {
                mPositionX = (getWidth() - mBitmap.getWidth()) / 2f;
                mPositionY = (getHeight() - mBitmap.getHeight()) / 2f;
            } else {
                mPositionX = 0;
                mPositionY = 0;
            }
            mPlaced = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        placeIfNeeded();
        if (mBitmap == null) {
            return;
        }
        float cx = mBitmap.getWidth() / 2f;
        float cy = mBitmap.getHeight() / 2f;
        mMatrix.reset();
        mMatrix.postScale(mScale, mScale, cx, cy);
        mMatrix.postRotate(mAngle, cx, cy);
        mMatrix.postTranslate(mPositionX, mPositionY);
        canvas.drawBitmap(mBitmap, mMatrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        placeIfNeeded();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mLastDistance = distance(event);
                    mLastTouchAngle = touchAngle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = touchAngle(event);
                    if (mLastDistance > 0) {
                        mScale *= distance / mLastDistance;
                    }
                    mAngle += angle - mLastTouchAngle;
                    mLastDistance = distance;
                    mLastTouchAngle = angle;
                } else {
                    mPositionX += event.getX() - mLastX;
                    mPositionY += event.getY() - mLastY;
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen moves the image from where it is now
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float touchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}

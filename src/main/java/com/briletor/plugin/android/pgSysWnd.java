/*
 * A SurfaceView that serves one of three roles at a time, chosen by m_iType. It can be a camera
 * preview whose frames go to pgSysJNI.VideoInOnCapture, a video sink that scales ARGB pixel
 * buffers onto the surface, or a whiteboard that draws local touch strokes and remote shapes onto
 * an off-screen bitmap. A role can start only from TYPE_Null, through CameraOpen, VideoAttach or
 * BoardAttach, and ends through CameraClose, VideoDetach or BoardDetach. Touch input is scaled to
 * the logical size set by SetParam and sent to pgSysJNI.WndEventProc, while EventProc takes the
 * same event codes, draws them and reports points through BoardReport. Work for the view's thread
 * goes through m_Handler via PostRunnable or EventPost.
 */
package com.briletor.plugin.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

public class pgSysWnd extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Role values held in m_iType; exactly one role is active at a time, and TYPE_Null is the only
     * state from which a new role can start.
     */
    private static int TYPE_Null = 0;
    private static int TYPE_Camera = 1;
    private static int TYPE_Video = 2;
    private static int TYPE_Board = 3;

    private int m_iType = TYPE_Null;

    /**
     * Window id passed with every pgSysJNI.WndEventProc call; set by SetParam.
     */
    private int m_iWndID = 0;
    /**
     * Id passed to the native camera, video and board callbacks; cleared to 0 when a board, video
     * or camera role ends.
     */
    private int m_iExtID = 0;
    /**
     * Nonzero only while a board or video is attached; the board ignores touch input, remote
     * drawing and reports while it is 0, and CameraOpen keeps it 0.
     */
    private int m_iProc = 0;

    /**
     * Created in the constructor without a Looper argument, so it is bound to the constructing
     * thread's looper, and posted runnables and EventPost messages run there.
     */
    private Handler m_Handler = null;

    /**
     * Camera settings copied in by CameraOpen and read by CameraDevice and CameraStart once the
     * surface arrives.
     */
    private int m_iCameraPixBytes = 0;
    private int m_iCameraWidth = 0;
    private int m_iCameraHeight = 0;
    private int m_iCameraFrmRate = 0;
    private int m_iCameraRotate = 0;
    private int m_iCameraNo = 0;
    /**
     * Facing constant of the chosen camera, or -1 before one is chosen; CameraGetFacing and
     * CameraGetRotate depend on it.
     */
    private int m_iCameraFacing = -1;
    private Camera m_Camera = null;
    /**
     * Preview format the camera reports after start, -1 while stopped.
     */
    private int m_iCameraFormat = -1;
    /**
     * Open and close results polled through CameraGetStatus: 0 until known, 1 on success, -1 on
     * failure.
     */
    private int m_iCameraStaOpen = 0;
    private int m_iCameraStaClose = 0;

    /**
     * Logical drawing size from SetParam or SetSize; the board bitmap is created at this size and
     * GetSize packs it.
     */
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    /**
     * Surface size in pixels, taken from surfaceChanged.
     */
    private int m_iWndWidth = 0;
    private int m_iWndHeight = 0;
    /**
     * Logical units per surface pixel; touch coordinates are multiplied by it and the canvas is
     * scaled by its inverse when the bitmap is presented. E.g. logical width 800 on a 1600-pixel
     * surface gives 0.5, so a touch at x=1000 becomes 500 and the bitmap is drawn scaled 2x.
     */
    private float m_fScaleX = 1.0f;
    private float m_fScaleY = 1.0f;


    /**
     * Off-screen board image in logical units; created lazily by InitBitmap or replaced by
     * BoardLoad, and dropped by PostClean.
     */
    private Bitmap m_Bmp = null;
    /**
     * XOR with all bits set: drawing the same opaque shape twice restores the pixels underneath,
     * which the rubber-band previews and pointer marks rely on.
     */
    private PixelXorXfermode m_ModeXOR = null;
    private PorterDuffXfermode m_ModeSRC = null;


    /**
     * Fill modes for VideoBitmap: 0 fills the window and crops the overflow, 1 fits the whole
     * frame with bars, 2 stretches it to the window.
     */
    private static int VIDEO_BITMAP_DstInSrc = 0;
    private static int VIDEO_BITMAP_SrcInDst = 1;
    private static int VIDEO_BITMAP_SrcFitDst = 2;
    private Bitmap m_BmpVideo = null;
    private Paint m_PaintVideo = null;
    private Rect m_RectVideo = null;
    private int m_iVideoFillMode = VIDEO_BITMAP_DstInSrc;
    /**
     * Number of upcoming frames that first clear the surface to black; set to 4 when the frame
     * size or fill mode changes, so areas the new layout no longer covers are wiped.
     */
    private int m_iVideoFillCount = 0;
    private int m_iVideoWidth = 0;
    private int m_iVideoHeight = 0;

    /**
     * ARGB pixel buffer, public so callers can fill it before VideoBitmap; sized by
     * VideoBufferAlloc, with m_iVideoImgSize holding its pixel count.
     */
    public int[] m_iVideoImgBuffer = null;
    public int m_iVideoImgSize = 0;

    /**
     * Local settings come from BoardSetShape with iLocal nonzero, remote ones from BoardSetShape
     * or BoardDraw. Shape codes are 1 pen, 2 line, 3 rectangle, 4 ellipse and 5 pointer.
     */
    private int m_iLclShape = 0;
    private int m_iLclColor = 0;
    private int m_iLclWidth = 0;
    private int m_iLclType = 0;
    private int m_iRmtShape = 0;
    private int m_iRmtColor = 0;
    private int m_iRmtWidth = 0;
    private int m_iRmtType = 0;
    /**
     * Stroke anchor set on touch down; rubber-band shapes span from here to the current point.
     */
    private int m_iPosDownX = 0;
    private int m_iPosDownY = 0;
    /**
     * End point of the current preview; the next move or the up redraws the shape to here with XOR
     * to erase it.
     */
    private int m_iPosPrevX = 0;
    private int m_iPosPrevY = 0;
    /**
     * Last remote pen point or remote pointer position, shared by RmtDrawPen and RmtDrawPointer;
     * (0,0) means none, so a point exactly at the origin is treated as absent.
     */
    private int m_iPosLastX = 0;
    private int m_iPosLastY = 0;
    /**
     * Position of the local pointer mark now on the bitmap, with (0,0) meaning none is drawn.
     */
    private int m_iPosTempX = 0;
    private int m_iPosTempY = 0;
    /**
     * Points to report, as x,y pairs; m_iPntInd counts pairs, not ints. Pen strokes flush every 8
     * pairs, so at most 16 of the 128 slots are used.
     */
    private int m_iPntInput[] = new int[128];
    private int m_iPntInd = 0;
    /**
     * m_iMouseStatus is 1 between down and up and gates pen and shape moves; m_iMouseTrack does
     * the same for the pointer.
     */
    private int m_iMouseStatus = 0;
    private int m_iMouseTrack = 0;

    public pgSysWnd(Context context)
    {
        super(context);

        try {
            // Delivers EventPost messages to pgSysJNI.WndEventProc with the window id read at
            // delivery time; exceptions are caught and logged rather than thrown out of the
            // looper.
            m_Handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        pgSysJNI.WndEventProc(m_iWndID, msg.what, msg.arg1, msg.arg2);
                    } catch (Exception ex) {
                        Log.d("pgnpp", "handleMessage Exception");
                    }
                }
            };

            m_ModeXOR = new PixelXorXfermode(0xFFFFFFFF);
            m_ModeSRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);

            SurfaceHolder holder = getHolder();
            // CameraClose switches this to normal and CameraOpen back to push buffers, the type
            // the camera preview is given.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(this);

            setFocusable(true);

        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysWnd: ex="+ex.toString());
        }
    }

    /**
     * Forwards a batch of local points only while a process handle is set. Callers pass 0 for a
     * pen batch the stroke continues past and 1 otherwise; iLen counts ints, not points.
     */
    private void BoardReport(int iType, int iPnt[], int iLen)
    {
        if (m_iProc != 0) {
            pgSysJNI.WndBoardOnReport(m_iProc, m_iExtID, iType, iPnt, iLen);
        }
    }

    /**
     * Returns an opened camera that supports the requested preview size, or null, and records the
     * chosen facing in m_iCameraFacing.
     */
    private Camera CameraDevice(int iWidth, int iHeight, int iCameraNo)
    {
        Log.d("pgnpp", "CameraDevice");

        Camera pCamera = null;
        try {
            int iCameraBack = -1;
            int iCameraFont = -1;
            // Takes the first camera whose facing equals iCameraNo and remembers the first front
            // camera as a fallback. E.g. iCameraNo=1 (front) on a device with only a back camera
            // leaves both indices at -1, so Camera.open() below opens the default back camera.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == iCameraNo) {
                    iCameraBack = i;
                    Log.d("pgnpp", "CameraDevice: Select iCameraNo="+iCameraNo);
                    break;
                }
                if (iCameraFont < 0 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    iCameraFont = i;
                }
            }

            // When no camera matches iCameraNo, the front camera is used and its facing is
            // recorded instead.
            if (iCameraBack < 0 && iCameraFont >= 0) {
                Log.d("pgnpp", "CameraDevice: Select front camera.");
                iCameraBack = iCameraFont;
                iCameraNo = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }

            if (iCameraBack >= 0) {
                pCamera = Camera.open(iCameraBack);
            }

            // Camera.open() with no index opens the default back camera and returns null if there
            // is none.
            if (pCamera == null) {
                pCamera = Camera.open();
                iCameraNo = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            if (pCamera == null) {
                Log.e("pgnpp", "CameraDevice: Open device failed.");
                return null;
            }

            // The requested preview size must be listed exactly; otherwise the camera is released
            // and null returned, so CameraStart fails rather than running at another size.
            boolean bSizeValidate = false;
            Camera.Parameters caParam = pCamera.getParameters();
            List<Camera.Size> previewSizes = caParam.getSupportedPreviewSizes();
            for (int i = 0; i < previewSizes.size(); i++) {
                Camera.Size size = previewSizes.get(i);
                if (size.width == iWidth && size.height == iHeight) {
                    bSizeValidate = true;
                    break;
                }
                Log.d("pgnpp", "CameraDevice: Not match size: width="+size.width+", height="+size.height);
            }
            if (!bSizeValidate) {
                Log.d("pgnpp", "CameraDevice: Not find valid size mode");
                pCamera.release();
                pCamera = null;
            }

            // Facing is recorded even when the size check has released the camera.
            m_iCameraFacing = iCameraNo;

        } catch (Exception ex) {
            Log.e("pgnpp", "CameraDevice Exception="+ex.toString());
            if (pCamera != null) {
                pCamera.release();
            }
            pCamera = null;
        }

        return pCamera;
    }

    /**
     * Opens the camera on the first call, or stops a running preview on later surface changes,
     * then applies format, size, rate and rotation before restarting the preview with this view as
     * callback. On any failure it stops and releases the camera and returns false.
     */
    private boolean CameraStart(SurfaceHolder holder)
    {
        Log.d("pgnpp", "CameraStart");

        boolean bResult = false;

        try {
            if (m_Camera == null) {
                m_Camera = CameraDevice(m_iCameraWidth, m_iCameraHeight, m_iCameraNo);
                if (m_Camera == null) {
                    return false;
                }
            } else {
                // Preview size cannot change while the preview runs, so later surfaceChanged calls
                // stop it first and then reconfigure.
                m_Camera.stopPreview();
            }

            m_Camera.setPreviewDisplay(holder);

            Camera.Parameters caParam = m_Camera.getParameters();

            // Formats are tried in the listed order of preference, and the first one the camera
            // supports wins; with none found the camera keeps its default format.
            int iFmtSel = -1;
            int iFmtList[] = {ImageFormat.NV21, ImageFormat.NV16, ImageFormat.YUY2, ImageFormat.YV12};
            List<Integer> previewFormats = m_Camera.getParameters().getSupportedPreviewFormats();
            for (int i = 0; i < previewFormats.size(); i++) {
                Log.d("pgnpp", "CameraStart: Format="+previewFormats.get(i));
            }
            for (int i = 0; i < iFmtList.length; i++) {
                for (int j = 0; j < previewFormats.size(); j++) {
                    if (iFmtList[i] == previewFormats.get(j)) {
                        iFmtSel = iFmtList[i];
                        break;
                    }
                }
                if (iFmtSel >= 0) {
                    break;
                }
            }
            if (iFmtSel >= 0) {
                Log.d("pgnpp", "CameraStart: Param.setPreviewFormat, iFmtSel="+iFmtSel);
                caParam.setPreviewFormat(iFmtSel);
            } else {
                Log.d("pgnpp", "CameraStart: No validable preview format!");
            }

            Log.d("pgnpp", "CameraStart: Param.setPreviewSize: Width="+m_iCameraWidth+", Height="+m_iCameraHeight);
            caParam.setPreviewSize(m_iCameraWidth, m_iCameraHeight);

            // 1000 divided by m_iCameraFrmRate gives the target rate, and the closest supported
            // rate is chosen. E.g. 40 gives 25; with supported rates 15, 24 and 30 the differences
            // are 10, 1 and 5, so 24 is set. A value of 0 throws, and the start fails through the
            // catch.
            int iRateBase = 1000 / m_iCameraFrmRate;
            int iRateSet = iRateBase;
            // The starting difference is larger than any real gap, so the first listed rate is
            // always taken as the initial choice.
            int iRateDif = 65536;
            List<Integer> previewRates = m_Camera.getParameters().getSupportedPreviewFrameRates();
            for (int i = 0; i < previewRates.size(); i++) {
                int iRateCur = previewRates.get(i);
                int iRateVal = iRateCur - iRateBase;
                if (iRateVal < 0) {
                    iRateVal = -iRateVal;
                }
                if (iRateVal < iRateDif) {
                    iRateSet = iRateCur;
                    iRateDif = iRateVal;
                }
                Log.d("pgnpp", "CameraStart: Rate="+iRateCur);
            }
            Log.d("pgnpp", "CameraStart: Param.setPreviewFrameRate, iRateSet="+iRateSet);
            caParam.setPreviewFrameRate(iRateSet);

            int iResult = m_iCameraFacing;

            // A nonzero rotation is applied both as the "rotation" parameter and as the preview
            // display orientation; 0 leaves both as they are.
            int iRotate = m_iCameraRotate;
            if (iRotate != 0) {
                caParam.set("rotation", iRotate);
                Log.d("pgnpp", "CameraStart: Set preview orientation: " + iRotate);
                m_Camera.setDisplayOrientation(iRotate);
            }

            m_Camera.setParameters(caParam);
            Log.d("pgnpp", "CameraStart: setParameters");

            // From here on, preview frames arrive in onPreviewFrame.
            m_Camera.setPreviewCallback(this);
            Log.d("pgnpp", "CameraStart: setPreviewDisplay");
            m_Camera.startPreview();
            Log.d("pgnpp", "CameraStart: startPreview");

            // The camera may report a format other than the one requested; the reported one is
            // what CameraGetFormat returns.
            m_iCameraFormat = m_Camera.getParameters().getPreviewFormat();
            if (m_iCameraFormat != iFmtSel) {
                Log.d("pgnpp", "CameraStart: Current format is no same to iFmtSel");
            }
            Log.d("pgnpp", "CameraStart: Current format="+m_iCameraFormat);

            bResult = true;

        } catch (Exception ex) {
            Log.d("pgnpp", "CameraStart Exception="+ex.toString());
            bResult = false;
        }

        // Failure releases the camera, so a later surfaceChanged reopens it from scratch.
        if (!bResult) {
            CameraStop();
        }

        return bResult;
    }

    /**
     * Clearing the callback before stopping keeps onPreviewFrame from receiving frames for a
     * camera about to be released; does nothing when no camera is open.
     */
    private void CameraStop()
    {
        Log.d("pgnpp", "CameraStop");

        if (m_Camera != null) {
            m_Camera.setPreviewCallback(null);
            m_Camera.stopPreview();
            Log.d("pgnpp", "m_Camera.stopPreview");
            m_Camera.release();
            m_Camera = null;
            m_iCameraFormat = -1;
        }
    }

    /**
     * Carries the on/off flag so FlashLightHandle runs on the handler thread.
     */
    class FlashLighRunnable implements Runnable {
        private boolean m_bEnable = false;

        public FlashLighRunnable(boolean bEnable) {
            m_bEnable = bEnable;
        }

        @Override
        public void run() {
            FlashLightHandle(m_bEnable);
        }
    }

    /**
     * Switches the open camera between torch and off flash modes; with no camera it does nothing,
     * and parameter errors are only printed.
     */
    private void FlashLightHandle(boolean bEnable)
    {
        try {
            Log.d("pgnpp", "pgSysWnd.FlashLightHandle: bEnable="+bEnable);
            if (m_Camera != null) {
                Camera.Parameters caParam = m_Camera.getParameters();
                String strMode = android.hardware.Camera.Parameters.FLASH_MODE_OFF;
                if (bEnable) {
                    strMode = android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
                }
                caParam.setFlashMode(strMode);
                m_Camera.setParameters(caParam);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Creates the board bitmap once at the logical size and paints it white, returning false only
     * if creation yields null; later calls keep the existing drawing.
     */
    private boolean InitBitmap()
    {
        if (m_Bmp == null) {
            Log.d("pgnpp", "InitBitmap 0");
            m_Bmp = Bitmap.createBitmap(m_iWidth, m_iHeight, Bitmap.Config.ARGB_8888);
            if (m_Bmp == null) {
                Log.d("pgnpp", "InitBitmap false");
                return false;
            }

            Canvas canvas = new Canvas(m_Bmp);
            Log.d("pgnpp", "InitBitmap drawRGB");
            canvas.drawRGB(0xFF, 0xFF, 0xFF);
        }

        return true;
    }

    /**
     * Builds a fresh round-capped stroke paint for each event, so no transfer mode carries over
     * between events, and callers that need XOR or SRC set it each time.
     */
    private Paint NewPaint(int iColor, int iWidth, int iType)
    {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(iColor);
        paint.setStrokeWidth(iWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        return paint;
    }

    /**
     * Starts a stroke: arms pointer tracking, records the anchor, makes it the preview end, and
     * stores it as the first point to report, leaving m_iPntInd at 1.
     */
    private void LclMouseDown(Paint paint, int iPosX, int iPosY)
    {
        if (m_iMouseTrack == 0) {
            m_iMouseTrack = 1;
        }

        m_iPosDownX = iPosX;
        m_iPosDownY = iPosY;

        m_iMouseStatus = 1;
        m_iPosPrevX = iPosX;
        m_iPosPrevY = iPosY;

        m_iPntInd = 0;
        m_iPntInput[m_iPntInd * 2] = iPosX;
        m_iPntInput[m_iPntInd * 2 + 1] = iPosY;
        m_iPntInd++;
    }

    /**
     * Dispatches a move to the handler for the current local shape; unknown shapes draw nothing.
     */
    private void LclMouseMove(Paint paint, int iPosX, int iPosY)
    {
        Canvas canvas = new Canvas(m_Bmp);
        switch (m_iLclShape) {
            case 1:
                LclMouseMovePen(canvas, paint, iPosX, iPosY);
                break;
            case 2:
                LclMouseMoveLine(canvas, paint, iPosX, iPosY);
                break;
            case 3:
                LclMouseMoveRectangle(canvas, paint, iPosX, iPosY);
                break;
            case 4:
                LclMouseMoveEllipse(canvas, paint, iPosX, iPosY);
                break;
            case 5:
                LclMouseMovePointer(canvas, paint, iPosX, iPosY);
                break;
        }
    }

    /**
     * Erases the previous pointer mark by redrawing it with XOR, then draws a new one only while
     * tracking. The mark is three segments from six points: (x,y) to (x+10,y+10), then to
     * (x,y+14), then back to (x,y).
     */
    private void LclMouseMovePointer(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        paint.setXfermode(m_ModeXOR);

        float X[] = new float[12];

        if (m_iPosTempX != 0 || m_iPosTempY != 0) {
            X[0] = m_iPosTempX;
            X[1] = m_iPosTempY;
            X[2] = X[0] + 10; X[3] = X[1] + 10;
            X[4] = X[2]; X[5] = X[3];
            X[6] = X[0]; X[7] = X[1] + 14;
            X[8] = X[6]; X[9] = X[7];
            X[10] = m_iPosTempX; X[11] = m_iPosTempY;
            canvas.drawLines(X, 0, 12, paint);
        }

        if (m_iMouseTrack != 0) {
            X[0] = iPosX;
            X[1] = iPosY;
            X[2] = X[0] + 10; X[3] = X[1] + 10;
            X[4] = X[2]; X[5] = X[3];
            X[6] = X[0]; X[7] = X[1] + 14;
            X[8] = X[6]; X[9] = X[7];
            X[10] = iPosX; X[11] = iPosY;
            canvas.drawLines(X, 0, 12, paint);
        }

        // Each tracked move reports the single position as type 1 with 2 ints; outside tracking,
        // the stored mark is forgotten after it has been erased.
        if (m_iMouseTrack != 0) {
            m_iPosTempX = iPosX;
            m_iPosTempY = iPosY;

            m_iPntInput[0] = iPosX;
            m_iPntInput[1] = iPosY;
            BoardReport(1, m_iPntInput, 2);

        } else {
            m_iPosTempX = m_iPosTempY = 0;
        }
    }

    /**
     * Rubber band: redrawing the oval to the previous end with XOR erases it, then the oval to the
     * current point is drawn with XOR so the next move can erase it in turn. The line and
     * rectangle handlers follow the same pattern.
     */
    private void LclMouseMoveEllipse(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        if (m_iMouseStatus == 0) {
            return;
        }

        paint.setXfermode(m_ModeXOR);
        canvas.drawArc(new RectF(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY), 0, 360, false, paint);

        canvas.drawArc(new RectF(m_iPosDownX, m_iPosDownY, iPosX, iPosY), 0, 360, false, paint);

        m_iPosPrevX = iPosX;
        m_iPosPrevY = iPosY;
    }

    private void LclMouseMoveLine(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        if (m_iMouseStatus == 0) {
            return;
        }

        paint.setXfermode(m_ModeXOR);
        canvas.drawLine(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);

        canvas.drawLine(m_iPosDownX, m_iPosDownY, iPosX, iPosY, paint);

        m_iPosPrevX = iPosX;
        m_iPosPrevY = iPosY;
    }

    /**
     * Pen segments are drawn for good with the paint's default mode. Each point is queued, and
     * once 8 pairs (16 ints) are queued they are reported as type 0 and the queue restarts at 0,
     * so the next batch does not repeat the last point.
     */
    private void LclMouseMovePen(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        if (m_iMouseStatus == 0) {
            return;
        }

        canvas.drawLine(m_iPosPrevX, m_iPosPrevY, iPosX, iPosY, paint);

        m_iPntInput[m_iPntInd * 2 + 0] = iPosX;
        m_iPntInput[m_iPntInd * 2 + 1] = iPosY;
        m_iPntInd++;
        if (m_iPntInd >= 8) {
            BoardReport(0, m_iPntInput, m_iPntInd * 2);
            m_iPntInd = 0;
        }

        m_iPosPrevX = iPosX;
        m_iPosPrevY = iPosY;
    }

    private void LclMouseMoveRectangle(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        if (m_iMouseStatus == 0) {
            return;
        }

        paint.setXfermode(m_ModeXOR);
        canvas.drawRect(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);

        canvas.drawRect(m_iPosDownX, m_iPosDownY, iPosX, iPosY, paint);

        m_iPosPrevX = iPosX;
        m_iPosPrevY = iPosY;
    }

    /**
     * Ends the stroke before the shape handler runs, then clears the point queue and preview end
     * so the next stroke starts fresh.
     */
    private void LclMouseUp(Paint paint, int iPosX, int iPosY)
    {
        m_iMouseStatus = 0;

        if (m_iMouseTrack != 0) {
            m_iMouseTrack = 0;
        }

        Canvas canvas = new Canvas(m_Bmp);
        switch (m_iLclShape) {
            case 1:
                LclMouseUpPen(canvas, paint, iPosX, iPosY);
                break;
            case 2:
                LclMouseUpLine(canvas, paint, iPosX, iPosY);
                break;
            case 3:
                LclMouseUpRectangle(canvas, paint, iPosX, iPosY);
                break;
            case 4:
                LclMouseUpEllipse(canvas, paint, iPosX, iPosY);
                break;
            case 5:
                LclMouseUpPointer(canvas, paint, iPosX, iPosY);
                break;
        }

        m_iPntInd = 0;
        m_iPosPrevX = 0;
        m_iPosPrevY = 0;
    }

    /**
     * Erases any pointer mark still drawn and reports type 1 with no points.
     */
    private void LclMouseUpPointer(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        if (m_iPosTempX != 0 || m_iPosTempY != 0) {
            float X[] = new float[12];
            paint.setXfermode(m_ModeXOR);
            X[0] = m_iPosTempX;
            X[1] = m_iPosTempY;
            X[2] = X[0] + 10; X[3] = X[1] + 10;
            X[4] = X[2]; X[5] = X[3];
            X[6] = X[0]; X[7] = X[1] + 14;
            X[8] = X[6]; X[9] = X[7];
            X[10] = m_iPosTempX; X[11] = m_iPosTempY;
            canvas.drawLines(X, 0, 12 ,paint);
        }

        m_iPosTempX = m_iPosTempY = 0;

        BoardReport(1, m_iPntInput, 0);
    }

    /**
     * Erases the last XOR preview and draws the final oval with SRC so it stays. After a down,
     * moves add no points for this shape, so the report holds 4 ints: the anchor, then the up
     * point.
     */
    private void LclMouseUpEllipse(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        paint.setXfermode(m_ModeXOR);
        canvas.drawArc(new RectF(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY), 0, 360, false, paint);

        paint.setXfermode(m_ModeSRC);
        canvas.drawArc(new RectF(m_iPosDownX, m_iPosDownY, iPosX, iPosY), 0, 360, false, paint);

        m_iPntInput[m_iPntInd * 2 + 0] = iPosX;
        m_iPntInput[m_iPntInd * 2 + 1] = iPosY;
        m_iPntInd++;
        BoardReport(1, m_iPntInput, m_iPntInd * 2);
    }

    /**
     * Same finish as the ellipse, for a straight line.
     */
    private void LclMouseUpLine(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        paint.setXfermode(m_ModeXOR);
        canvas.drawLine(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);

        paint.setXfermode(m_ModeSRC);
        canvas.drawLine(m_iPosDownX, m_iPosDownY, iPosX, iPosY, paint);

        m_iPntInput[m_iPntInd * 2 + 0] = iPosX;
        m_iPntInput[m_iPntInd * 2 + 1] = iPosY;
        m_iPntInd++;
        BoardReport(1, m_iPntInput, m_iPntInd * 2);
    }

    /**
     * Draws the last segment and reports the remaining queued points, the up point included, as
     * type 1, which closes the stroke.
     */
    private void LclMouseUpPen(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        canvas.drawLine(m_iPosPrevX, m_iPosPrevY, iPosX, iPosY, paint);

        m_iPntInput[m_iPntInd * 2 + 0] = iPosX;
        m_iPntInput[m_iPntInd * 2 + 1] = iPosY;
        m_iPntInd++;
        BoardReport(1, m_iPntInput, m_iPntInd * 2);
    }

    /**
     * Same finish as the ellipse, for a rectangle.
     */
    private void LclMouseUpRectangle(Canvas canvas, Paint paint, int iPosX, int iPosY)
    {
        paint.setXfermode(m_ModeXOR);
        canvas.drawRect(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);

        paint.setXfermode(m_ModeSRC);
        canvas.drawRect(m_iPosDownX, m_iPosDownY, iPosX, iPosY, paint);

        m_iPntInput[m_iPntInd * 2 + 0] = iPosX;
        m_iPntInput[m_iPntInd * 2 + 1] = iPosY;
        m_iPntInd++;
        BoardReport(1, m_iPntInput, m_iPntInd * 2);
    }

    /**
     * Remote shapes expect exactly two corner points (4 floats) and ignore any other length; line
     * and rectangle check the same way.
     */
    private void RmtDrawEllipse(Canvas canvas, Paint paint, float X[])
    {
        if (X.length != 4) {
            return;
        }

        canvas.drawArc(new RectF(X[0], X[1], X[2], X[3]), 0, 360, false, paint);
    }

    private void RmtDrawLine(Canvas canvas, Paint paint, float X[])
    {
        if (X.length != 4) {
            return;
        }

        canvas.drawLine(X[0], X[1], X[2], X[3], paint);
    }

    /**
     * Draws a remote pen batch of x,y pairs, continuing from the last point of the previous batch
     * when one was kept; status 0 keeps the final point for the next batch, any other value ends
     * the stroke. E.g. [10,10,20,20,30,30] with status 0 draws two segments and keeps (30,30), and
     * a following [40,40] with status 1 joins (30,30) to (40,40) and clears it.
     */
    private void RmtDrawPen(Canvas canvas, Paint paint, float X[], int iStatus)
    {
        if (X.length < 2) {
            return;
        }

        int iPosPrevX, iPosPrevY, iPosCurrX, iPosCurrY;
        int iPointNum = X.length/2;
        int iPointInd = 0;

        if (m_iPosLastX != 0 || m_iPosLastY != 0) {
            iPosPrevX = m_iPosLastX;
            iPosPrevY = m_iPosLastY;
        } else {
            iPosPrevX = (int)X[0];
            iPosPrevY = (int)X[1];
            iPointInd = 1;
        }

        for (int i = iPointInd; i < iPointNum; i++) {
            iPosCurrX = (int)X[i*2 + 0];
            iPosCurrY = (int)X[1+i*2];

            canvas.drawLine(iPosPrevX, iPosPrevY, iPosCurrX, iPosCurrY, paint);

            iPosPrevX = iPosCurrX;
            iPosPrevY = iPosCurrY;
        }

        if (iStatus == 0) {
            m_iPosLastX = iPosPrevX;
            m_iPosLastY = iPosPrevY;
        } else {
            m_iPosLastX = 0;
            m_iPosLastY = 0;
        }
    }

    /**
     * Erases the last remote pointer mark with XOR; when bDraw is set and exactly one point is
     * given, it draws a new mark there and remembers it, otherwise it clears the remembered
     * position.
     */
    private void RmtDrawPointer(Canvas canvas, Paint paint, float X[], boolean bDraw)
    {
        paint.setXfermode(m_ModeXOR);

        float P[] = new float[12];

        if (m_iPosLastX != 0 || m_iPosLastY != 0) {
            P[0] = m_iPosLastX;
            P[1] = m_iPosLastY;
            P[2] = P[0] + 10; P[3] = P[1] + 10;
            P[4] = P[2]; P[5] = P[3];
            P[6] = P[0]; P[7] = P[1] + 14;
            P[8] = P[6]; P[9] = P[7];
            P[10] = m_iPosLastX; P[11] = m_iPosLastY;
            canvas.drawLines(P, 0, 12, paint);
        }

        if (bDraw && X.length == 2) {
            P[0] = X[0];
            P[1] = X[1];
            P[2] = P[0] + 10; P[3] = P[1] + 10;
            P[4] = P[2]; P[5] = P[3];
            P[6] = P[0]; P[7] = P[1] + 14;
            P[8] = P[6]; P[9] = P[7];
            P[10] = X[0]; P[11] = X[1];
            canvas.drawLines(P, 0, 12, paint);
            m_iPosLastX = (int)X[0];
            m_iPosLastY = (int)X[1];
        } else {
            m_iPosLastX = 0;
            m_iPosLastY = 0;
        }
    }

    private void RmtDrawRectangle(Canvas canvas, Paint paint, float X[])
    {
        if (X.length != 4) {
            return;
        }

        canvas.drawRect(X[0], X[1], X[2], X[3], paint);
    }

    /**
     * Takes the board role only from TYPE_Null and returns 0 otherwise; the process handle enables
     * drawing and reports.
     */
    public int BoardAttach(int iExtID, int iProc)
    {
        Log.d("pgnpp", "BoardAttach");
        if (m_iType != TYPE_Null) {
            return 0;
        }

        m_iExtID = iExtID;
        m_iProc = iProc;
        m_iType = TYPE_Board;

        // Attach calls come from the native side, so the view is shown on the handler's thread.
        PostRunnable(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        }, 0);
        PostDraw();

        return 1;
    }

    /**
     * PostClean drops the bitmap, so a later attach starts with a blank white board.
     */
    public void BoardDetach()
    {
        Log.d("pgnpp", "BoardDetach");

        if (m_iType == TYPE_Board) {
            PostClean();

            m_iExtID = 0;
            m_iProc = 0;
            m_iType = TYPE_Null;
        }
    }

    public int BoardDraw(int iShape, int iColor, int iWidth, int iType, int iStatus, float[] fPoint)
    {
        // Remote drawing needs the board role and a process handle; 0 is returned when refused or
        // when the bitmap cannot be created.
        if (m_iProc == 0 || m_iType != TYPE_Board) {
            return 0;
        }

        Log.d("pgnpp", String.format("BoardDraw, iShape=%d, iColor=0x%x, iWidth=%d, iStatus=%d, PntSize=%d",
                iShape, iColor, iWidth, iStatus, fPoint.length));

        if (!InitBitmap()) {
            return 0;
        }

        // Colors are made opaque by setting the alpha byte, e.g. 0x00FF0000 becomes 0xFFFF0000.
        m_iRmtColor = iColor | 0xFF000000;
        m_iRmtWidth = iWidth;
        m_iRmtType = iType;
        Paint paint = NewPaint(m_iRmtColor, m_iRmtWidth, m_iRmtType);

        Canvas canvas = new Canvas(m_Bmp);

        // On a shape change, the position shared by pen and pointer is reset, and a pointer mark
        // left by the previous shape is erased first so it does not stay on the board.
        if (m_iRmtShape != iShape) {
            if (m_iRmtShape == 5) {
                RmtDrawPointer(canvas, paint, fPoint, false);
            }
            m_iPosLastX = m_iPosLastY = 0;
        }

        m_iRmtShape = iShape;

        switch (m_iRmtShape) {
            case 1:
                RmtDrawPen(canvas, paint, fPoint, iStatus);
                break;
            case 2:
                RmtDrawLine(canvas, paint, fPoint);
                break;
            case 3:
                RmtDrawRectangle(canvas, paint, fPoint);
                break;
            case 4:
                RmtDrawEllipse(canvas, paint, fPoint);
                break;
            case 5:
                RmtDrawPointer(canvas, paint, fPoint, true);
                break;
            // Unknown shapes are accepted, but nothing is drawn or presented.
            default:
                return 1;
        }

        // Presents the whole bitmap scaled from logical units to the surface; if no canvas is
        // available, the bitmap still holds the drawing.
        SurfaceHolder holder = this.getHolder();
        canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.scale(1 / m_fScaleX, 1 / m_fScaleY);
            canvas.drawBitmap(m_Bmp, 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }

        return 1;
    }

    /**
     * Replaces the board with a mutable copy of the decoded image, so later strokes can draw on
     * it, and returns 1 only when the image was also shown; a file that cannot be decoded leaves
     * the board unchanged.
     */
    public int BoardLoad(String strPath)
    {
        Log.d("pgnpp", String.format("BoardLoad, strPath=%s", strPath));
        int iResult = 0;
        Bitmap bmp = BitmapFactory.decodeFile(strPath);
        if (bmp != null) {
            m_Bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            SurfaceHolder holder = this.getHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.scale(1 / m_fScaleX, 1 / m_fScaleY);
                canvas.drawBitmap(m_Bmp, 0, 0, null);
                holder.unlockCanvasAndPost(canvas);
                iResult = 1;
            }
        }

        return iResult;
    }

    /**
     * Writes the board as PNG, for which the quality value has no effect; any exception, including
     * having no bitmap yet, yields 0.
     */
    public int BoardSave(String strPath)
    {
        Log.d("pgnpp", String.format("BoardSave, strPath=%s", strPath));
        int iResult = 0;
        try {
            FileOutputStream fos = new FileOutputStream(strPath);
            boolean bCompress = m_Bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            if (bCompress) {
                iResult = 1;
            }

        } catch (Exception ex) {
        }
        return iResult;
    }

    /**
     * Accepts any cursor without using it.
     */
    public int BoardSetCursor(int iCursor, String strFile)
    {
        Log.d("pgnpp", "BoardSetCursor");
        return 1;
    }

    /**
     * Nonzero iLocal sets the paint for touch strokes and zero sets the remote defaults; colors
     * are made opaque in both cases.
     */
    public int BoardSetShape(int iLocal, int iShape, int iColor, int iWidth, int iType)
    {
        Log.d("pgnpp", "BoardSetShape");

        if (iLocal != 0) {
            m_iLclShape = iShape;
            m_iLclColor = iColor | 0xFF000000;
            m_iLclWidth = iWidth;
            m_iLclType = iType;

        } else {
            m_iRmtShape = iShape;
            m_iRmtColor = iColor | 0xFF000000;
            m_iRmtWidth = iWidth;
            m_iRmtType = iType;
        }

        return 1;
    }

    /**
     * Leaving the camera role hides the view, which releases its surface so surfaceDestroyed stops
     * the camera and sets the close status to 1. If the view is already hidden, or the role is not
     * camera, the close status becomes -1 at once.
     */
    public void CameraClose()
    {
        Log.d("pgnpp", "CameraClose");

        if (m_iType == TYPE_Camera) {
            if (this.getVisibility() != View.GONE) {
                this.setVisibility(View.GONE);
            } else {
                m_iCameraStaClose = -1;
            }
            SurfaceHolder holder = this.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            m_iExtID = 0;
            m_iProc = 0;
            m_iType = TYPE_Null;

        } else {
            m_iCameraStaClose = -1;
        }
    }

    /**
     * Returns the facing constant, or -1 before a camera has been chosen.
     */
    public int CameraGetCameraNo()
    {
        return m_iCameraFacing;
    }

    /**
     * Returns 1 for a front camera and 0 for a back camera or none.
     */
    public int CameraGetFacing()
    {
        return (m_iCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? 1 : 0;
    }

    public int CameraGetFormat()
    {
        return m_iCameraFormat;
    }

    /**
     * Front cameras report the rotation mirrored, e.g. 90 becomes 270, and 0 becomes 360.
     */
    public int CameraGetRotate()
    {
        int iCameraRotate = m_iCameraRotate;
        if (m_iCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            iCameraRotate = 360 - m_iCameraRotate;
        }
        return iCameraRotate;
    }

    /**
     * Nonzero iOpen selects the open status, otherwise the close status.
     */
    public int CameraGetStatus(int iOpen)
    {
        return (iOpen != 0) ? m_iCameraStaOpen : m_iCameraStaClose;
    }


    /**
     * Stores the settings and takes the camera role, then hides and reshows the view so a fresh
     * surface is created; surfaceChanged then opens the camera and sets the open status. A busy
     * view sets the open status to -1 at once.
     */
    public void CameraOpen(int iExtID, int iPixBytes, int iWidth, int iHeight, int iFrmRate, int iRotate, int iCameraNo)
    {
        Log.d("pgnpp", "CameraOpen, iWidth="+iWidth+", iHeight="+iHeight+", iFrmRate="+iFrmRate+", iRotate="+iRotate+", iCameraNo="+iCameraNo);

        if (m_iType != TYPE_Null) {
            m_iCameraStaOpen = -1;
            return;
        }

        m_iExtID = iExtID;
        m_iProc = 0;
        m_iType = TYPE_Camera;
        m_iCameraPixBytes = iPixBytes;
        m_iCameraWidth = iWidth;
        m_iCameraHeight = iHeight;
        m_iCameraFrmRate = iFrmRate;
        m_iCameraRotate = iRotate;
        m_iCameraNo = iCameraNo;
        m_iCameraFacing = -1;

        SurfaceHolder holder = this.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        if (this.getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);
        }
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Writes either status directly; nonzero iOpen selects the open status.
     */
    public void CameraSetStatus(int iOpen, int iStatus)
    {
        if (iOpen != 0) {
            m_iCameraStaOpen = iStatus;
        } else {
            m_iCameraStaClose = iStatus;
        }
    }


    /**
     * Queues an event for the handler thread, where it goes to pgSysJNI.WndEventProc; returns 1
     * only when it was queued.
     */
    public int EventPost(int iMsgID, int iVal1, int iVal2)
    {
        boolean bResult = false;
        try {
            Message msg = Message.obtain(m_Handler, iMsgID, iVal1, iVal2, this);
            bResult = m_Handler.sendMessage(msg);
        } catch (Exception ex) {
            Log.d("pgnpp", "EventPost Exception");
        }
        return (bResult) ? 1 : 0;
    }

    /**
     * Applies one board event to the bitmap and presents it. Code 16 only repaints, 17 to 19 are
     * down, up and move in logical coordinates, and other codes draw nothing.
     */
    public void EventProc(int iType, int iPosX, int iPosY)
    {
        if (m_iProc == 0 || m_iType != TYPE_Board) {
            return;
        }
        if (!InitBitmap()) {
            return;
        }

        // Local paint built from the settings given to BoardSetShape.
        Paint paint = NewPaint(m_iLclColor, m_iLclWidth, m_iLclType);
        boolean bDraw = true;
        switch (iType) {
            case 16: // paint
                break;
            case 17: // mouse down
                LclMouseDown(paint, iPosX, iPosY);
                break;
            case 18: // mouse up
                LclMouseUp(paint, iPosX, iPosY);
                break;
            case 19: // mouse move
                LclMouseMove(paint, iPosX, iPosY);
                break;
            default:
                bDraw = false;
                break;
        }

        if (bDraw) {
            SurfaceHolder holder = this.getHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.scale(1 / m_fScaleX, 1 / m_fScaleY);
                canvas.drawBitmap(m_Bmp, 0, 0, null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Returns 1 when the flash change has been queued, not when it has taken effect.
     */
    public int FlashLight(int iEnable)
    {
        boolean bEnable = (iEnable != 0) ? true : false;
        try {
            if (PostRunnable(new FlashLighRunnable(bEnable), 0)) {
                return 1;
            } else {
                Log.d("pgnpp", "pgSysWnd.FlashLight: failed");
            }

        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysWnd.FlashLight: ex="+ex.toString());
        }
        return 0;
    }

    /**
     * Packs the logical size into one int, width in the high 16 bits and height in the low 16,
     * e.g. 800x600 gives 0x03200258.
     */
    public int GetSize()
    {
        int iVal = ((int)m_iWidth << 16) & 0xFFFF0000;
        int iANI = ((int)m_iHeight) & 0xFFFF;
        return iVal | iANI;
    }

    /**
     * On the handler thread, drops the board bitmap and repaints a non-camera surface through
     * onDrawProc.
     */
    public void PostClean()
    {
        PostRunnable(new Runnable() {
            @Override
            public void run() {
                if (m_Bmp != null) {
                    m_Bmp = null;
                }
                if (m_iType != TYPE_Camera) {
                    SurfaceHolder holder = pgSysWnd.this.getHolder();
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        onDrawProc(canvas);
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }, 0);
    }

    /**
     * On the handler thread, repaints a non-camera surface through onDrawProc; camera surfaces are
     * left to the preview.
     */
    public void PostDraw()
    {
        PostRunnable(new Runnable() {
            @Override
            public void run() {
                if (m_iType != TYPE_Camera) {
                    SurfaceHolder holder = pgSysWnd.this.getHolder();
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        onDrawProc(canvas);
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }, 0);
    }

    /**
     * A positive delay posts delayed and zero or negative posts at once; returns false when
     * posting fails.
     */
    public boolean PostRunnable(Runnable runnable, int iDelay)
    {
        try {
            if (iDelay > 0) {
                return m_Handler.postDelayed(runnable, iDelay);
            } else {
                return m_Handler.post(runnable);
            }

        } catch (Exception ex) {
            Log.d("pgnpp", "PostRunnable Exception");
        }
        return false;
    }

    /**
     * Neither setter updates the scale, which is recomputed at the next surfaceChanged, and an
     * existing board bitmap keeps its old size.
     */
    public void SetParam(int iWndID, int iWidth, int iHeight)
    {
        Log.d("pgnpp", String.format("SetParam, iWndID=%d, iWidth=%d, iHeight=%d", iWndID, iWidth, iHeight));
        m_iWndID = iWndID;
        m_iWidth = iWidth;
        m_iHeight = iHeight;
    }

    public void SetSize(int iWidth, int iHeight)
    {
        m_iWidth = iWidth;
        m_iHeight = iHeight;
    }



    /**
     * Takes the video role only from TYPE_Null and forgets the last frame size, so the first frame
     * rebuilds the bitmap and clears the surface.
     */
    public int VideoAttach(int iExtID, int iProc)
    {
        Log.d("pgnpp", "VideoAttach");
        if (m_iType != TYPE_Null) {
            return 0;
        }

        m_iExtID = iExtID;
        m_iProc = iProc;
        m_iType = TYPE_Video;
        m_iVideoWidth = 0;
        m_iVideoHeight = 0;

        // Attach calls come from the native side, so the view is shown on the handler's thread.
        PostRunnable(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        }, 0);
        PostDraw();

        return 1;
    }

    /**
     * Draws m_iVideoImgBuffer as one iWidth by iHeight frame, placed on the surface by iFillMode.
     * Returns 0 when not in the video role, when the buffer is too small, or when no canvas is
     * available.
     */
    public int VideoBitmap(int iBpp, int iBPR, int iWidth, int iHeight, int iFillMode)
    {
        if (m_iType != TYPE_Video) {
            return 0;
        }
        if (m_iVideoImgBuffer.length < iWidth * iHeight) {
            Log.d("pgnpp", "pgSysWnd.VideoBitmap: m_iVideoImgBuffer length invalid.");
            return 0;
        }

        // A size change drops the bitmap so that VideoInit recreates it at the new size.
        if (iWidth != m_iVideoWidth || iHeight != m_iVideoHeight) {
            m_iVideoWidth = iWidth;
            m_iVideoHeight = iHeight;
            m_iVideoFillCount = 4;
            m_BmpVideo = null;
        }

        if (m_iVideoFillMode != iFillMode) {
            m_iVideoFillMode = iFillMode;
            m_iVideoFillCount = 4;
        }

        if (!VideoInit(iWidth, iHeight)) {
            return 0;
        }

        SurfaceHolder holder = null;
        Canvas canvas = null;

        try {
            holder = this.getHolder();
            if (holder == null) {
                return 0;
            }

            canvas = holder.lockCanvas();
            if (canvas == null) {
                return 0;
            }

            if (m_iVideoFillCount > 0) {
                m_iVideoFillCount--;
                canvas.drawColor(0xFF000000);
            }

            int iRectX = 0, iRectY = 0, iRectW = this.m_iWndWidth, iRectH = this.m_iWndHeight;

            // Aspect ratios are compared in fixed point (scaled by 8).
            if (iFillMode == VIDEO_BITMAP_DstInSrc) {
                // Example: a 1280x720 window gives 10240/720 = 14 and a 640x480 frame gives
                // 5120/480 = 10. The window is wider, so the frame takes the full width at height
                // 1280*480/640 = 960, and iRectY = (720-960)/2 = -120 crops 120 rows at the top
                // and the bottom. Equal ratios fill the window exactly.
                if ((this.m_iWndWidth << 3) / this.m_iWndHeight > (iWidth << 3) / iHeight) {
                    iRectW = this.m_iWndWidth;
                    iRectH = (int)((float)this.m_iWndWidth * iHeight / iWidth);
                    iRectY = (this.m_iWndHeight - iRectH) / 2;
                } else if ((this.m_iWndWidth << 3) / this.m_iWndHeight >= (iWidth << 3) / iHeight) {
                    iRectH = this.m_iWndHeight;
                    iRectW = this.m_iWndWidth;
                } else {
                    iRectW = (int)((float)this.m_iWndHeight * iWidth / iHeight);
                    iRectH = this.m_iWndHeight;
                    iRectX = (this.m_iWndWidth - iRectW) / 2;
                }
            } else if (iFillMode == VIDEO_BITMAP_SrcInDst) {
                // With the same sizes, the height stays 720, the width becomes 720*640/480 = 960,
                // and iRectX = 160 leaves bars at each side. For equal ratios, and in mode 2, the
                // rectangle stays the whole window.
                if ((this.m_iWndWidth << 3) / this.m_iWndHeight > (iWidth << 3) / iHeight) {
                    iRectW = (int)((float)this.m_iWndHeight * iWidth / iHeight);
                    iRectH = this.m_iWndHeight;
                    iRectX = (this.m_iWndWidth - iRectW) / 2;
                } else if ((this.m_iWndWidth << 3) / this.m_iWndHeight < (iWidth << 3) / iHeight) {
                    iRectW = this.m_iWndWidth;
                    iRectH = (int)((float)this.m_iWndWidth * iHeight / iWidth);
                    iRectY = (this.m_iWndHeight - iRectH) / 2;
                }
            }

            // The RGB_565 bitmap is refilled each frame, so any alpha in the buffer is dropped;
            // m_RectVideo is reused rather than reallocated.
            m_BmpVideo.setPixels(m_iVideoImgBuffer, 0, iWidth, 0, 0, iWidth, iHeight);
            m_RectVideo.set(iRectX, iRectY, iRectX + iRectW, iRectY + iRectH);
            canvas.drawBitmap(m_BmpVideo, null, m_RectVideo, m_PaintVideo);

        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysWnd.VideoBitmap: ex="+ex.toString());
        }

        // The canvas is posted even when drawing threw, so the surface is not left locked.
        if (holder != null && canvas != null) {
            holder.unlockCanvasAndPost(canvas);
        }

        return 1;
    }

    /**
     * Requires the video role and reallocates only when the pixel count changes, so 640x480 and
     * 320x960 share one buffer.
     */
    public int VideoBufferAlloc(int iWidth, int iHeight)
    {
        try {
            if (m_iType != TYPE_Video) {
                return 0;
            }
            int iSize = iWidth * iHeight;
            if (iSize != m_iVideoImgSize) {
                m_iVideoImgBuffer = new int[iSize];
                m_iVideoImgSize = iSize;
            }
            return 1;

        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysWnd.VideoBufferAlloc: ex=" + ex.toString());
        }
        return 0;
    }

    /**
     * Same teardown as BoardDetach, for the video role.
     */
    public void VideoDetach()
    {
        Log.d("pgnpp", "VideoDetach");
        if (m_iType == TYPE_Video) {
            PostClean();

            m_iExtID = 0;
            m_iProc = 0;
            m_iType = TYPE_Null;
        }
    }

    /**
     * Creates the paint, bitmap and rectangle lazily; only m_BmpVideo is ever dropped, by a frame
     * size change.
     */
    public boolean VideoInit(int iWidth, int iHeight)
    {
        try {
            if (m_PaintVideo == null) {
                m_PaintVideo = new Paint();
                m_PaintVideo.setAntiAlias(true);
                m_PaintVideo.setFilterBitmap(true);
            }

            if (m_BmpVideo == null) {
                m_BmpVideo = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
            }

            if (m_RectVideo == null) {
                m_RectVideo = new Rect(0, 0, iWidth, iHeight);
            }

            return true;

        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysWnd.VideoInit: ex=" + ex.toString());
        }

        return false;
    }


    /**
     * Board surfaces are cleared to white and sent event code 16, the code EventProc treats as a
     * plain repaint; other roles get black.
     */
    protected void onDrawProc(Canvas canvas)
    {
        if (m_iType == TYPE_Board) {
            canvas.drawColor(0xFFFFFFFF);
            pgSysJNI.WndEventProc(m_iWndID, 16, 0, 0);

        } else {
            canvas.drawColor(0xFF000000);
        }

    }

    /**
     * Hands each preview frame to the native capture callback while in the camera role; the byte
     * layout follows m_iCameraFormat.
     */
    @Override
    public void onPreviewFrame(byte[] imgData, Camera camera)
    {
        if (m_iType == TYPE_Camera) {
            pgSysJNI.VideoInOnCapture(m_iExtID, imgData, imgData.length);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (m_iProc == 0 || m_iType != TYPE_Board) {
            return false;
        }

        // Only the first pointer's down, move and up become codes 17, 19 and 18; returning true
        // for the down keeps the later moves and the up coming to this view.
        int iCode = event.getActionMasked() & 0x0FF;

        switch (iCode) {
            case MotionEvent.ACTION_DOWN:
                iCode = 17;
                break;

            case MotionEvent.ACTION_MOVE:
                iCode = 19;
                break;

            case MotionEvent.ACTION_UP:
                iCode = 18;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_DOWN:
            default:
                return false;
        }

        // Converts surface pixels to the logical units the board bitmap uses.
        float x = event.getX() * m_fScaleX;
        float y = event.getY() * m_fScaleY;
        pgSysJNI.WndEventProc(m_iWndID, iCode, (int)x, (int)y);
        return true;
    }

    /**
     * Trackball events take the same board path, using the event's coordinates.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        return onTouchEvent(event);
    }

    /**
     * Recomputes the scale from the new surface size; in the camera role, this is where the camera
     * is opened or reconfigured and the open status is set.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int iFormat, int iWidth, int iHeight)
    {
        m_iWndWidth = iWidth;
        m_iWndHeight = iHeight;
        m_fScaleX = (float)m_iWidth / iWidth;
        m_fScaleY = (float)m_iHeight / iHeight;

        Log.d("pgnpp", String.format("surfaceChanged, format=%d, width=%d, height=%d, ScaleX=%f, ScaleY=%f",
                iFormat, iWidth, iHeight, m_fScaleX, m_fScaleY));

        if (m_iType == TYPE_Camera) {
            if (CameraStart(holder)) {
                m_iCameraStaOpen = 1;
            } else {
                m_iCameraStaOpen = -1;
            }

        } else {
            PostDraw();
        }
    }

    /**
     * First repaint of a non-camera surface; camera surfaces wait for surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.d("pgnpp", "surfaceCreated");

        if (m_iType != TYPE_Camera) {
            PostDraw();
        }
    }

    /**
     * Stops the camera whatever the role and sets the close status to 1, which CameraGetStatus
     * then reports.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.d("pgnpp", "surfaceDestroyed");

        CameraStop();
        m_iCameraStaClose = 1;
    }
}

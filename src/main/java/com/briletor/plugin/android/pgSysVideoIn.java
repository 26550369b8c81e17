/*
 * Wraps one camera video input that is driven through a pgSysWnd view and reported to native code
 * by ID. Open stores the requested parameters, sets status slot 1 on the view, and posts m_RunOpen
 * so the view runs CameraOpen. It then polls that slot until a result arrives; on success it reads
 * back format, rotation, camera number and facing and calls pgSysJNI.VideoInOnOpen. Close does the
 * same with slot 0 and m_RunClose, then calls VideoInOnClose. The runnables read the fields that
 * Open assigns, and m_iFormat is -1 whenever no open has succeeded.
 */
package com.briletor.plugin.android;

import android.util.Log;

public class pgSysVideoIn {
    private int             m_iID;              // ID.
    private int             m_iPixBytes;        // Pixel byte(s).
    private int             m_iWidth;           // Width.
    private int             m_iHeight;          // Height.
    private int             m_iFrmRate;         // Frame rate.
    private int             m_iFormat;          // Format.
    private int             m_iRotate;          // Rotate angle.
    private int             m_iCameraNo;        // Camera number.

    /**
     * The *Res values are read back from the view after a successful open, and the getters return
     * these rather than the requested m_iRotate and m_iCameraNo.
     */
    private int             m_iRotateRes;       // Rotate angle as result.
    private int             m_iCameraNoRes;     // Camera number as result.
    private int             m_iFacing;          // Facing type.

    private pgSysWnd        m_pluginView;

    public pgSysVideoIn( int iID ) {
        Log.d("pgnpp", "pgSysVideoIn()");
        m_iID = 0;
        m_iPixBytes = 0;
        m_iWidth = 0;
        m_iHeight = 0;
        m_iFrmRate = 0;
        // -1 means not open. Only a successful Open sets a real format; Close, exceptions and the
        // constructor put it back to -1.
        m_iFormat = -1;
        m_iRotate = 0;
        m_iCameraNo = 0;
        m_iRotateRes = 0;
        m_iCameraNoRes = 0;
        m_iFacing = -1;
        m_pluginView = null;

        // The ID is passed to CameraOpen and to both native callbacks, so they can tell which
        // input an event belongs to.
        m_iID = iID;
    }

    // Wait status complete.
    private int CheckStatus(int iStatus, int iTimeInt, int iTimeCnt) {
        // -2 is returned only if no poll completes, for example when iTimeCnt is less than
        // iTimeInt so the loop never runs, or when the first poll throws. If every poll returns 0,
        // the result is 0, which callers treat as a timeout.
        int iTemp = -2;

        try {
            // Integer division gives the number of polls. For example, 3000 / 200 gives 15 polls
            // and 10000 / 100 gives 100. An iTimeInt of 0 throws ArithmeticException, which is
            // caught here.
            int iCount = iTimeCnt / iTimeInt;
            for( int i = 0; i < iCount; i ++ ) {
                iTemp = m_pluginView.CameraGetStatus(iStatus);
                // Any nonzero status ends the wait, whether it is negative or positive; the caller
                // decides what the sign means.
                if( 0 != iTemp ) return iTemp;
                Thread.sleep(iTimeInt);
            }
        } catch(Exception ex) {
            Log.d("pgnpp", "pgSysVideoIn.CheckStatus: ex=" + ex.toString() );
        }

        return iTemp;
    }

    // Close video input.
    public void Close() {
        int    iStatus;
        Log.d("pgnpp", "pgSysVideoIn.Close" );

        try {
            if( null != m_pluginView ) {
                // Close camera device.
                m_pluginView.CameraSetStatus(0, 0);
                // The close itself runs inside m_RunClose on whatever thread the view uses for
                // posted work; this thread only waits on status slot 0.
                if( m_pluginView.PostRunnable(m_RunClose, 0) ) {
                    // Waits at most about 3 s. Only a negative status is logged, so a timeout (0)
                    // passes silently.
                    iStatus = CheckStatus(0, 200, 3000);
                    if( iStatus < 0 ) {
                        Log.d("pgnpp", "pgSysVideoIn.Close: iStatus=" + String.valueOf(iStatus) );
                    }
                }else{
                    Log.d("pgnpp", "pgSysVideoIn.Close: PostRunnable close failed" );
                }
            }
            // The native side is told of the close even when there is no view or the post failed.
            pgSysJNI.VideoInOnClose(m_iID);
        } catch(Exception ex) {
            Log.d("pgnpp", "pgSysVideoIn.Close Exception" );
        }
        // This is outside the try, so the format is reset even after an exception.
        m_iFormat = -1;
    }

    // Get camera no.
    public int GetCameraNo() {
        return m_iCameraNoRes;
    }

    // Get facing type.
    public int GetFacing() {return m_iFacing;}

    // Get format.
    public int GetFormat() {return m_iFormat;}

    // Get rotate angle.
    public int GetRotate() {
        return m_iRotateRes;
    }

    // Open video input
    public int Open(int iPixBytes, int iWidth, int iHeight, int iFrmRate, int iRotate, int iCameraNo,
                    pgSysWnd view) {
        int    iStatus;
        Log.d("pgnpp", "pgSysVideoIn.Open" );

        try {
            m_iPixBytes = iPixBytes;
            m_iWidth    = iWidth;
            m_iHeight   = iHeight;
            m_iFrmRate  = iFrmRate;
            m_iRotate   = iRotate;
            m_iCameraNo = iCameraNo;
            // All fields must be assigned before the post, because m_RunOpen reads them when it
            // runs, not when it is posted.
            m_pluginView= view;

            // Open camera
            m_pluginView.CameraSetStatus(1, 0);
            // If the post fails, the method returns 0 without posting a close, because nothing was
            // started.
            if( !m_pluginView.PostRunnable(m_RunOpen, 0) ) {
                iStatus = 0;
                Log.d("pgnpp", "pgSysVideoIn.Open: PostRunnable open failed");
                return iStatus;
            }
            // Waits up to 10 s in 100 ms steps for slot 1 to report a result.
            iStatus = CheckStatus(1, 100, 10000);
            // A timeout (0) and an error (negative) are handled the same way: a close is posted
            // and 0 is returned, and m_iFormat is left unchanged.
            if( iStatus <= 0 ) {
                // Close video intput if open failed.
                m_pluginView.PostRunnable(m_RunClose, 0);
                Log.d("pgnpp", "pgSysVideoIn.Open: iStatus=" + String.valueOf(iStatus) );
                return 0;
            }
            m_iFormat      = m_pluginView.CameraGetFormat();
            m_iRotateRes   = m_pluginView.CameraGetRotate();
            m_iCameraNoRes = m_pluginView.CameraGetCameraNo();
            m_iFacing      = m_pluginView.CameraGetFacing();

            // Callback to info open.
            pgSysJNI.VideoInOnOpen(m_iID);
            // Returns 1 for success and 0 for every failure path. A null view fails at
            // CameraSetStatus and ends up in the catch.
            iStatus = 1;
        } catch(Exception ex) {
            iStatus = 0;
            Log.d("pgnpp", "pgSysVideoIn.Open Exception" );
            m_iFormat = -1;
        }

        return iStatus;
    }

    private Runnable m_RunOpen = new Runnable() {
        @Override
        public void run() {
            Log.d("pgnpp", "pgSysVideoIn, Open run" );
            // Guards against a runnable that runs after m_pluginView was never set.
            if( null != m_pluginView ) {
                m_pluginView.CameraOpen(m_iID, m_iPixBytes, m_iWidth, m_iHeight, m_iFrmRate, m_iRotate, m_iCameraNo);
            }
        }
    };

    private Runnable m_RunClose = new Runnable() {
        @Override
        public void run() {
            Log.d("pgnpp", "pgSysVideoIn, close run" );
            if( null != m_pluginView ) {
                m_pluginView.CameraClose();
            }
        }
    };
}

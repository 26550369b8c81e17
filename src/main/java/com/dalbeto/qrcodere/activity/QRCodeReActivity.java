/*
 * Bridges the scanner and CaptureActivity: on creation it launches the capture screen for a
 * result, then forwards the outcome to QRCodeScanner and closes itself.
 */
package com.dalbeto.qrcodere.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.client.android.CaptureActivity;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.qrcodere.QRCodeScanner;

public class QRCodeReActivity extends JKBaseActivity {
    final private int requestCode = 0;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描结果回调
        if (requestCode == this.requestCode) {
            //将扫描结果交给QRCodeScanner
            String temp = null;


            if (resultCode == RESULT_OK) {
                // The decoded text is read from the "Content" extra; any result other than
                // RESULT_OK is reported as null.
                temp = data.getStringExtra("Content");
                QRCodeScanner.getInstance().deliverResult(temp );
            }
            else
            {
                QRCodeScanner.getInstance().deliverResult(null);
            }

            // Finishing here removes this bridge activity once the result is handed on.
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, CaptureActivity.class);
        //requestCode 唯一就行
        startActivityForResultIfAllowed(i, requestCode);
    }


}

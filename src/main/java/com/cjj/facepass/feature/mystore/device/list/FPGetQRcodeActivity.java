/*
 * Entry screen that returns a choice to its caller: Select 0 asks the caller to scan with the
 * camera, Select 1 returns the trimmed typed code under SN, and close finishes without setting a
 * result.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cjj.facepass.base.FPBaseActivity;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;

public class FPGetQRcodeActivity extends FPBaseActivity {

    JKEditText codeInput;

    void cancel() {
        Intent resultIntent=new Intent();
        resultIntent.putExtra("Select", 0);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    void submit() {
        String code=codeInput.getText().toString().trim();
        // An empty or whitespace-only code shows a toast and keeps the screen open.
        if(TextUtils.isEmpty(code))
        {
            ToastUtils2.showToast("设备编码或条形码必须输入",1);
        }
        else
        {
            Intent resultIntent=new Intent();
            resultIntent.putExtra("Select", 1);
            resultIntent.putExtra("SN",code);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    void close() {
        finish();
    }
}

/*
 * A dialog-styled activity that offers two ways to identify a device and returns the choice to its
 * caller. addHolders fills container with a scan row, a separator and an input row. Tapping the
 * scan row returns Select 0; submitting the input row returns Select 1 with the trimmed text as
 * SN. Both results use -1, which is Activity.RESULT_OK, and close through the animated finish
 * override. onCreate sizes the window and lets an outside tap close the dialog.
 */
package com.cjj.facepass.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKTextView;
import com.dalbeto.control.ToastUtils2;

public class FPScanDialog extends FPBaseActivity
{

    /**
     * Rows are added to this layout, so it must be bound before addHolders runs.
     */
    LinearLayout container;
    String deviceId;

    public FPScanDialog()
    {
        // deviceId prefills the input box; the subclass replaces it with the DeviceID extra when
        // that extra is present.
        deviceId = "";
    }

    void addHolders()
    {
        View view = getLayoutInflater().inflate(R.layout.facepass_selectholder, null);
        ((JKTextView)view.findViewById(R.id.jktvName)).setText("\u626B\u63CF\u4E8C\u7EF4\u7801\u6216\u6761\u5F62\u7801");
        view.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view1)
            {
                Intent intent = new Intent();
                intent.putExtra("Select", 0);
                setResult(-1, intent);
                finish();
            }
        }
);
        container.addView(view);
        View view1 = getLayoutInflater().inflate(R.layout.facepass_lineholder, null);
        container.addView(view1);
        View view2 = getLayoutInflater().inflate(R.layout.facepass_inputholder, null);
        
        final JKEditText nameEdit;
        
        nameEdit = (JKEditText)view2.findViewById(R.id.jketName);
        
        Button submitButton  = (Button)view2.findViewById(R.id.btSummit);
        
        nameEdit.setText(deviceId);
        submitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String sn = nameEdit.getText().toString().trim();
                // Input that trims to nothing, such as only spaces, just shows a toast and leaves
                // the dialog open with no result set.
                if (sn != null && !sn.equals(""))
                {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("Select", 1);
                    resultIntent.putExtra("SN", sn);
                    setResult(-1, resultIntent);
                    finish();
                    return;
                } else
                {
                    ToastUtils2.showToast("\u8BBE\u5907\u7F16\u7801\u6216\u6761\u5F62\u7801\u5FC5\u987B\u8F93\u5165", 1);
                    return;
                }
            }
        }
);
        container.addView(view2);
    }

    @Override
    public void finish()
    {
        // Every finish path, including a tap outside the window, goes through this animated exit.
        super.finishWithTransition(R.anim.null_enter_200, R.anim.scalesmall_exit_200);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated from saved state; it is
        // finished, though the window setup below still runs.
        if (bundle != null)
        {
            finish();
        }
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // The window width is the x of the point that JKSystem.GetScreenOrientation(1) returns.
        layoutparams.width = JKSystem.GetScreenOrientation(1).x;
        getWindow().setAttributes(layoutparams);
        setFinishOnTouchOutside(true);
    }
}

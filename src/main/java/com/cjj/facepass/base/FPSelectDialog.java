/*
 * A dialog-styled activity that lists text options and returns the index of the tapped one.
 * addOptionViews adds one row per entry in dataList, with separators between rows. A tap returns
 * Select with that index, plus the caller's Position when one was given, using -1
 * (Activity.RESULT_OK), and then finishes with the animated exit. onCreate sizes the window and
 * lets an outside tap close the dialog.
 */
package com.cjj.facepass.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKTextView;

import java.util.ArrayList;

public class FPSelectDialog extends FPBaseActivity
{

    LinearLayout container;
    ArrayList<String> dataList;
    /**
     * -1 means no Position extra was supplied; in that case results carry no Position.
     */
    int selectedPosition;

    public FPSelectDialog()
    {
        dataList = new ArrayList<>();
        selectedPosition = -1;
    }

    void addOptionViews()
    {
        for (int i = 0; i < dataList.size(); i++)
        {
        	// Each listener captures its own copy of the index.
        	final int optionPosition = i;
            
            // Separators go only between rows, so 3 items give row, line, row, line, row: 5 views.
            // An empty list adds nothing.
            if (i != 0)
            {
                View lineHolder = getLayoutInflater().inflate(R.layout.facepass_lineholder, null);
               
                container.addView(lineHolder);
            }
            
            View holder = getLayoutInflater().inflate(R.layout.facepass_selectholder, null);
            ((JKTextView)holder.findViewById(R.id.jktvName)).setText(dataList.get(i));
            holder.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.putExtra("Select", optionPosition);
                    // The caller's Position is echoed back unchanged; for example, Position 4 with
                    // a tap on the second item returns Select 1 and Position 4.
                    if (selectedPosition != -1)
                    {
                        intent.putExtra("Position", selectedPosition);
                    }
                    
                    setResult(-1, intent);
                    finish();
                }
            }
);
          
            container.addView(holder);
        }
        
        
    }

    @Override
    public void finish()
    {
        // Every finish path, including a tap outside the window, uses this exit animation.
        super.finishWithTransition(R.anim.null_enter_200, R.anim.scalesmall_exit_200);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated; it is finished, but the window
        // setup below still runs.
        if (bundle != null)
        {
            finish();
        }
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.width = JKSystem.GetScreenOrientation(1).x;
        getWindow().setAttributes(layoutparams);
        setFinishOnTouchOutside(true);
    }
}

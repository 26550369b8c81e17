/*
 * Two helpers that build a platform AlertDialog, show it at once and return it so the caller can
 * dismiss it later. One adds an editable view and stays cancelable. The other shows a
 * non-cancelable message with a single button.
 */
package com.dalbeto.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class DialogUtils
{
    /**
     * editView becomes the dialog body. listener runs on the positive button, after which
     * AlertDialog closes itself.
     */
    public static Dialog showEditDialog(Context context, String content, EditText editView, String okNote, DialogInterface.OnClickListener listener)
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(content)
                .setView(editView)
                .setCancelable(true)
                .setPositiveButton(okNote, listener).create();
        dialog.show();

        return dialog;
    }

    public static Dialog showMessageDialog(Context context, String content, String okNote)
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(okNote, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.show();

        return dialog;
    }
}

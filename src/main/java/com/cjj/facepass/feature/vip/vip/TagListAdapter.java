/*
 * Shows key/value tags in a list using the facepass_taglist_holder row layout and lets the user
 * change a tag's value through a dialog. Binding a row hands the tag's key and value to the row
 * helper for tvName and tvValue, sets a hint, and attaches a TagEditListener to the value view.
 * Tapping it opens a ToastDialog pre-filled with the current value. On confirm, the new text goes
 * both into the row's value view and into the FPNewTagData object, so the backing list holds the
 * edit without a rebind.
 */
package com.cjj.facepass.feature.vip.vip;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.a.a.a.a.b_2;
import com.a.a.a.a.c_2;
import com.cjj.facepass.AppResources;
import com.cjj.facepass.R;
import com.cjj.facepass.control.ToastDialog;
import com.cjj.facepass.feature.vip.bean.FPNewTagData;
import com.dalbeto.control.JKEditText;

import java.util.List;

public final class TagListAdapter extends b_2<FPNewTagData, c_2> {
    /**
     * Keeps the row holder, the adapter and the row's tag, so one click can reach both the row's
     * value view and the tag object.
     */
    static final class TagEditListener implements View.OnClickListener {
        final c_2 holder;
        final TagListAdapter adapter;
        final FPNewTagData data;

        TagEditListener(c_2 holder, TagListAdapter adapter, FPNewTagData data) {
            this.holder = holder;
            this.adapter = adapter;
            this.data = data;
        }

        @Override
        public final void onClick(View view) {
            // The context comes from the adapter's field b; a null context throws before any
            // dialog is built.
            Context context = this.adapter.b;
            if (context == null) {
                throw new NullPointerException();
            }
            final ToastDialog dialog = new ToastDialog(context);
            StringBuilder title = new StringBuilder().append("修改");
            FPNewTagData tagData = this.data;
            // The title is 修改 followed by the tag key; with a null tag, StringBuilder appends the
            // text "null".
            dialog.setTitleText(title.append(tagData != null ? tagData.tagKey : null).toString());

            LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
            int layoutId = R.layout.facepass_holder_input_tag;
            View inputView = inflater.inflate(layoutId, null);
            JKEditText jkEditText = (JKEditText) inputView.findViewById(AppResources.Id.etName);
            tagData = this.data;
            // The input starts with the current value, so the user edits it instead of retyping
            // it.
            jkEditText.setText(tagData != null ? tagData.tagVal : null);
            dialog.setCustomView(inputView);
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dialog.dismiss();
                }
            });
            dialog.setSubmitButton("确定", new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dialog.dismiss();
                    // The entered text is looked up again through the dialog by the etName id, not
                    // through the local reference made when the dialog was built.
                    View view = holder.c(R.id.tvValue);
                    TextView textView = (TextView) view;
                    JKEditText jkEditText = (JKEditText) ((Dialog) dialog).findViewById(AppResources.Id.etName);
                    textView.setText(jkEditText.getText().toString());
                    // The row's value view is updated even for a null tag; only the write into the
                    // model is guarded.
                    if (data != null) {
                        JKEditText jkEditText2 = (JKEditText) ((Dialog) dialog).findViewById(AppResources.Id.etName);
                        data.tagVal = jkEditText2.getText().toString();
                    }
                }
            });
            dialog.show();
        }
    }

    public TagListAdapter(List<? extends FPNewTagData> list) {
        // The list is passed on by an unchecked cast, so the base class receives the same list
        // object together with the row layout id.
        super(R.layout.facepass_taglist_holder, (List<FPNewTagData>) list);
    }

    @Override
    protected void a(c_2 helper, FPNewTagData item) {
        // A null helper skips binding altogether, while a null item still binds, with null key and
        // value.
        if (helper != null) {
            helper.a(R.id.tvName, (CharSequence) (item != null ? item.tagKey : null));
            helper.a(R.id.tvValue, (CharSequence) (item != null ? item.tagVal : null));
            TextView textView = (TextView) helper.c(R.id.tvValue);
            if (textView != null) {
                // The hint is 请输入 followed by the key, so an empty value prompts for that specific
                // tag.
                CharSequence hint = new StringBuilder().append("请输入").append(item != null ? item.tagKey : null).toString();
                textView.setHint(hint);
            }
            // Binding ends by attaching a new TagEditListener to the value view, replacing the one
            // set for any earlier item, so a tap always edits the item bound last.
            helper.a(false);
            ((TextView) helper.c(R.id.tvValue)).setOnClickListener(new TagEditListener(helper, this, item));
        }
    }
}

/*
 * Lets the user pick one patrol template and tick its items, then returns that choice as JSON.
 * setupList seeds the item list and the title from the templateData JSON when it is present, shows
 * the items in lvTemplate, and requests the template list for the session's user and area. The
 * response replaces templates and marks the entry whose id matches the seeded template.
 * showTemplatePopup lists the templates in a drop-down over a dimmed background; choosing one
 * makes it the only checked template and swaps its items into the list. toggleItem flips an item's
 * checked flag, and submitSelection packs the checked template and all its items into the
 * TemplateData result extra.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.patrol.bean.FPTemplateData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateListData;
import com.google.gson.Gson;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Map;

public class FPSelectTemplateActivity
        extends FPBaseActivity {
    TextView tvTitle;
    RelativeLayout relativeLayout;
    ImageView ivAlphaBg;
    /**
     * Parsed from templateData. It stays null when nothing was passed in and is used to pre-check
     * the matching template once the list arrives.
     */
    FPTemplateListData currentTemplate;
    /**
     * Built on the first showTemplatePopup call and reused by every later call.
     */
    PopupWindow popupWindow;
    ListView lvTemplate;
    /**
     * JSON for a preselected template; the empty default means nothing is preselected.
     */
    String templateData = "";
    private int page = 1;
    TemplateItemAdapter itemAdapter;
    TemplateListAdapter templateListAdapter;
    /**
     * Also backs the popup's adapter, so it is always changed in place and never reassigned.
     */
    ArrayList<FPTemplateListData> templates = new ArrayList<>();
    /**
     * List shown by itemAdapter; it is changed in place so the adapter keeps pointing at it.
     */
    ArrayList<FPTemplateData> templateItems = new ArrayList<>();

    void cancel() {
        finish();
    }

    /**
     * ivAlphaBg dims the screen only while the template popup is open.
     */
    public void setAlphaBgVisible(boolean paramBoolean) {
        if (paramBoolean) {
            this.ivAlphaBg.setVisibility(View.VISIBLE);
        }
        else {
            this.ivAlphaBg.setVisibility(View.GONE);
        }
    }

    void setupList() {
        if (!TextUtils.isEmpty(this.templateData)) {
            // Gson throws a JsonSyntaxException on malformed JSON, which propagates out of
            // setupList.
            this.currentTemplate = ((FPTemplateListData) new Gson().fromJson(this.templateData, FPTemplateListData.class));
            // The items are the parsed template's own objects, so their checked flags start as
            // they were in the JSON passed in.
            this.templateItems.addAll(this.currentTemplate.templatecontent);
            this.tvTitle.setText(this.currentTemplate.templatename);
        }
        // The adapter is created even when no template was passed, so an empty list is shown until
        // one is picked.
        this.itemAdapter = new TemplateItemAdapter(this, this.templateItems);
        this.lvTemplate.setAdapter(this.itemAdapter);
        loadTemplates();
    }


    private void loadTemplates() {
        // Sends the session's user name, password and area code, with an empty string as the last
        // argument.
        ApiRequestFactory.buildTemplateListRequest(new RequestCallback() {
            @Override
            public void onFailure(int paramAnonymousInt) {
                // On failure only a network-error toast appears, and templates keeps its earlier
                // contents.
                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> paramAnonymousMap, String paramAnonymousString, byte[] paramAnonymousArrayOfByte) {
                ArrayList<FPTemplateListData> localArrayList = new ArrayList<>();
                // The parser fills the given list and returns an error message, where the empty
                // string means success.
                String error = ResponseParser.parsePatrolTemplateList(paramAnonymousString, localArrayList);
                if (error.equals("")) {
                    FPSelectTemplateActivity.this.templates.clear();
                    FPSelectTemplateActivity.this.templates.addAll(localArrayList);
                    // The adapter exists only after the popup has been opened once; before that,
                    // the popup's adapter is later built on this same list.
                    if (FPSelectTemplateActivity.this.templateListAdapter != null) {
                        FPSelectTemplateActivity.this.templateListAdapter.notifyDataSetChanged();
                    }
                    // Only templates whose id equals the preselected one are set to checked; the
                    // others keep the flag the parser gave them.
                    if (FPSelectTemplateActivity.this.currentTemplate != null) {
                        for (FPTemplateListData template : FPSelectTemplateActivity.this.templates) {
                            if (template.templateid.equals(FPSelectTemplateActivity.this.currentTemplate.templateid)) {
                                template.checked = true;
                            }
                        }
                    }
                }
                else {
                    ToastUtils2.showToast(error, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode(), "");
    }

    void toggleItem(int paramInt) {
        // The position comes straight from the list click, and the item's flag is inverted in
        // place, so a second click on the same row undoes the first.
        this.templateItems.get(paramInt).checked = !((FPTemplateData) this.templateItems.get(paramInt)).checked;
        this.itemAdapter.notifyDataSetChanged();
    }

    void submitSelection() {
        FPTemplateListData result = new FPTemplateListData();
        // If several templates are checked, the last one checked in list order wins: with A and B
        // both checked, the result carries B's id, name and area code.
        for (FPTemplateListData template : this.templates) {
            if (template.checked) {
                result.templateid = template.templateid;
                result.templatename = template.templatename;
                result.areacode = template.areacode;
            }
        }
        int checkedCount = 0;
        // Every item is copied, checked or not, and the count serves only for validation. For
        // example, three items with one ticked produce a result holding three items and a count of
        // 1, which passes.
        for (FPTemplateData item : this.templateItems) {
            result.templatecontent.add(item);
            if (item.checked) {
                checkedCount++;
            }
        }
        // With no checked template the result id stays empty, so a prompt is shown and the screen
        // stays open.
        if (TextUtils.isEmpty(result.templateid)) {
            ToastUtils2.showToast("请选择一个模板", 1);
            return;
        }
        // Having a template chosen is not enough; at least one item must be ticked.
        if (checkedCount <= 0) {
            ToastUtils2.showToast("请至少选择一个整改项", 1);
            return;
        }
        // The launching Intent is reused, so its other extras are returned alongside TemplateData.
        Intent intent = getIntent();
        intent.putExtra("TemplateData", new Gson().toJson(result));
        setResult(RESULT_OK, intent);
        finish();
    }

    void showTemplatePopup() {
        // The popup view, list and adapter are created only once; later calls just show the same
        // popup again.
        if (this.popupWindow == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.facepass_template_holder, null, false);
            ListView templateListView = (ListView) popupView.findViewById(R.id.lvTemplate);
            this.templateListAdapter = new TemplateListAdapter(this, this.templates);
            templateListView.setAdapter(this.templateListAdapter);
            templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
                    // Only the clicked template stays checked; its items replace the current list
                    for (int index = 0; index < FPSelectTemplateActivity.this.templates.size(); index++) {
                        if (index == paramAnonymousInt) {
                            FPSelectTemplateActivity.this.templates.get(index).checked = true;
                            FPSelectTemplateActivity.this.templateItems.clear();
                            // The chosen template's own item objects are shown, so toggles change
                            // their flags and persist if the same template is picked again.
                            FPSelectTemplateActivity.this.templateItems.addAll(FPSelectTemplateActivity.this.templates.get(index).templatecontent);
                            FPSelectTemplateActivity.this.tvTitle.setText(FPSelectTemplateActivity.this.templates.get(index).templatename);
                        }
                        else {
                            FPSelectTemplateActivity.this.templates.get(index).checked = false;
                        }
                    }
                    FPSelectTemplateActivity.this.itemAdapter.notifyDataSetChanged();
                    FPSelectTemplateActivity.this.popupWindow.dismiss();
                }
            });
            // Full width, height wrapping the content, focusable
            this.popupWindow = new PopupWindow(popupView, -1, -2, true);
            // A transparent background drawable behind the popup content.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setTouchable(true);
        }
        // Anchored directly below relativeLayout with no offset.
        this.popupWindow.showAsDropDown(this.relativeLayout, 0, 0);
        this.popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Dismissing the popup, by a pick or an outside touch, hides the dimming image again.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FPSelectTemplateActivity.this.setAlphaBgVisible(false);
            }
        });
        setAlphaBgVisible(true);
    }
}

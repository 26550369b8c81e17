/*
 * Shows one patrol task passed in as JSON, downloads its pictures to local files in the
 * background, and lets the user pick a template, pick a handler and edit the main photo before
 * submitting a problem report. initViews parses the task and starts ImageLoadTask, whose result
 * fills imagePaths. That list is shared with ImageAdapter and read again by tvSubmit and
 * onDestroy. The three pickers are started for a result, and their replies come back through the
 * on...Result methods, which store template, personName and personId. tvSubmit sends the checked
 * template items and the local picture paths in one upload, then finishes with RESULT_OK when the
 * parser returns no message.
 */
package com.cjj.facepass.feature.patrol.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.DividerItemDecoration;
import com.cjj.facepass.feature.patrol.base.FPEditPhotoActivity_;
import com.cjj.facepass.feature.patrol.base.FPSelectPersonActivity_;
import com.cjj.facepass.feature.patrol.base.FPSelectTemplateActivity_;
import com.cjj.facepass.feature.patrol.bean.FPPictureData;
import com.cjj.facepass.feature.patrol.bean.FPTaskListData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateListData;
import com.d.a.b.d_2;
import com.google.gson.Gson;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class FPTaskDetailActivity extends FPBaseActivity {

    RecyclerView recyclerview;

    TextView tvTemplate;

    TextView tvPerson;

    JKImageView ivHead;

    String taskJson;

    /**
     * These values must match the literal cases 1, 2 and 3 in the subclass's onActivityResult,
     * which routes replies by number and not by these fields.
     */
    private final int requestTemplate = 1;
    private final int requestPerson = 2;
    private final int requestEdit = 3;

    FPTaskListData task;
    FPTemplateListData template;
    String personName;
    String personId;

    /**
     * Holds local file paths, not URLs; the same instance is handed to imageAdapter, so additions
     * made in onPostExecute are what the thumbnails draw.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    ImageAdapter imageAdapter;

    void onTemplateResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The reply uses the same "TemplateData" key that rlType uses to send the current
            // choice, so a reopened picker receives the last template picked.
            String json = data.getStringExtra("TemplateData");
            template = new Gson().fromJson(json, FPTemplateListData.class);
            tvTemplate.setText(template.templatename);
        }
    }

    void onPersonResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            personName = data.getStringExtra("PersonName");
            personId = data.getStringExtra("PersonId");
            tvPerson.setText(personName);
        }
    }

    void onEditResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            d_2.a().c();
            d_2.a().b();
            // The head image is reloaded from the path it already holds; nothing is read from the
            // returned Intent.
            String path = ivHead.getImagePath();
            ivHead.loadImage(path,false);
            imageAdapter.c();
        }
    }

    void close() {
        finish();
    }

    /**
     * Must run after the views are bound, because it configures recyclerview; if taskJson is null
     * or parses to null, no picture download starts.
     */
    void initViews() {
        if (taskJson != null) {
            task = JsonUtil.fromJson(taskJson, FPTaskListData.class);
            if (task != null) {
               // This local shadows the field only inside the block; ImageLoadTask reads the field
               // task, which was assigned just above.
               ImageLoadTask task = new ImageLoadTask();
               task.execute();
            }
        }
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerview.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL, getResources().getDimensionPixelSize(R.dimen.divider_height)));
        imageAdapter = new ImageAdapter();
        imageAdapter.a(false);
        imageAdapter.a(imagePaths);
        recyclerview.setAdapter(imageAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    void tvEdit() {
        Intent intent = new Intent(this, FPEditPhotoActivity_.class);
        intent.putExtra("ImagePath", ivHead.getImagePath());
        startActivityForResult(intent, requestEdit);
    }

    void rlType() {
        Intent intent = new Intent(this, FPSelectTemplateActivity_.class);
        if (template != null) {
            intent.putExtra("TemplateData", new Gson().toJson(template));
        }
        startActivityForResult(intent, requestTemplate);
    }

    void rlPerson() {
        Intent intent = new Intent(this, FPSelectPersonActivity_.class);
        // A non-empty area code is passed as StoreID together with the store-manager-first flag,
        // and an earlier choice is passed back as PersonId.
        if (task != null && !TextUtils.isEmpty(task.areacode)) {
            intent.putExtra("StoreID", task.areacode);
            intent.putExtra("ShowStoreManagerFirst", true);
        }
        if (!TextUtils.isEmpty(personId)) {
            intent.putExtra("PersonId", personId);
        }
        startActivityForResult(intent, requestPerson);
    }

    /**
     * A template and a handler are both required; whichever is missing first stops submission with
     * a prompt toast before any request is built.
     */
    void tvSubmit() {
        if (template == null) {
            ToastUtils2.showToast("请选择一个模板", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(personId)) {
            ToastUtils2.showToast("请选择一个处理人", Toast.LENGTH_LONG);
            return;
        }
        // Only ticked items are sent, by name; for example, a template with items A, B and C where
        // only B is checked yields a questionArray of length 1 holding B's name.
        ArrayList<FPTemplateData> data = new ArrayList<>();
        for (FPTemplateData d : template.templatecontent) {
            if (d.checked) {
                data.add(d);
            }
        }
        String[] questionArray = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            questionArray[i] = data.get(i).name;
        }

        // Pictures go up as the local paths produced by ImageLoadTask; with no downloaded pictures
        // the array has length 0.
        String[] picArray = new String[imagePaths.size()];
        for (int i = 0; i < imagePaths.size(); i++) {
            picArray[i] = imagePaths.get(i);
        }

        showLoadingNotCancelable("");
        ApiRequestFactory.buildAddProblemUpload(new UploadCallback() {
            @Override
            public void onFailure(int i) {
                if (i == 0 || i == -5) {

                } else {
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    hideLoading();
                }
            }

            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                // Any non-empty message from the parser is shown as the error and the screen stays
                // open; otherwise RESULT_OK is set for the caller and the activity finishes.
                String ret = ResponseParser.parseNormalResult(s, "");
                if (ret.equals("")) {
                    hideLoading();
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    hideLoading();
                    ToastUtils2.showToast(ret, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), task.areacode, task.gatewaycode, template.templateid, template.templatename,
         personName, personId, task.id, questionArray, picArray);
    }

    @Override
    protected void onDestroy() {
        d_2.a().c();
        d_2.a().b();
        // The downloaded files are deleted when the screen is destroyed, so paths in imagePaths
        // are only usable while this activity lives.
        for (String s : imagePaths) {
            JKFile.DeleteFile(s);
        }
        super.onDestroy();
    }

    /**
     * Runs off the main thread because Glide's get() blocks until each picture file is on disk.
     */
    class ImageLoadTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Collected here and handed to the shown list on the main thread.
            ArrayList<String> paths = new ArrayList<>();
            try {
                // An exception on any picture ends the loop, but the paths collected before it are
                // still returned and shown.
                for (FPPictureData data : task.picturearry) {
                    File bitmap = Glide.with(FPTaskDetailActivity.this).load(data.pictureurl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    paths.add(bitmap.getCanonicalPath());
                }
            } catch (Exception ex) {

            }
            return paths;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so imagePaths is only changed there; the first path becomes
            // the head image.
            imagePaths.addAll((ArrayList<String>) o);
            if (imagePaths.size() > 0) {
                ivHead.setImagePath(imagePaths.get(0));
            }
            imageAdapter.c();
        }
    }

    class ImageAdapter extends com.a.a.a.a.b_2<String, com.a.a.a.a.c_2> {

        public ImageAdapter() {
            super(R.layout.facepass_taskitem_image_holder, null);
        }

        @Override
        protected void a(final com.a.a.a.a.c_2 helper, final String s) {
            // The value passed to g is read from the holder when the click happens, not when the
            // row is bound.
            helper.c(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = helper.d();
                    g(pos);
                }
            });
            ((JKImageView) helper.c(R.id.ivTaskImage)).setImageDrawable(null);
            ((JKImageView) helper.c(R.id.ivTaskImage)).setImageHttp(null);
            ((JKImageView) helper.c(R.id.ivTaskImage)).loadImage(s, false);
            // Tapping a thumbnail shows that path in ivHead, which also makes it the photo tvEdit
            // will open.
            helper.c(R.id.ivTaskImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivHead.setImagePath(s);
                }
            });
        }
    }
}

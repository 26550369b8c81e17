/*
 * Shows one issue passed in as JSON and lets the current user act on it. bindData parses the extra
 * into issueData and fills the text views. It then sets the bottom buttons from the issue state,
 * lists up to five template lines with an expand control, and fills a horizontal image strip whose
 * items open a zoomable preview. Button taps go through submitIssue, which sends the user's
 * credentials, the issue id and two values to the update request, and closes with RESULT_OK when
 * the response parses as success.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.PhotoViewActivity;
import com.cjj.facepass.control.DividerItemDecoration;
import com.cjj.facepass.feature.patrol.bean.FPIssueItemData1;
import com.cjj.facepass.feature.patrol.bean.FPPictureData;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Map;

@EActivity(R.layout.facepass_issuedetail_activity)
public class FPIssueDetailActivity extends FPBaseActivity
{
    @ViewById(R.id.recyclerview)
    RecyclerView imageList;

    @ViewById(R.id.tvStore)
    TextView storeText;

    @ViewById(R.id.tvType)
    TextView typeText;

    @ViewById(R.id.tvArea)
    TextView areaText;

    @ViewById(R.id.tvTime)
    TextView timeText;

    @ViewById(R.id.tvTemplate)
    TextView templateText;

    @ViewById(R.id.tvIssueContent)
    TextView issueContent;

    @ViewById(R.id.tvMore)
    TextView moreButton;

    @ViewById(R.id.tvPatrolPerson)
    TextView patrolPerson;

    @ViewById(R.id.tvIssuePerson)
    TextView issuePerson;

    @ViewById(R.id.tvSubmit)
    TextView submitButton;

    @ViewById(R.id.tvCancel)
    TextView cancelButton;

    @ViewById(R.id.llBottomBtn)
    LinearLayout bottomLayout;

    /**
     * Raw JSON of the issue, taken from the "Issue" extra before bindData runs.
     */
    @Extra("Issue")
    String issueJson;

    /**
     * Stays null when the extra is missing; updateActionButtons, bindTemplates and initImageList
     * read it without a null check.
     */
    FPIssueItemData1 issueData;

    /**
     * Runs after the views are bound. The three helpers are called only inside the null check
     * because they dereference issueData. The store text gets areaname, and the area text gets
     * gatewayname.
     */
    @AfterViews
    void bindData()
    {
        if(issueJson != null)
        {
            issueData = JsonUtil.fromJson(issueJson, FPIssueItemData1.class);
        }
        if(issueData != null)
        {
            storeText.setText(issueData.areaname);
            areaText.setText(issueData.gatewayname);
            timeText.setText(issueData.datetime);
            templateText.setText(issueData.problem);
            patrolPerson.setText(issueData.handlen);
            issuePerson.setText(issueData.propersonname);

            updateActionButtons();
            bindTemplates();
            initImageList();
        }
    }

    /**
     * Chooses the bottom actions from issueData.state. For state "0", the bar stays only for the
     * user whose name equals properson, with one submit button sending ("2", null). For state "1",
     * the bar is hidden for everyone. For any other state, the bar stays only for the user whose
     * name equals handlenphone. A fail button sends (null, "0") and a pass button sends (null,
     * "1"). The bar is only ever hidden here, never made visible.
     */
    void updateActionButtons()
    {
        if("0".equals(issueData.state))
        {
            this.typeText.setText("");
            if(!UserSession.getInstance().getUserName().equals(issueData.properson))
            {
                this.bottomLayout.setVisibility(View.GONE);
            }
            submitButton.setText("整改完成 确认提交");
            cancelButton.setVisibility(View.GONE);
            submitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    submitIssue("2", null);
                }
            });
        }
        else if("1".equals(issueData.state))
        {
            this.typeText.setText("");
            this.bottomLayout.setVisibility(View.GONE);
        }
        else
        {
            this.typeText.setText("");
            if(!UserSession.getInstance().getUserName().equals(issueData.handlenphone))
            {
                this.bottomLayout.setVisibility(View.GONE);
            }
            submitButton.setText("不通过");
            cancelButton.setText("通过");
            cancelButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    submitIssue(null, "0");
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    submitIssue(null, "1");
                }
            });
        }
    }

    @Click(R.id.rlTitle)
    void goBack()
    {
        this.finish();
    }

    void bindTemplates()
    {
        int length = 0;
        if(issueData.templatecontent.size() > 5)
        {
            this.moreButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.moreButton.setVisibility(View.GONE);
        }
        if(issueData.templatecontent.size() > 5)
        {
            length = 5;
        }
        else
        {
            length = issueData.templatecontent.size();
        }

        StringBuffer sb = new StringBuffer();
        for(int i=0; i<length; i++)
        {
            sb.append(i+1);
            sb.append(".");
            sb.append(issueData.templatecontent.get(i));
            if(i != (length - 1))
            {
                sb.append("\n");
            }
        }
        issueContent.setText(sb.toString());
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener reuses the same buffer, so it is cleared before the full list is
                // rebuilt.
                sb.setLength(0);
                int length = issueData.templatecontent.size();
                for(int i=0; i<length; i++)
                {
                    sb.append(i+1);
                    sb.append(".");
                    sb.append(issueData.templatecontent.get(i));
                    if(i != (length - 1))
                    {
                        sb.append("\n");
                    }
                }
                issueContent.setText(sb.toString());
                moreButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lays images out in a single horizontal row with dividers and feeds the adapter the picture
     * URLs in the order of issueData.image.
     */
    void initImageList()
    {
        imageList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        imageList.addItemDecoration(new DividerItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.divider_height)));
        IssueImageAdapter listAdapter = new IssueImageAdapter();
        listAdapter.a(false);
        ArrayList<String> data = new ArrayList<>();
        for(FPPictureData data1 : issueData.image)
        {
            data.add(data1.pictureurl);
        }
        listAdapter.a(data);
        imageList.setAdapter(listAdapter);
        imageList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * On API 21 and above, the tapped view gets the shared transition name so the preview animates
     * from it; older versions start the preview without a transition.
     */
    private void openImagePreview(String imagePath, View shareView, String shareName, boolean zoom)
    {
        Intent intent = PhotoViewActivity.createIntent(FPIssueDetailActivity.this, shareName, imagePath, zoom);
        if (Build.VERSION.SDK_INT >= 21)
        {
            shareView.setTransitionName(shareName);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, shareView, shareName);
            startActivity(intent, options.toBundle());
        }
        else
        {
            startActivity(intent);
        }
    }

    /**
     * Binds each picture URL to an image cell; cells on this screen cannot be deleted.
     */
    class IssueImageAdapter extends BaseQuickAdapter<String, BaseViewHolder>
    {
        public IssueImageAdapter()
        {
            super(R.layout.facepass_taskitem_image_holder, null);
        }

        /**
         * Clears the old drawable and source before loading the URL, so a reused cell does not
         * keep an earlier picture. It also hides the delete icon and opens a zoomable preview on
         * tap.
         */
        @Override
        protected void convert(BaseViewHolder helper, final String item)
        {
            ((JKImageView) helper.getView(R.id.ivTaskImage)).setImageDrawable(null);
            ((JKImageView) helper.getView(R.id.ivTaskImage)).setImageHttp(null);
            ((JKImageView) helper.getView(R.id.ivTaskImage)).setImageHttp(item);
            helper.getView(R.id.ivDelete).setVisibility(View.GONE);
            helper.getView(R.id.ivTaskImage).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    openImagePreview(item, arg0, "transitionImg", true);
                }
            });
        }
    }

    /**
     * Sends the update for the current issue, passing both arguments through unchanged after the
     * user name, password and issue id. It does nothing when issueData is null. The non-cancelable
     * loading dialog is hidden on both failure and success.
     */
    private void submitIssue(String result, String time)
    {
        if(this.issueData == null)
        {
            return;
        }
        this.showLoadingNotCancelable("正在提交。。。");
        ApiRequestFactory.buildUpdateProblemRequest(new RequestCallback()
        {
            @Override
            public void onFailure(int errorCode)
            {
                ToastUtils2.showToast("", 1);
                hideLoading();
            }

            @Override
            public void onSuccess(Map<String, String> responseHeaders, String response, byte[] rawData)
            {
                // Success is when the parsed message equals the fallback argument; the caller then
                // gets RESULT_OK and this screen closes. Any other message is shown as a toast and
                // the screen stays open.
                String result = ResponseParser.parseNormalResult(response, "");
                hideLoading();
                if(result.equals(""))
                {
                    ToastUtils2.showToast("", 1);
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    ToastUtils2.showToast(result, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), issueData.id, result, time);
    }
}

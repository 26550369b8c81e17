package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cjj.facepass.adapter.PushListAdapter;
import com.cjj.facepass.bean.FPPushListData;
import com.cjj.facepass.control.FPPullListView;
import com.cjj.facepass.net.ApiClient;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKAlertDialog;

import java.util.ArrayList;

/**
 * Paged list of pushes. Tapping a row opens FPPushDetailActivity_ with that push's notiId as "ID".
 */
public class FPPushListActivity extends FPBaseActivity
{

    FPPullListView fpplvList;

    PushListAdapter adapter;

    boolean Loading = false;

    /**
     * position 0 is a first load: it shows the loading dialog and replaces the list contents. Any
     * other value appends.
     */
    private void LoadPushList(int position)
    {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if(activity != null)
        {
            if(position == 0)
                activity.ShowLoading("正在加载推送列表...");
            ApiClient.getPush(new FPAsyncCallbakJson() {
                @Override
                public void run(Object object) {
                    activity.HideLoading();
                    if (rslt == 200)
                    {
                        RLT20021 rlt = (RLT20021)object;
                        if(position == 0)
                        {
                            pushList.clear();
                        }
                        pushList.addAll(rlt.NotiList);
                        adapter.notifyDataSetChanged();
                        // A first page with fewer than 15 items marks the tail, so no further
                        // loads are requested. For example, 8 items stops paging, while 15 keeps
                        // it on.
                        if(rlt.NotiList.size() < 15 && position == 0)
                        {
                            fpplvList.setReachTail(true);
                        }
                        else
                        {
                            fpplvList.NotifyPullFinish();
                        }
                    }
                    else
                    {
                        JKAlertDialog.ShowAlertOne(msg, 1);
                    }
                }
            });
        }
    }

    ArrayList<FPPushListData> pushList = new ArrayList<FPPushListData>();

    void setupList()
    {
        adapter = new PushListAdapter(JKSystem.GetCurrentActivity(),pushList);
        fpplvList.setAdapter(adapter);
        fpplvList.SetReachTailListener(new FPReachTailListener() {
            @Override
            public void ReachTail() {
                // Passes the current count. With an empty list this is 0, which reloads as a first
                // load.
                LoadPushList(pushList.size());
            }
        });
        LoadPushList(0);
    }

    void fpplvList(int position)
    {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if(activity != null)
        {
            Intent intent = new Intent(activity,FPPushDetailActivity_.class);
            // position runs one ahead of pushList, so position 1 opens pushList[0].
            intent.putExtra("ID",pushList.get(position - 1).notiId);
            activity.StartActivity(intent);
        }
    }

    void GoBack()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

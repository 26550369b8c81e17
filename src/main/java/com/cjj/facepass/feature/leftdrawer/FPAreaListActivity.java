/*
 * Shows a pageable list of brands, held as FPBrandItemData1 entries, and returns the chosen one to
 * the caller or opens the add-brand screen. The subclass reads the SelectArea extra, binds the
 * views and then calls setupList, which attaches the refresh callbacks and starts a header
 * refresh. Each refresh or load-more goes through loadAreas, whose callback rewrites the shared
 * areas list before notifying the adapter. When SelectArea is null, a placeholder item sits at the
 * end of areas. Picking a real item stores it in UserSession, sets RESULT_OK with AreaCode and
 * AreaName, and finishes.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPBrandItemData1;
import com.cjj.facepass.bean.FPPermissionData1;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

public class FPAreaListActivity extends FPBaseActivity{
    FPPushListView lvarea;
    TextView tvTitle;
    BrandListAdapter adapter;
    /**
     * Null unless the starting Intent has a SelectArea extra. When it is null, the list gets the
     * trailing add-brand placeholder, and tapping that placeholder opens the add screen.
     */
    String SelectArea=null;
    /**
     * Page number sent to the server. A refresh resets it to firstPage, and each load-more raises
     * it by one.
     */
    private int page = 1;
    ArrayList<FPBrandItemData1> areas = new ArrayList<FPBrandItemData1>();// 列表
    private final int firstPage = 1;

    void goBack(){
        finish();
    }

    /**
     * The code treats list position i as one past the areas index, so i-1 indexes areas. Example:
     * three brands plus the placeholder give a size of 4. A tap at i=4 opens the add-brand screen
     * with request code 1, while i=2 returns areas.get(1).
     */
    void selectArea(int i){

        if(i==areas.size() && SelectArea==null){
            Intent intent = new Intent(FPAreaListActivity.this,FPAddBrandActivity_.class);
            startActivityForResultIfAllowed(intent,1);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("AreaCode",areas.get(i - 1).areaCode);
        intent.putExtra("AreaName",areas.get(i-1).areaName);
        // Stores the selected code and name in the session, with a fresh FPPermissionData1, before
        // the result is returned.
        UserSession.getInstance().setArea(areas.get(i - 1).areaCode, areas.get(i - 1).areaName, new FPPermissionData1());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Results for request code 1 arrive here. A successful add starts a header refresh so the list
     * is fetched again from page 1.
     */
    void onAddBrandResult(int resultCode, Intent data){
        if(resultCode == RESULT_OK){
            lvarea.beginRefresh();
        }
    }

    void setupList(){
        lvarea.setRefreshListener(new RefreshListener() {

            @Override
            public void onLoadMore() {
                page += 1;
                loadAreas(1);
            }

            @Override
            public void onRefresh() {
                page = firstPage;
                loadAreas(0);
            }
        });

        if(SelectArea!=null){
            tvTitle.setText("");
        }
        else{
            areas.add(new FPBrandItemData1("添加品牌", ""));// 末尾占位项，点击后添加品牌
        }
        adapter = new BrandListAdapter(this,areas);
        lvarea.setAdapter(adapter);
        lvarea.beginRefresh();// 手动刷新
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * n selects the mode. With 0, a pull refresh clears areas and stops the header spinner. With
     * 1, load-more appends and stops the footer spinner. The request sends the session user name,
     * the password and the current page as a string.
     */
    private void loadAreas(final int n){
        ApiRequestFactory.buildBrandListRequest(new RequestCallback(){
            @Override
            public void onFailure(int statusCode) {
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
                if(lvarea!=null){
                    if(n==0){
                        lvarea.setHeaderRefreshComplete(false,true);
                    }else if(n==1){
                        lvarea.setFooterRefreshComplete(false,true);
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, String> responseHeaders, String url, byte[] data) {
                String message = ResponseParser.parseBrandList(url);
                if(message.equals("")) {   //说明访问成功
                    // A refresh rebuilds the list from empty and re-adds the placeholder when
                    // SelectArea is null.
                    if(n==0){
                        areas.clear();
                        if(SelectArea==null){
                            areas.add(new FPBrandItemData1("添加品牌", ""));
                        }
                    }
                    // The new page is read from UserSession.getBrands(), not from the response
                    // bytes.
                    ArrayList<FPBrandItemData1> areasLisyTem = UserSession.getInstance().getBrands();
                    for(FPBrandItemData1 areaItem:areasLisyTem){
                        // Each item is inserted before the current last element, which keeps the
                        // placeholder at the end. On an empty list the index falls back to 0.
                        // Example: [placeholder] plus brands A then B gives [A, B, placeholder].
                        int index = areas.size() - 1 >= 0 ? areas.size() - 1 : 0;
                        areas.add(index, areaItem);
                    }

                    if(lvarea!=null){
                        if(n==0){
                            lvarea.setHeaderRefreshComplete(false,true);
                        }else if(n==1){
                            lvarea.setFooterRefreshComplete(false,true);
                        }
                        // 判断是否允许刷新

                        if (areasLisyTem.size() == 0) {
                            lvarea.setFooterEnabled(false, 0);
                            lvarea.setFooterEnabled(false, 1);
                        } else {
                            lvarea.setFooterEnabled(true, 1);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // A non-empty message is shown as the error. The list is left unchanged and
                    // only the spinner is stopped.
                    ToastUtils2.showToast(message, Toast.LENGTH_LONG);
                    if(lvarea!=null){
                        if(n==0){
                            lvarea.setHeaderRefreshComplete(false,true);
                        }else if(n==1){
                            lvarea.setFooterRefreshComplete(false,true);
                        }
                    }
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),page+"");
    }
}

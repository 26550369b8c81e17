/*
 * Paged list of device alarms filtered by FPAlarmSortData. Pull-to-refresh reloads page 1 and
 * replaces the list. Load-more requests the next page and appends only items whose msgid is not
 * already shown. Both paths go through loadAlarms, which builds the area, alarm type and date
 * range from the filter and the session, then sends one request. The filter round-trips as JSON
 * through FPAlarmSortActivity_, and a submitted result starts a fresh refresh. alarmItems is
 * shared with the adapter, so changes to it are followed by notifyDataSetChanged.
 */
package com.cjj.facepass.feature.patrol.alarm;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.patrol.bean.FPAlarmItemData1;
import com.cjj.facepass.feature.patrol.bean.FPAlarmSortData;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

public class FPDeviceAlarmActivity extends FPBaseActivity {
    FPPushListView listView;
    TextView titleView;
    ImageView sortButton;
    AlarmListAdapter adapter;
    /**
     * Starts as a new filter, so loads use the defaults in loadAlarms until a sort result replaces
     * it.
     */
    FPAlarmSortData sortData = new FPAlarmSortData();
    /**
     * This is the page number sent to the server. onLoadMore raises it before loading, and a
     * failed load-more lowers it again, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    ArrayList<FPAlarmItemData1> alarmItems = new ArrayList<FPAlarmItemData1>();
    /**
     * Request code for the sort page. FPDeviceAlarmActivity_ checks for the same value, 1.
     */
    private final int requestSort;

    public FPDeviceAlarmActivity() {
        requestSort = 1;
    }

    /**
     * isRefresh is 0 for pull-to-refresh and 1 for load-more. It decides which list indicator is
     * finished and whether results replace or extend alarmItems.
     */
    private void loadAlarms(final int isRefresh) {
        String area = "";
        // Loading requires a non-empty session area code and a permission record. A chosen store's
        // area code overrides the session's.
        if (!UserSession.getInstance().getAreaCode().equals("") && UserSession.getInstance().getPermission() != null) {
            if (sortData.storeData != null) {
                area = sortData.storeData.areacode;
            } else {
                area = UserSession.getInstance().getAreaCode();
            }
        } else {
            ToastUtils2.showToast("没有选择品牌", Toast.LENGTH_LONG);
            if (listView != null) {
                if (isRefresh == 0) {
                    listView.setHeaderRefreshComplete(false, true);
                } else if (isRefresh == 1) {
                    listView.setFooterRefreshComplete(false, true);
                }
            }
            return;
        }
        // The area is empty when the chosen store carries an empty area code. In that case the
        // load ends quietly without sending a request.
        if (area.equals("")) {
            if (isRefresh == 0) {
                listView.setHeaderRefreshComplete(false, true);
            } else if (isRefresh == 1) {
                listView.setFooterRefreshComplete(false, true);
            }
            return;
        }
        String alarmType = "";
        // Type filter: motion detection alone sends "0", storage errors alone send "1", and both
        // or neither send an empty type.
        if (!sortData.errorAlarm && sortData.moveDetect) {
            alarmType = "0";
        } else if (sortData.errorAlarm && !sortData.moveDetect) {
            alarmType = "1";
        }
        String startDate = "";
        // An empty start date defaults to seven days ago at 00:00:00, and an empty end date
        // defaults to today at 23:59:59. Chosen dates get the same start-of-day and end-of-day
        // times, so a single chosen day D covers D 00:00:00 to D 23:59:59.
        if (TextUtils.isEmpty(sortData.startTime)) {
            startDate = DateUtils.getSevenDaysAgo() + " 00:00:00";
        } else {
            startDate = sortData.startTime + " 00:00:00";
        }
        String endDate = "";
        if (TextUtils.isEmpty(sortData.endTime)) {
            endDate = DateUtils.getToday() + " 23:59:59";
        } else {
            endDate = sortData.endTime + " 23:59:59";
        }
        String areaFinal = area;
        final String alarmTypeFinal = alarmType;
        final String startDateFinal = startDate;
        final String endDateFinal = endDate;

        if (isRefresh == 0) {
            pageIndex = 1;
        }
        ApiRequestFactory.buildAlarmListRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
                if (listView != null) {
                    listView.setHeaderRefreshComplete(false, true);
                    if (isRefresh == 1) {
                        pageIndex--;
                        listView.setFooterRefreshComplete(false, true);
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, String responseString, byte[] responseBinary) {
                String msg = "";
                ArrayList<FPAlarmItemData1> newlyItems = new ArrayList<FPAlarmItemData1>();
                msg = ResponseParser.parseAlarmList(responseString, newlyItems);
                if (msg.equals("")) {
                    // The count is taken before duplicates are removed. A full page of 10
                    // therefore keeps load-more enabled even if some of its items were already
                    // shown.
                    int allNum = newlyItems.size();
                    if (isRefresh == 0) {
                        alarmItems.clear();
                    } else if (isRefresh == 1) {
                        // Drops any new item whose msgid matches a shown item. The inner loop runs
                        // backwards so that removing index j does not shift items that have not
                        // yet been checked.
                        for (int i = 0; i < alarmItems.size(); i++) {
                            for (int j = newlyItems.size() - 1; j >= 0; j--) {
                                if (newlyItems.get(j).msgid.equals(alarmItems.get(i).msgid)) {
                                    newlyItems.remove(j);
                                }
                            }
                        }
                    }
                    alarmItems.addAll(newlyItems);
                    if (listView != null) {
                        if (isRefresh == 0) {
                            listView.setHeaderRefreshComplete(false, true);
                        } else if (isRefresh == 1) {
                            listView.setFooterRefreshComplete(false, true);
                        }
                        // Fewer than 10 rows is treated as the last page and turns off both footer
                        // modes. A page of 10 or more keeps load-more on.
                        if (allNum < 10) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (listView != null) {
                        listView.setHeaderRefreshComplete(false, true);
                        if (isRefresh == 1) {
                            // Undoes the page increment from onLoadMore, so the next attempt
                            // requests the same page.
                            pageIndex--;
                            listView.setFooterRefreshComplete(false, true);
                        }
                        listView.setFooterEnabled(false, 0);
                    }
                    ToastUtils2.showToast(msg, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), areaFinal, pageIndex + "", alarmTypeFinal, startDateFinal, endDateFinal);
    }

    /**
     * Only a submitted filter arrives with RESULT_OK. Closing the sort page any other way leaves
     * sortData as it was.
     */
    void onSortResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String json = data.getStringExtra("AlarmSortData");
                sortData = JsonUtil.fromJson(json, FPAlarmSortData.class);
                listView.beginRefresh();
            }
        }
    }

    void close() {
        finish();
    }

    /**
     * Connects refresh and load-more to loadAlarms, hands the shared alarmItems list to the
     * adapter, then starts the first refresh.
     */
    void setupList() {
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadAlarms(0);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadAlarms(1);
            }
        });
        adapter = new AlarmListAdapter(this, alarmItems);
        listView.setAdapter(adapter);
        listView.beginRefresh();
    }

    void openSortPage() {
        Intent intent = new Intent(FPDeviceAlarmActivity.this, FPAlarmSortActivity_.class);
        // Passes the current filter so the sort page opens with the existing choices.
        if (sortData != null) {
            intent.putExtra("AlarmSortData", JsonUtil.toJson(sortData));
        }
        startActivityForResult(intent, requestSort);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity receives a new intent, the list scrolls to the top and refreshes with
        // the current filter.
        if (listView != null) {
            listView.setSelection(0);
            listView.beginRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

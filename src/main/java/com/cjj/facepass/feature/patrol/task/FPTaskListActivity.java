/*
 * Lists patrol tasks for the session's area code page by page, optionally narrowed to one date, in
 * a pull-to-refresh list. initList wires refresh to loadTasks(0) and load-more to loadTasks(1).
 * Both share pageIndex and the tasks list, which is the same instance the adapter draws from. The
 * list reloads on every onResume and onNewIntent, so a newly picked date or a task submitted on
 * the detail screen shows up when this screen returns to the front.
 */
package com.cjj.facepass.feature.patrol.task;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.patrol.bean.FPTaskListData;
import com.cjj.facepass.feature.patrol.bean.FPTaskListParentData;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

public class FPTaskListActivity extends FPBaseActivity {

    FPPushListView lvTask;

    TextView tvTitle;

    TextView tvDate;

    TextView tvCount;

    /**
     * Holds the page last requested; loadTasks sends it as a string, and a failed load-more steps
     * it back.
     */
    private int pageIndex = 1;
    private String dateFilter = "";

    private final int REQUEST_DATE = 3;

    ArrayList<FPTaskListData> tasks = new ArrayList<>();
    TaskListAdapter adapter;

    /**
     * Only stores and shows the normalized date; the reload comes from the onResume that Android
     * runs after delivering the result.
     */
    void onDateResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String date = data.getStringExtra("Date");
            dateFilter = DateUtils.normalizeDate(date);
            tvDate.setText(dateFilter);
        }
    }

    void close() {
        finish();
    }

    void openDatePicker() {
        Intent intent = new Intent(this, FPDatePickerActivity_.class);
        if (!TextUtils.isEmpty(dateFilter)) {
            intent.putExtra("Date", dateFilter);
        }
        startActivityForResult(intent, REQUEST_DATE);
    }

    void initList() {
        lvTask.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadTasks(0);
            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request so that loadTasks sends the next page;
                // onFailure lowers it again if the request fails.
                pageIndex++;
                loadTasks(1);
            }
        });
        adapter = new TaskListAdapter(this, tasks);
        lvTask.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lvTask.beginRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lvTask.beginRefresh();
    }

    // mode 0 reloads the first page, mode 1 appends the next page
    protected void loadTasks(final int mode) {
        // Without an area code or a permission no request is made, and the header or footer state
        // of the action that started the load is completed.
        if (UserSession.getInstance().getAreaCode().equals("") ||
                UserSession.getInstance().getPermission() == null) {
            ToastUtils2.showToast("没有选择品牌", Toast.LENGTH_LONG);
            if (lvTask != null) {
                if (mode == 0) {
                    lvTask.setHeaderRefreshComplete(false, true);
                } else if (mode == 1) {
                    lvTask.setFooterRefreshComplete(false, true);
                }
            }
            return;
        }
        // Begin and end carry the same date, so a chosen date filters to that single day; with no
        // date chosen, both are passed empty.
        String begin = TextUtils.isEmpty(dateFilter) ? "" : dateFilter + "";
        String end = TextUtils.isEmpty(dateFilter) ? "" : dateFilter + "";
        // Mode 0 always requests page 1, whatever value pageIndex held before.
        if (mode == 0) {
            pageIndex = 1;
        }
        ApiRequestFactory.buildPatrolPictureRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
                if (mode == 1) {
                    pageIndex--;
                }
                if (lvTask != null) {
                    lvTask.setHeaderRefreshComplete(false, true);
                    if (mode == 1) {
                        lvTask.setFooterRefreshComplete(false, true);
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                ArrayList<FPTaskListParentData> taskList = new ArrayList<>();
                String ret = ResponseParser.parsePatrolTaskList(s, taskList);
                // Only the first parent entry is used: its list supplies the rows and its total
                // the number shown in tvCount.
                if (ret.equals("") && taskList.size() > 0) {
                    ArrayList<FPTaskListData> list = taskList.get(0).list;
                    tvCount.setText("" + taskList.get(0).total);
                    // curSize is taken before duplicates are removed, so a full page still counts
                    // as full; for example, 10 rows of which 3 are already shown adds 7 rows yet
                    // keeps load-more on.
                    int curSize = list.size();
                    if (mode == 0) {
                        tasks.clear();
                    } else if (mode == 1) {
                        // Each incoming row whose id matches a row already shown is dropped; j
                        // runs backwards so that remove(j) does not shift entries that have not
                        // been checked yet.
                        for (int i = 0; i < tasks.size(); i++) {
                            for (int j = list.size() - 1; j >= 0; j--) {
                                if (list.get(j).id.equals(tasks.get(i).id)) {
                                    list.remove(j);
                                }
                            }
                        }
                    }
                    tasks.addAll(list);
                    if (lvTask != null) {
                        if (mode == 0) {
                            lvTask.setHeaderRefreshComplete(false, true);
                        } else if (mode == 1) {
                            lvTask.setFooterRefreshComplete(false, true);
                        }
                        // A page shorter than 10 rows is taken as the last one; for example, 6
                        // rows disables load-more until a later load returns at least 10.
                        if (curSize < 10) {
                            lvTask.setFooterEnabled(false, 0);
                            lvTask.setFooterEnabled(false, 1);
                        } else {
                            lvTask.setFooterEnabled(true, 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An error message or an empty parent list leaves tasks unchanged, completes
                    // the refresh state and turns the footer off.
                    if (lvTask != null) {
                        lvTask.setHeaderRefreshComplete(false, true);
                        if (mode == 1) {
                            lvTask.setFooterRefreshComplete(false, true);
                        }
                        lvTask.setFooterEnabled(false, 0);
                    }
                    ToastUtils2.showToast(ret, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                UserSession.getInstance().getAreaCode(), "" + pageIndex, begin, end);
    }
}

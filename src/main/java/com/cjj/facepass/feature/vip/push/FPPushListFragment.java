/*
 * Shows a paged list of push notifications fetched from the server and keeps it in sync with
 * detail screens opened from it. A header refresh (mode 0) reloads page 1 and replaces pushList. A
 * load-more (mode 1) fetches the next page and appends only entries whose notiId is new. The
 * adapter is built over that same pushList, so every change is followed by notifyDataSetChanged.
 * Tapping a row opens either a detail screen or a VIP edit screen with request code 5. When that
 * screen returns, the row is removed, or its page is fetched again to patch the row in place, and
 * skipNextResume stops onResume from reloading the whole list over that change.
 */
package com.cjj.facepass.feature.vip.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.vip.bean.FPPushListData1;
import com.cjj.facepass.feature.vip.vip.FPModifyVipActivity_;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;

import java.util.ArrayList;
import java.util.Map;

public class FPPushListFragment extends FPBaseFragment {

    /**
     * Refilled before every request from the store's device id, or from today's date when that is
     * empty, and sent as the last two request arguments.
     */
    private String accessToken = "";

    FPPushListView listView;
    PushListAdapter adapter;
    /**
     * One-based page for the next request. onLoadMore increments it before the request, and failed
     * load-mores decrement it so the same page is retried, e.g. 3 fails → back to 2, next
     * load-more asks for 3 again.
     */
    private int pageNo = 1;
    private final int pageSize = 5;
    private String areaCode = "";
    /**
     * Set by setupList and after each successful load; onResume only auto-refreshes once it is
     * true.
     */
    private boolean loadedPush = false;
    /**
     * Same instance handed to PushListAdapter in setupList, so edits here plus
     * notifyDataSetChanged update the rows.
     */
    ArrayList<FPPushListData1> pushList = new ArrayList<>();

    private long lastRefreshClick = 0;

    /**
     * List position of the last opened row, one ahead of its pushList index (position 3 is
     * pushList index 2); -1 until a row is opened.
     */
    int selectedPosition = -1;

    boolean hidden = false;

    /**
     * Set when a child screen returns so the onResume that follows does not trigger a full reload
     * over the in-place update.
     */
    boolean skipNextResume = false;

    /**
     * With the list view already created, scrolls to the top and starts a header refresh at most
     * once per second; before that, defers to the base class.
     */
    @Override
    public void refreshIfAdded() {

        if (listView != null) //alreadyLoaded
        {
            // Throttle: calls at 0 ms and 600 ms → the second is ignored; a call at 1200 ms goes
            // through.
            if (System.currentTimeMillis() - lastRefreshClick < 1000) //过于频繁
                return;

            lastRefreshClick = System.currentTimeMillis();

            listView.setSelection(0);
            listView.beginRefresh();
        } else {
            super.refreshIfAdded();
        }
    }

    /**
     * Used only to log the time between a pull-to-refresh and its response.
     */
    private long beginRefreshTime = 0;
    private long receiveRefreshTime = 0;

    /**
     * Loads one page: mode 0 is a header refresh, mode 1 a load-more. Each early return or failure
     * calls the header (mode 0) or footer (mode 1) completion method on the list view.
     */
    @Override
    protected void onCurrentChanged(final int mode) {
        // A request needs a logged-in area code and a permission object; without them nothing is
        // sent.
        if (UserSession.getInstance().getAreaCode().equals("")
                || UserSession.getInstance().getPermission() == null) {
            if (listView != null) {
                if (mode == 0)
                    listView.setHeaderRefreshComplete(false, true);
                else if (mode == 1)
                    listView.setFooterRefreshComplete(false, true);
            }
            return;
        } else {
            // The valid store's area code wins over the user's; refreshItem reuses whatever is
            // stored here.
            areaCode = StoreSession.getInstance().getValidStore() != null ? StoreSession.getInstance().getValidStore().areacode : UserSession.getInstance().getAreaCode();

            if (areaCode.equals("")) {
                if (listView != null) {
                    if (mode == 0)
                        listView.setHeaderRefreshComplete(false, true);
                    else if (mode == 1)
                        listView.setFooterRefreshComplete(false, true);
                }
                return;
            }

            // The activity is only checked for null, so no request is sent when the fragment is
            // detached.
            JKBaseActivity activity = (JKBaseActivity) getActivity();

            if (activity == null) {

                if (listView != null) {
                    if (mode == 0)
                        listView.setHeaderRefreshComplete(false, true);
                    else if (mode == 1)
                        listView.setFooterRefreshComplete(false, true);
                }
                return;
            }

            // A header refresh always restarts at the first page, including when it comes through
            // refreshIfAdded.
            if (mode == 0) {
                pageNo = 1;
            }

            accessToken = StoreSession.getInstance().getDeviceId();
            if (accessToken.equals(""))
                accessToken = DateUtils.getToday();

            // Captured so the items of this response are tagged with the page that was asked for,
            // even if pageNo changes before the response arrives.
            final int requestedPage = pageNo;
            RequestCallback callback = new RequestCallback() {

                @Override
                public void onFailure(int code) {
                    ToastUtils2.showToast("",
                            1);
                    if (mode == 1)
                        pageNo--;
                    if (listView == null)
                        return;
                    if (mode == 0)
                        listView.setHeaderRefreshComplete(false, true);
                    else if (mode == 1)
                        listView.setFooterRefreshComplete(false, true);
                }

                @Override
                public void onSuccess(Map<String, String> headers,
                                   String body, byte[] allResponseBytes) {

                    receiveRefreshTime = System.currentTimeMillis();

                    LogUtils.print("TAG", "reciveRefreshTime - beginRefreshTime ===="
                    + (receiveRefreshTime - beginRefreshTime));

                    ArrayList<FPPushListData1> newList = new ArrayList<>();

                    // The parser fills newList and returns a message; an empty message is treated
                    // as success.
                    String errorMessage = ResponseParser.parsePushList(body, newList);
                    if (errorMessage.equals("")) {
                        // The view was destroyed while the request was in flight, so the result is
                        // dropped.
                        if (listView == null)
                            return;

                        // Counted before duplicates are removed, so a page made only of duplicates
                        // still counts as non-empty and leaves load-more on.
                        int nFetch = newList.size();

                        // Refresh replaces the list. Load-more removes any fetched entry whose
                        // notiId is already present, scanning newList backwards so removals do not
                        // skip entries, e.g. existing ids {a,b} and fetched {b,c} → only c is
                        // appended.
                        if (mode == 0)
                            pushList.clear();
                        else if (mode == 1) {
                            // drop entries already in the list
                            for (int j = 0; j < pushList.size(); j++)
                                for (int i = newList.size() - 1; i >= 0; i--)
                                    if (newList.get(i).notiId
                                            .equals(pushList.get(j).notiId))
                                        newList.remove(i);
                        }

                        // refreshItem later requests this stored page to reload a single row.
                        for (FPPushListData1 item : newList)
                            item.pageNo = requestedPage;
                        pushList.addAll(newList);

                        if (mode == 0)
                            listView.setHeaderRefreshComplete(false, true);
                        else if (mode == 1)
                            listView.setFooterRefreshComplete(false, true);

                        // An empty page switches the footer off; otherwise load-more stays
                        // enabled.
                        if (nFetch == 0) {
                            listView.setFooterEnabled(false,
                                    0);
                            listView.setFooterEnabled(false,
                                    1);
                        } else
                            listView.setFooterEnabled(true, 1);

                        adapter.notifyDataSetChanged();

                        loadedPush = true;
                    } else {
                        ToastUtils2.showToast(errorMessage,
                                1);
                        if (mode == 1)
                            pageNo--;
                        if (listView == null)
                            return;
                        if (mode == 0)
                            listView.setHeaderRefreshComplete(false, true);
                        else if (mode == 1)
                            listView.setFooterRefreshComplete(false, true);
                    }
                }
            };

            // The page number is sent as a string; the username and password come from the current
            // session.
            ApiRequestFactory.buildNotificationListRequest(callback,
                    UserSession.getInstance().getUserName(),
                    UserSession.getInstance().getPassword(),
                    areaCode, "" + pageNo, accessToken + "", accessToken + "");
        }
    }

    /**
     * Reached from the generated subclass for request code 5. A result with the "Delete" extra
     * removes the opened row; any other OK result re-fetches it. Both require 0 < selectedPosition
     * ≤ pushList.size(), so index selectedPosition - 1 exists, e.g. position 3 with 3 items
     * removes index 2.
     */
    void handleActivityResult(int resultCode, Intent data) {

        LogUtils.print("TAG", " @OnActivityResult(RECEPTION_REQUEST)");

        // Set before the result code is checked, so even a cancelled child screen suppresses the
        // next reload.
        skipNextResume = true;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("Delete", false)) {
                if (selectedPosition > 0) {
                    if (pushList.size() >= selectedPosition) {
                        pushList.remove(selectedPosition - 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (selectedPosition > 0) {
                    if (pushList.size() >= selectedPosition) {
                        refreshItem(selectedPosition - 1);
                    }
                }
            }
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Fetches the page the row was loaded from (its stored pageNo) and copies six fields from the
     * entry with the same notiId into the existing item. The row keeps its place and the rest of
     * the list is untouched. Uses the area code saved by the last list load.
     */
    private void refreshItem(final int selected) {
        if (UserSession.getInstance().getAreaCode().equals("")
                || UserSession.getInstance().getPermission() == null) {
            return;
        } else {
            if (areaCode.equals(""))
                return;

            if (getActivity() == null)
                return;

            accessToken = StoreSession.getInstance().getDeviceId();
            if (accessToken.equals(""))
                accessToken = DateUtils.getToday();

            RequestCallback callback = new
                    RequestCallback() {
                        @Override
                        public void onFailure(int code) {
                            ToastUtils2.showToast("",
                                    1);
                        }

                        @Override
                        public void onSuccess(Map<String, String> headers,
                                           String body, byte[] allResponseBytes) {

                            receiveRefreshTime = System.currentTimeMillis();

                            LogUtils.print("TAG", "reciveRefreshTime - beginRefreshTime ===="
                                    + (receiveRefreshTime - beginRefreshTime));

                            ArrayList<FPPushListData1> newList = new ArrayList<>();
                            String errorMessage = ResponseParser.parsePushList(body, newList);
                            if (errorMessage.equals("")) {
                                if (listView == null)
                                    return;

                                // If the item is no longer on that page, nothing is copied, but
                                // the adapter is still notified.
                                for (int i = newList.size() - 1; i >= 0; i--) {
                                    if (newList.get(i).notiId
                                            .equals(pushList.get(selected).notiId)) {
                                        pushList.get(selected).userId = newList.get(i).userId;
                                        pushList.get(selected).nickname = newList.get(i).nickname;
                                        pushList.get(selected).image = newList.get(i).image;
                                        pushList.get(selected).firstVipStar = newList.get(i).firstVipStar;
                                        pushList.get(selected).personCode = newList.get(i).personCode;
                                        pushList.get(selected).faceImageStatus = newList.get(i).faceImageStatus;
                                    }
                                }

                                adapter.notifyDataSetChanged();

                            } else {
                                ToastUtils2.showToast(errorMessage,
                                        1);
                            }
                        }
                    };

            ApiRequestFactory.buildNotificationListRequest(callback,
                    UserSession.getInstance().getUserName(),
                    UserSession.getInstance().getPassword(),
                    areaCode, "" + pushList.get(selected).pageNo, accessToken + "", accessToken + "");

        }
    }

    /**
     * Reloads the list when the page is visible and a load has already happened, except for the
     * single resume right after a child screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        LogUtils.print("TAG", "isHidden====" + hidden +
                "  bLoadPush====" + loadedPush);

        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        if (!hidden && loadedPush) {
            refreshIfAdded();
        }
    }

    /**
     * Run by the generated subclass once listView is found, so listView must already be set. It
     * builds the adapter over pushList, wires pull-to-refresh to mode 0 and load-more to mode 1,
     * and starts the first refresh.
     */
    public void setupList() {
        adapter = new PushListAdapter(getActivity(), pushList);

        listView.setFooterEnabled(true, 1);
        listView.setAdapter(adapter);
        listView.setRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh() {

                beginRefreshTime = System.currentTimeMillis();

                Log.i("Time", "beginRefreshTime ===="+ beginRefreshTime);

                pageNo = 1;
                onCurrentChanged(0);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; the failure paths in onCurrentChanged undo it.
                pageNo++;
                onCurrentChanged(1);
            }
        });

        loadedPush = true;

        listView.beginRefresh();
    }

    /**
     * The position is a list position, so the item is pushList[position - 1]. A userId of "0"
     * opens the detail screen with notiId; any other value opens the VIP edit screen with
     * personCode. Both use request code 5, which the subclass routes to handleActivityResult.
     */
    void openItem(int position) {

        selectedPosition = position;
        LogUtils.print("TAG", "position====" + position);

        JKBaseActivity activity = (JKBaseActivity) getActivity();
        if (activity == null)
            return;

        Intent it;
        if (pushList.get(position - 1).userId.equals("0")) {
            it = new Intent(activity, FPPushDetailActivity_.class);
            it.putExtra("ID", pushList.get(position - 1).notiId);
            launchActivityForResult(it, 5);
        } else {
            it = new Intent(activity, FPModifyVipActivity_.class);
            it.putExtra("VipId", pushList.get(position - 1).personCode);
            launchActivityForResult(it, 5);
        }
    }

    /**
     * Returns null so the generated subclass inflates the layout itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps hidden in step with visibility so onResume skips reloading off-screen pages.
        hidden = !isVisibleToUser;
    }
}

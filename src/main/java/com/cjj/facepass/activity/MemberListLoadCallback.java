/*
 * Handles the member list answer; the mode given at construction tells whether a progress dialog
 * must be hidden, and both success and failure end in endLoading.
 */
package com.cjj.facepass.activity;

import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.bean.FPEmployeeParentData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reply to the member list: replaces the members, collapses every group and ends the pull.
 */
class MemberListLoadCallback
  implements RequestCallback
{
  private final FPMemberListActivity activity;
  private final int mode;
  
  MemberListLoadCallback(FPMemberListActivity activity, int mode)
  {
    this.activity = activity;
    this.mode = mode;
  }
  
  @Override
  public void onSuccess(Map<String, String> headers, String body, byte[] data)
  {
    ArrayList<FPEmployeeParentData1> members = new ArrayList<>();
    String error = ResponseParser.parseEmployeeList(body, members);
    if (error.equals("")) {
      // The old members are cleared only after a clean parse, so an error reply leaves the current
      // list on screen.
      this.activity.members.clear();
      this.activity.members.addAll(members);
      this.activity.adapter.notifyDataSetChanged();
      // Called after the data change, so every reload starts with all groups closed.
      this.activity.collapseAll();
    } else {
      ToastUtils2.showToast(error, 1);
    }
    endLoading();
  }
  
  @Override
  public void onFailure(int code)
  {
    ToastUtils2.showToast("网络异常", 1);
    endLoading();
  }
  
  private void endLoading()
  {
    // Only mode 0 showed the progress dialog.
    if (this.mode == 0) {
      this.activity.hideLoading();
    }
    // Runs on every path, so the pull-down spinner always stops, whatever the mode.
    this.activity.memberList.setHeaderRefreshing(false, true);
  }
}

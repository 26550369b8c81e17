/*
 * Shows the employee list in a pull-to-refresh expandable list, lets users with the add-employee
 * permission open the add screen, and reloads the list when a launched screen returns RESULT_OK.
 * setupList needs addButton and memberList to be assigned first. It builds the adapter over
 * members, attaches the refresh and child-click listeners, starts the first load, and requests job
 * types if the session has none yet. Loads go out through ApiRequestFactory with callback objects
 * that receive this activity, and the load callback also receives the mode.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPEmployeeParentData1;
import com.cjj.facepass.feature.manager.member.FPModifyMemberActivity_;
import com.cjj.facepass.feature.manager.member.FPPullExpandableListView;
import com.cjj.facepass.feature.manager.member.MemberExpandableAdapter;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class FPMemberListActivity
  extends FPBaseActivity
{
  JKImageView addButton;
  FPPullExpandableListView memberList;
  MemberExpandableAdapter adapter;
  /**
   * Handed to MemberExpandableAdapter in setupList; the load callback gets this activity, so it
   * can reach this list.
   */
  ArrayList<FPEmployeeParentData1> members = new ArrayList<>();
  /**
   * Request code 2; the subclass's onActivityResult routes code 2 to onSelectResult.
   */
  private final int selectRequest = 2;
  /**
   * Request code 1; openAddMember launches with literal 1 and onActivityResult routes 1 to
   * onModifyResult.
   */
  private final int modifyRequest = 1;
  
  // Package-visible so that MemberListPullListener can reload.
  void loadMembers(int mode)
  {
    // Mode 0 shows a blocking loading dialog; any other mode loads silently. The mode is also
    // passed on to MemberListLoadCallback.
    if (mode == 0) {
      showLoadingNotCancelable("正在加载用户信息...");
    }
    // Each request carries the session's user name, password and area code read from UserSession
    // at call time.
    ApiRequestFactory.buildEmployeeListRequest(new MemberListLoadCallback(this, mode), UserSession.getInstance().getUserName(),
        UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode(), "");
  }
  
  private void loadJobTypes()
  {
    ApiRequestFactory.buildEmployeeTypeListRequest(new MemberTypeLoadCallback(this), UserSession.getInstance().getUserName(),
        UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode());
  }
  
  final void collapseAll()
  {
    // The adapter makes several groups out of the one entry in members.
    for (int i = 0; i < this.adapter.getGroupCount(); i++) {
      // Group count comes from the adapter, not from members, so every displayed group is
      // collapsed.
      this.memberList.collapseGroup(i);
    }
  }
  
  void setupList()
  {
    // Only the value "1" for addemployee reveals the add button (0 is View.VISIBLE); otherwise it
    // keeps the layout's visibility.
    if (UserSession.getInstance().getPermission().addemployee.equals("1")) {
      this.addButton.setVisibility(0);
    }
    // The adapter is created before the listeners and the first load, so the callbacks find it
    // already set.
    this.adapter = new MemberExpandableAdapter(this, this.members);
    this.memberList.setAdapter(this.adapter);
    this.memberList.setRefreshListener(new MemberListPullListener(this));
    this.memberList.setOnChildClickListener(new MemberListChildClickListener(this));
    loadMembers(0);
    // Job types are requested only when the session has none cached, so repeat visits skip the
    // call.
    if (UserSession.getInstance().getEmployeeTypes() == null) {
      loadJobTypes();
    }
  }
  
  void onModifyResult(int resultCode, Intent data)
  {
    // -1 is RESULT_OK; a cancelled or failed edit leaves the list as it is.
    if (resultCode == -1) {
      loadMembers(0);
    }
  }
  
  void close()
  {
    finish();
  }
  
  void onSelectResult(int resultCode, Intent data)
  {
    // Reloads with the blocking dialog only when the launched screen returned RESULT_OK.
    if (resultCode == -1) {
      loadMembers(0);
    }
  }
  
  void openAddMember()
  {
    // Code 1 sends the result back through onActivityResult to onModifyResult, which reloads on
    // success.
    startActivityForResultIfAllowed(new Intent(this, FPModifyMemberActivity_.class), 1);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
}

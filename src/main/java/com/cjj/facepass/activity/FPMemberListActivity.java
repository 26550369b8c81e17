package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cjj.facepass.adapter.MemberListAdapter;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPMemberItemData;
import com.cjj.facepass.control.FPPullExpandableListView;
import com.cjj.facepass.session.AppSession;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

/**
 * Lists members in an expandable list. Results from the add or edit screen trigger a reload.
 */
public class FPMemberListActivity
  extends FPBaseActivity
{
  JKImageView addButton;
  FPPullExpandableListView memberList;
  MemberListAdapter adapter;
  ArrayList<FPMemberItemData> members = new ArrayList<>();
  private final int selectRequest = 2;
  private final int modifyRequest = 1;
  
  private void loadMembers(int mode)
  {
    // Only mode 0 shows the progress dialog. Other modes load silently.
    if (mode == 0) {
      showProgress("正在加载用户信息...");
    }
    ApiClient.requestMemberList(new MemberListLoadCallback(this, mode));
  }
  
  private void loadJobTypes()
  {
    ApiClient.requestMemberTypes(new MemberTypeLoadCallback(this));
  }
  
  final void collapseAll()
  {
    // Assumes one group per entry in members, the list the adapter was built from.
    for (int i = 0; i < this.members.size(); i++) {
      this.memberList.collapseGroup(i);
    }
  }
  
  void setupList()
  {
    if (AppSession.getInstance().canAddMember()) {
      // The add button is shown only when the session allows adding. Otherwise it keeps its layout
      // visibility.
      this.addButton.setVisibility(0);
    }
    this.adapter = new MemberListAdapter(this, this.members);
    this.memberList.setAdapter(this.adapter);
    this.memberList.setOnPullListener(new MemberListPullListener(this));
    this.memberList.setOnChildClickListener(new MemberListChildClickListener(this));
    loadMembers(0);
    // Member types are fetched only while the session holds none.
    if (AppSession.getInstance().getMemberTypes() == null) {
      loadJobTypes();
    }
  }
  
  void onModifyResult(int resultCode, Intent data)
  {
    // Reloads only on -1, Activity.RESULT_OK. Cancelled edits leave the list as it is.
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
    if (resultCode == -1) {
      loadMembers(0);
    }
  }
  
  void openAddMember()
  {
    // Request code 1 routes the result to onModifyResult via onActivityResult.
    startForResult(new Intent(this, FPModifyMemberActivity_.class), 1);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
}

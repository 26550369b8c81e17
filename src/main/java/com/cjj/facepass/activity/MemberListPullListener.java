/*
 * Maps the member list's pull gestures; pull-down passes mode 1 to loadMembers, while
 * MemberListLoadCallback hides a dialog only for mode 0.
 */
package com.cjj.facepass.activity;

import com.dalbeto.callback.RefreshListener;

/**
 * Pull-down reloads the members without the progress dialog. The list comes whole, so there is
 * nothing more to load at its foot.
 */
class MemberListPullListener
  implements RefreshListener
{
  private final FPMemberListActivity activity;
  
  MemberListPullListener(FPMemberListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onRefresh()
  {
    this.activity.loadMembers(1);
  }
  
  @Override
  public void onLoadMore()
  {
    // Ends the foot pull at once, without making a request.
    this.activity.memberList.setFooterRefreshing(true, false);
  }
}

/*
 * Forwards the member list's add-button tap to openAddMember on the member list activity.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The add button of the member list: opens the member screen for a new member.
 */
class MemberListAddClickListener
  implements View.OnClickListener
{
  private final FPMemberListActivity activity;
  
  MemberListAddClickListener(FPMemberListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.openAddMember();
  }
}

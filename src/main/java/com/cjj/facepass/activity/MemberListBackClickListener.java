/*
 * Forwards the member list's back-button tap to close on the member list activity.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The back button of the member list.
 */
class MemberListBackClickListener
  implements View.OnClickListener
{
  private final FPMemberListActivity activity;
  
  MemberListBackClickListener(FPMemberListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.close();
  }
}

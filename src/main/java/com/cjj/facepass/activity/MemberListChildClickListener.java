/*
 * Builds the edit intent for a tapped member: the adapter supplies the member, who goes out as
 * JSON under MemberData, and the group position decides which shop extras come along.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cjj.facepass.bean.FPEmployeeItemData1;
import com.cjj.facepass.bean.FPStoreEmployeeParentData1;
import com.cjj.facepass.feature.manager.member.FPModifyMemberActivity_;
import com.dalbeto.json.JsonUtil;

/**
 * A tapped member opens the member screen with that member, and with the shop it belongs to, as
 * request 1.
 */
class MemberListChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  private final FPMemberListActivity activity;
  
  MemberListChildClickListener(FPMemberListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
  {
    FPEmployeeItemData1 member = this.activity.adapter.getEmployee(groupPosition, childPosition);
    Intent intent = new Intent(this.activity, FPModifyMemberActivity_.class);
    intent.putExtra("MemberData", JsonUtil.toJson(member));
    // Groups from 2 on are the shop areas, group 1 the area managers with their own shop; the
    // brand managers of group 0 have no shop.
    if (groupPosition >= 2) {
      // Example: group 3 reads area 1 of the first entry's areaArrray, and group 2 reads area 0.
      FPStoreEmployeeParentData1 area = this.activity.members.get(0).areaArrray.get(groupPosition - 2);
      intent.putExtra("ShopId", area.areacode);
      intent.putExtra("ShopName", area.areaname);
    } else if (groupPosition == 1) {
      intent.putExtra("ShopId", member.shopcode);
      intent.putExtra("ShopName", member.shopname);
    }
    // Request code 1 lets the activity tell this screen's result apart from others.
    this.activity.startActivityForResultIfAllowed(intent, 1);
    // Returning true marks the click as handled in both branches.
    return true;
  }
}

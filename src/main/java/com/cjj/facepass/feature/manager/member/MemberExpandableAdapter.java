/*
 * Feeds an expandable list from the first element of groups. Group 0 lists brand managers, group 1
 * lists area managers, and each later group is one area of areaArrray with its mall managers
 * followed by its clerks. getGroupCount and getChildrenCount derive the sizes, and getEmployee
 * maps a position back to an employee. getGroupView and getChildView build or reuse the header and
 * row views and bind them. Elements of groups after the first are never read.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.cjj.facepass.bean.FPEmployeeItemData1;
import com.cjj.facepass.bean.FPEmployeeParentData1;

import java.util.ArrayList;

public class MemberExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;    /**< 上下文对象 */

    /**
     * Only index 0 is read. An empty list gives zero groups and zero children.
     */
    private ArrayList<FPEmployeeParentData1> groups;    /**< 员工数据对象列表 */

    public MemberExpandableAdapter(Context context,
                                   ArrayList<FPEmployeeParentData1> groups) {
        this.context = context;
        this.groups = groups;
    }

    public FPEmployeeItemData1 getEmployee(int groupPosition, int childPosition) {
        // Every branch below replaces this fresh object, so it is never returned.
        FPEmployeeItemData1 ret = new FPEmployeeItemData1();

        if (groupPosition == 0) {
            // 品牌管理员
            ret = this.groups.get(0).brandManager.brandManagers.get(childPosition);
        }else if (groupPosition == 1) {
            // 区域管理员
            ret = this.groups.get(0).areaManager.areaManagers.get(childPosition);
        }else {
            // 各个商店区域的店长和员工
            int mallMgrSize = this.groups.get(0).areaArrray.get(groupPosition - 2).mallManager.mallManagers.size();
            // Within an area the mall managers come first, then the clerks. With 2 managers and 3
            // clerks, child 1 is manager 1 and child 3 is clerk 1 (3 - 2).
            if (childPosition < mallMgrSize) {
                ret = this.groups.get(0).areaArrray.get(groupPosition - 2).mallManager.mallManagers.get(childPosition);
            }else {
                childPosition = childPosition - mallMgrSize;
                ret = this.groups.get(0).areaArrray.get(groupPosition - 2).clerk.clerks.get(childPosition);
            }
        }
        return ret;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getEmployee(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EmployeeItemView view;
        // A recycled row is reused as it is. bind clears it before filling, so no values from the
        // previous employee remain.
        if (convertView == null) {
            view = GeneratedEmployeeItemView.build(this.context);
        }else {
            view = (EmployeeItemView)convertView;
        }
        FPEmployeeItemData1 e = getEmployee(groupPosition, childPosition);
        view.bind(e, isLastChild);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int cnt = 0;
        // Unlike getEmployee, the count checks each manager container for null, so a null
        // container gives an empty group here rather than a failure.
        if(this.groups.size() == 0) {
            return 0;
        }
        // 品牌管理员
        if(groupPosition == 0){

            if ((this.groups.get(0).brandManager != null)) {
                cnt = this.groups.get(0).brandManager.brandManagers.size();  //所有品牌管理员的个数
            }
            return cnt;
        } //区域管理员
        else if(groupPosition == 1){
            if ((this.groups.get(0).areaManager != null)) {
                cnt = this.groups.get(0).areaManager.areaManagers.size();  //所有区域管理员的个数
            }
            return cnt;
        } //店长和员工
        else{
            if ((this.groups.get(0).areaArrray != null)) {
                // An area group's size is clerks plus mall managers, matching the split
                // getEmployee uses. For example, 3 clerks and 2 managers give 5 rows.
                cnt = ( this.groups.get(0).areaArrray.get(groupPosition -2).clerk.clerks.size()+
                        this.groups.get(0).areaArrray.get(groupPosition -2).mallManager.mallManagers.size());  //该区域店长和员工的个数
            }
            return cnt;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * 获取品牌管理员、区域管理员，和商店店长和员工所在区域的总个数
     * @return 分组总数
     */
    @Override
    public int getGroupCount() {
        if(this.groups.size() == 0){
            return 0;
        }

        int cnt = 2;
        if (this.groups.get(0).areaArrray != null)
        {
            // Two fixed groups plus one per area, so 3 areas give 5 groups. A null areaArrray
            // gives only the two manager groups.
            cnt = (( this.groups.get(0).areaArrray.size()+2));
        }
        return  cnt;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHeaderView headerItemView;
        if (convertView == null)
        {
            headerItemView = GeneratedGroupHeaderView.build(this.context);
        }
        else
        {
            headerItemView = (GroupHeaderView)convertView;
        }

        String nickname = "";
        // Groups 2 and up exist only when areaArrray is non-null, because getGroupCount stays at 2
        // otherwise. The area lookup below is therefore reached only then.
        if(groupPosition == 0)
        {
            // 品牌管理员
            nickname = "品牌管理员";
        }
        else if(groupPosition == 1)
        {
            // 区域经理
            nickname = "区域经理";
        }
        else
        {
            // 区域合集
            nickname = groups.get(0).areaArrray.get(groupPosition-2).areaname;
        }

        // isExpanded decides which arrow and background bindHeader applies.
        headerItemView.bindHeader(nickname, isExpanded);
        return headerItemView;
    }

    /**
     * Every child and group id is 0, and hasStableIds returns false, so the list does not treat
     * these ids as identifying items.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

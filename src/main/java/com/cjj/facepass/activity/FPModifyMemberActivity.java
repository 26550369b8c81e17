/*
 * Form for adding or editing a member with a name of at least six characters, a job type picked
 * from the session's member types, and a store picked from the store list. A member arrives as
 * JSON in memberJson, and updateViews parses it into member, which switches the screen to edit
 * mode with reset and delete actions. onCreate restores the fill flag, store id, member type, job
 * name and store name, and updateViews shows either the member's values or the restored ones. Job
 * types are fetched through ApiClient when uncached, and add, edit, reset and delete replies
 * arrive in callback classes that receive this activity.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPMemberData;
import com.cjj.facepass.bean.FPMemberTypeData;
import com.cjj.facepass.bean.FPStoreData;
import com.cjj.facepass.control.ConfirmDialog;
import com.cjj.facepass.session.AppSession;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastHelper;
import com.dalbeto.util.JsonUtil;

import java.util.ArrayList;

public class FPModifyMemberActivity
  extends FPBaseActivity
{
  /**
   * JSON text from the intent; non-null means edit mode. It is parsed into member each time
   * updateViews runs.
   */
  String memberJson = null;
  /**
   * Stays null until updateViews parses memberJson; save uses it to choose add or edit, and
   * resetPassword reads its memberId.
   */
  FPMemberData member = null;
  private String shopId = null;
  /**
   * Member type code sent to the API. It comes from the member, the job picker or the bundle key
   * "MemberID".
   */
  private String memberType = null;
  /**
   * Job name restored from the bundle and shown again by updateViews after recreation.
   */
  private String jobName = "";
  private String shopName = "";
  /**
   * Becomes true the first time updateViews runs and is saved, so a recreated screen shows the
   * restored text instead of refilling from member.
   */
  private boolean initialized = false;
  private final int storeRequest = 1;
  private final int jobRequest = 2;
  TextView titleText;
  TextView submitButton;
  TextView jobText;
  TextView storeText;
  TextView resetButton;
  JKEditText nameInput;
  JKImageView deleteButton;
  LinearLayout nameLayout;
  
  private void openJobSelector()
  {
    // Names are added in the same order as the session's member types, so the index the selector
    // returns maps back through get(selected) in onJobSelected.
    ArrayList jobNames = new ArrayList<>();
    // Requires the session to hold member types; ensureJobTypes checks this before calling here.
    ArrayList<FPMemberTypeData> memberTypes = AppSession.getInstance().getMemberTypes();
    for (int i = 0; i < memberTypes.size(); i++) {
      jobNames.add(memberTypes.get(i).memberTypeName);
    }
    Intent intent = new Intent(this, FPSelectDialog_.class);
    intent.putExtra("Data", jobNames);
    // Request code 2 matches jobRequest; the subclass's onActivityResult routes it to
    // onJobSelected.
    startForResultWithAnim(intent, 2, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
  }
  
  void updateViews()
  {
    if (this.memberJson == null)
    {
      this.titleText.setText("添加用户");
    }
    else
    {
      this.member = JsonUtil.fromJson(this.memberJson, FPMemberData.class);
      this.submitButton.setText("确定修改");
      this.titleText.setText("修改用户");
      // 0 is View.VISIBLE; reset and delete are shown only when a member was passed in.
      this.resetButton.setVisibility(0);
      this.deleteButton.setVisibility(0);
    }
    this.nameInput.setOnKeyListener(new MemberNameKeyListener(this));
    this.nameInput.setOnFocusChangeListener(new MemberNameFocusListener(this));
    // The member fills the form only once; after a restore the saved values are shown instead
    if (!this.initialized)
    {
      this.initialized = true;
      // The test is on memberJson, the same condition that parsed member above.
      if (this.memberJson != null)
      {
        this.nameInput.setText(this.member.memberName);
        this.jobText.setText(this.member.memberTypeName);
        this.storeText.setText(this.member.shopName);
        this.shopId = this.member.shopId;
        this.memberType = this.member.memberType;
      }
    }
    else
    {
      // Restored path: shows the saved job and store names; shopId and memberType were already
      // restored in onCreate.
      this.jobText.setText(this.jobName);
      this.storeText.setText(this.shopName);
    }
  }
  
  void onStoreSelected(int resultCode, Intent data)
  {
    if (resultCode == -1)
    {
      // The picker returns the store as JSON under "StoreData"; if it parses to null, the previous
      // store stays selected.
      FPStoreData storeData = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData.class);
      if (storeData != null)
      {
        this.storeText.setText(storeData.shopName);
        this.shopId = storeData.shopId;
      }
    }
  }
  
  void close()
  {
    finish();
  }
  
  void onJobSelected(int resultCode, Intent data)
  {
    if (resultCode == -1)
    {
      // -1 is the default when no "Select" extra is present, and then nothing changes. Otherwise
      // the index is looked up in the session's member types, whose order matches the names passed
      // to the selector.
      int selected = data.getIntExtra("Select", -1);
      if (selected != -1)
      {
        this.jobText.setText(AppSession.getInstance().getMemberTypes().get(selected).memberTypeName);
        this.memberType = AppSession.getInstance().getMemberTypes().get(selected).memberType;
      }
    }
  }
  
  void resetPassword()
  {
    showProgress("正在重置用户密码...");
    // Needs member to be set; the reset button is made visible only when memberJson is present.
    ApiClient.resetPassword(new ResetPasswordCallback(this), this.member.memberId);
  }
  
  void save()
  {
    // Checks run in order and the first failure shows a toast and stops. For example, a
    // five-character name is rejected before the job or store is checked.
    if (this.nameInput.getInputText().length() < 6) {
      ToastHelper.show("用户名称至少需要6位", 1);
    } else if (this.jobText.getText().toString().length() == 0) {
      ToastHelper.show("职位不能为空！", 1);
    } else if (this.shopId == null) {
      ToastHelper.show("门店不能为空", 1);
    } else if (this.member == null) {
      showProgress("正在添加用户信息...");
      // Adds send only the name, type and store; edits below also send the existing memberId.
      ApiClient.addMember(new AddMemberCallback(this), this.nameInput.getInputText(), this.memberType, this.shopId);
    } else {
      showProgress("正在编辑用户信息...");
      ApiClient.editMember(new EditMemberCallback(this), this.member.memberId, this.nameInput.getInputText(), this.memberType, this.shopId);
    }
  }
  
  void confirmDelete()
  {
    // Cancel and confirm behaviour lives in the two listener classes, which receive this activity.
    new ConfirmDialog(this, "删除用户", "您确定要删除该用户?", "取消", new DeleteMemberCancelListener(this), "确定", new DeleteMemberConfirmListener(this)).show();
  }
  
  void openStorePicker()
  {
    Intent intent = new Intent(this, FPStoreListActivity_.class);
    intent.putExtra("Select", true);
    // Request code 1 matches storeRequest; results return to onStoreSelected.
    startForResult(intent, 1);
  }
  
  void ensureJobTypes()
  {
    // With no cached types, it shows progress and requests them through MemberJobTypeCallback
    // instead of opening the selector now.
    if (AppSession.getInstance().getMemberTypes() == null)
    {
      showProgress("正在获取职位类型");
      ApiClient.requestMemberTypes(new MemberJobTypeCallback(this));
      return;
    }
    openJobSelector();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null)
    {
      this.initialized = savedInstanceState.getBoolean("Init", false);
      this.shopId = savedInstanceState.getString("ShopID");
      // The "MemberID" key holds the member type, not a member id; onSaveInstanceState writes the
      // same key.
      this.memberType = savedInstanceState.getString("MemberID");
      this.jobName = savedInstanceState.getString("TypeName");
      this.shopName = savedInstanceState.getString("ShopName");
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("Init", this.initialized);
    outState.putString("ShopID", this.shopId);
    outState.putString("MemberID", this.memberType);
    // Saves the displayed job and store text rather than the fields, so picks made after opening
    // survive recreation.
    outState.putString("TypeName", this.jobText.getText().toString());
    outState.putString("ShopName", this.storeText.getText().toString());
  }
}

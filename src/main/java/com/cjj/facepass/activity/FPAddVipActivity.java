/*
 * Collects a new member's name, phone, manager, type and cropped photo and sends them in one
 * registration request. Type choices come from the session's cached list, which is fetched first
 * when absent, and are shown in the shared select dialog; the photo dialog leads into a crop. Both
 * dialogs return through request codes 1 and 2, which the subclass's result switch routes back to
 * onVipTypeSelected and onPhotoChosen. The chosen type name, type id and photo path survive
 * recreation through the saved state, and initView puts them back on screen.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.feature.vip.bean.FPVipTypeData1;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewSwitcher;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;

public class FPAddVipActivity extends FPBaseActivity
{
	JKViewSwitcher jkvsChange;
	JKImageView jkivHead;
	JKEditText jketName;
	JKEditText jketPhone;
	JKEditText jketManager;
	TextView tvType;
	LinearLayout vlManager;
	LinearLayout vlName;
	LinearLayout vlPhone;
	LinearLayout vlType;
	
	String m_strFilePath=null;
	private String m_strForID = null;
	private String m_strType = "";
	/**
	 * False only before the first initView. Once it has been saved as true, a recreated page takes
	 * the restoring branch of initView instead of starting blank.
	 */
	private boolean b_bInit = false;
	/**
	 * Must match the case values in the subclass's onActivityResult switch; changing one without
	 * the other leaves that result unhandled.
	 */
	private final int m_nRequestCodeVipType = 1;
	private final int m_nRequestCodePhoto = 2;
	
	void initView()
	{
		this.jketManager.setOnKeyListener(new AddVipManagerKeyListener(this));
		this.jketName.setOnFocusChangeListener(new AddVipNameFocusListener(this));
		this.jketPhone.setOnFocusChangeListener(new AddVipPhoneFocusListener(this));
		this.jketManager.setOnFocusChangeListener(new AddVipManagerFocusListener(this));
		
		// On a fresh start there is nothing to restore. On recreation onCreate has already read
		// the saved type name and photo path, because super.onCreate runs before the layout is set
		// and initView is called.
		if(!this.b_bInit)
		{
			this.b_bInit = true;
		}
		else
		{
			this.tvType.setText(this.m_strType);
			
			if(this.m_strFilePath != null)
				showHeadImage();
		}
	}
	
	final void showVipTypeDialog()
	{
		ArrayList<String> aryData = new ArrayList<String>();
		
		// The dialog rows are built in the same order as this list, so the row index that comes
		// back can look up the type directly in onVipTypeSelected.
		ArrayList<FPVipTypeData1> aryVipTypeData = UserSession.getInstance().getVipTypes();
		for(int i=0; i < aryVipTypeData.size(); i++)
		{
			FPVipTypeData1 data = aryVipTypeData.get(i);
			aryData.add(data.personTypeName);
		}
		
		Intent intent = new Intent(FPAddVipActivity.this, FPSelectDialog_.class);
		intent.putExtra("Data", aryData);
		startActivityForResultWithTransition(intent, this.m_nRequestCodeVipType, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
	}
	
	final void showHeadImage()
	{
		// Child 1 of the switcher is the one shown once a photo exists; the path is then handed to
		// the image view to load.
		jkvsChange.showChild(1);
		jkivHead.setImagePath(this.m_strFilePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null)
		{
			this.b_bInit = savedInstanceState.getBoolean("Init", false);
			this.m_strFilePath = savedInstanceState.getString("ImagePath");
			this.m_strForID = savedInstanceState.getString("TypeID");
			this.m_strType = savedInstanceState.getString("TypeName");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("Init", this.b_bInit);
		outState.putString("ImagePath", this.m_strFilePath);
		outState.putString("TypeID", this.m_strForID);
		// The type name is read from the text view rather than the field, because
		// onVipTypeSelected writes only the view and the field holds just what initView last
		// restored.
		outState.putString("TypeName", this.tvType.getText().toString());
	}
	
	void onVipTypeSelected(int nResultCode, Intent data)
	{
		if(nResultCode == RESULT_OK)
		{
			int nPosition = data.getIntExtra("Select", -1);
			// -1 is the fallback when the dialog returns no selection, and in that case nothing
			// changes.
			if(nPosition != -1)
			{
				this.tvType.setText(UserSession.getInstance().getVipTypes().get(nPosition).personTypeName);
				this.m_strForID = UserSession.getInstance().getVipTypes().get(nPosition).personTypeId;
			}
		}
	}
	
	void onPhotoChosen(int nResultCode, Intent data)
	{
		if(nResultCode == RESULT_OK)
		{
			int nPosition = data.getIntExtra("Select", -1);
			if(nPosition != -1)
			{
				JKCutPictureData cropData = new JKCutPictureData();
				
				// The crop ratio is 240:316 and the output is exactly three times that, 720 by
				// 948, so the cropped picture keeps its shape when scaled.
				cropData.aspectX = 240;
				cropData.aspectY = 316;
				cropData.outputX = 720;
				cropData.outputY = 948;
				
				// the dialog lists the camera first, the picture source index runs the other way
				JKFile.ChoicePicture(this, 1 - nPosition, cropData, new AddVipPictureCallback(this));
			}
		}
	}
	
	void closePage()
	{
		finish();
	}
	
	void showPhotoDialog()
	{
		ArrayList<String> aryData = new ArrayList<String>();
		
		aryData.add("拍照");
		aryData.add("选择照片");
		
		Intent intent = new Intent(FPAddVipActivity.this, FPSelectDialog_.class);
		intent.putExtra("Data", aryData);
		startActivityForResultWithTransition(intent, this.m_nRequestCodePhoto, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
	}
	
	void submitRegister()
	{
		// The checks run in order and only the first failing one is reported: empty name, then no
		// photo, then no type shown.
		if(this.jketName.getTextString().length() == 0)
			ToastUtils2.showToast("姓名不能为空", 1);
		else if(this.m_strFilePath == null)
			ToastUtils2.showToast("请上传会员照片", 1);
		else if(this.tvType.getText().toString().length() == 0)
			ToastUtils2.showToast("会员类型不能为空", 1);
		else
		{
			showLoading("正在注册会员信息...");
			// The photo is sent as the file path kept after cropping. The type id is the one set
			// by onVipTypeSelected or restored from saved state.
			ApiRequestFactory.buildAddVipByCaptureRequest(new AddVipRegisterCallback(this), UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
					this.jketName.getTextString(), UserSession.getInstance().getAreaCode(), this.jketPhone.getTextString(), this.m_strForID, this.jketManager.getTextString(),
					"", "", "", this.m_strFilePath, "", "", new String[0]);
		}
	}
	
	void loadVipTypes()
	{
		// A null list means the types were never fetched in this session. A non-null list, even an
		// empty one, opens the dialog at once.
		if(UserSession.getInstance().getVipTypes() == null)
		{
			showLoading("正在获取vip类型");
			ApiRequestFactory.buildVipTypeRequest(new AddVipTypeListCallback(this), UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
		}
		else
			showVipTypeDialog();
	}
}

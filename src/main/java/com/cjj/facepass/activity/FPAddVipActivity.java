package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPVipTypeData;
import com.cjj.facepass.session.AppSession;
import com.dalbeto.algorithm.ImageEncoder;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewSwitcher;
import com.dalbeto.control.ToastUtils;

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
	private boolean b_bInit = false;
	private final int m_nRequestCodeVipType = 1;
	private final int m_nRequestCodePhoto = 2;
	
	void initView()
	{
		this.jketManager.setOnKeyListener(new AddVipManagerKeyListener(this));
		this.jketName.setOnFocusChangeListener(new AddVipNameFocusListener(this));
		this.jketPhone.setOnFocusChangeListener(new AddVipPhoneFocusListener(this));
		this.jketManager.setOnFocusChangeListener(new AddVipManagerFocusListener(this));
		
		if(!this.b_bInit)
		{
			this.b_bInit = true;
		}
		else
		{
			this.tvType.setText(this.m_strType);
			
			String strPath = JKFile.GetLastChoice();
			if(strPath != null)
				this.m_strFilePath = strPath;
			
			if(this.m_strFilePath != null)
				showHeadImage();
		}
	}
	
	final void showVipTypeDialog()
	{
		ArrayList<String> aryData = new ArrayList<String>();
		
		ArrayList<FPVipTypeData> aryVipTypeData = AppSession.getInstance().getVipTypes();
		for(int i=0; i < aryVipTypeData.size(); i++)
		{
			FPVipTypeData data = aryVipTypeData.get(i);
			aryData.add(data.vipTypeName);
		}
		
		Intent intent = new Intent(FPAddVipActivity.this, FPSelectDialog_.class);
		intent.putExtra("Data", aryData);
		startForResultWithAnim(intent, this.m_nRequestCodeVipType, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
	}
	
	final void showHeadImage()
	{
		jkvsChange.setDisplayedView(1);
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
		outState.putString("TypeName", this.tvType.getText().toString());
	}
	
	void onVipTypeSelected(int nResultCode, Intent data)
	{
		if(nResultCode == RESULT_OK)
		{
			int nPosition = data.getIntExtra("Select", -1);
			if(nPosition != -1)
			{
				this.tvType.setText(AppSession.getInstance().getVipTypes().get(nPosition).vipTypeName);
				this.m_strForID = AppSession.getInstance().getVipTypes().get(nPosition).vipType;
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
				
				cropData.aspectX = 240;
				cropData.aspectY = 316;
				cropData.outputX = 720;
				cropData.outputY = 948;
				
				// the dialog lists the camera first, the picture source index runs the other way
				JKFile.ChoicePicture(1 - nPosition, cropData, new AddVipPictureCallback(this));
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
		startForResultWithAnim(intent, this.m_nRequestCodePhoto, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
	}
	
	void submitRegister()
	{
		if(this.jketName.getInputText().length() == 0)
			ToastUtils.show("姓名不能为空", 1);
		else if(this.m_strFilePath == null)
			ToastUtils.show("请上传会员照片", 1);
		else if(this.tvType.getText().toString().length() == 0)
			ToastUtils.show("会员类型不能为空", 1);
		else
		{
			byte[] file = JKFile.ReadBytes(this.m_strFilePath);
			String strBase64 = JKConvert.toString(ImageEncoder.encode(file));
			
			showLoading("正在注册会员信息...");
			ApiClient.requestRegisterVip(new AddVipRegisterCallback(this), this.jketName.getInputText(), this.jketPhone.getInputText(), this.m_strFilePath, this.jketManager.getInputText(), this.m_strForID);
		}
	}
	
	void loadVipTypes()
	{
		if(AppSession.getInstance().getVipTypes() == null)
		{
			showLoading("正在获取vip类型");
			ApiClient.requestVipTypes(new AddVipTypeListCallback(this));
		}
		else
			showVipTypeDialog();
	}
}

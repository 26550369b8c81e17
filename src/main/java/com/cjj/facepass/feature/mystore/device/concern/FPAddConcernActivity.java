/*
 * Lets the user pick a head image and type a name, then uploads both with the shop id to add a
 * concern entry. Tapping the head image asks for camera permission and opens a two-option picker
 * dialog. The picked photo is scaled, recompressed into the cache directory and shown, and each
 * cache copy is recorded so finish() can delete them. Submitting checks the name and the image,
 * blocks repeat taps with the submitting flag, and on a successful reply sets RESULT_OK and
 * closes. The views and the shop id are filled in by the subclass before any of this runs.
 */
package com.cjj.facepass.feature.mystore.device.concern;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.util.InputValidator;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPAddConcernActivity extends FPBaseActivity
{
	TextView		titleView;
	JKImageView     headImage;
	JKEditText 		nameEdit;

	String  		shopId = "";

	/*数据成员*/
	private String         				imagePath 	        = null;
	private String         				imageName           = null;
	/**
	 * Every cache copy made on this screen, including ones replaced by a later pick, so finish()
	 * can delete them all.
	 */
	private List<String> 				tempImagePaths = new ArrayList<>();
	/**
	 * True from the start of an upload until its failure status or its reply, so repeated submit
	 * taps are ignored in between.
	 */
	private boolean 					submitting          = false;

	/*常量*/
	private final int 					selectRequestCode 		= 3;

	/*展示图片*/
	void handleSelectResult(int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			// The dialog's choice is passed on inverted: a returned 0 becomes 1 and a 1 becomes 0.
			// A value of -1 means no choice and ends here.
			int Select = data.getIntExtra("Select", -1);
			if(Select == -1)
				return;

			JKFile.ChoicePicture(1 - Select, new JKFile.ChoiceListener() {
				@Override
				public void onChoice(String choicePath)
				{
					//如果没有选择任何图片
					if(choicePath == null)
						return;

					// Scaled against 480 by 800 before saving. A null bitmap leaves the previously
					// chosen image in place.
					Bitmap bein = JKPicture.Ratio(choicePath, 480, 800);
					if(bein == null)
						return;

					String[] 	name 	= choicePath.split("/");
					// The copy keeps the source file's last path segment as its name, e.g.
					// /x/y/a.jpg becomes <cacheDir>/a.jpg.
					String 		path 	= getCacheDir().getAbsolutePath() + "/" + name[name.length - 1];

					JKPicture.CompressBmpToFile(bein, path);

					imageName  = name[name.length - 1];
					imagePath  = path;
					tempImagePaths.add(imagePath);

					//展示头像
					headImage.setImagePath(imagePath);
				}
			});
		}
	}

	/*验证名字*/
	void bindNameValidator()
	{

		nameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Only warns while typing; the same check in submitConcern is what actually blocks
				// the upload.
				if(s.toString().length() == 0)
					return;

				boolean isSafety = InputValidator.isSafe(s.toString().trim());
				if (!isSafety)
					ToastUtils2.showToast("请不要输入特殊字符", 1);
			}
		});
	}

	/*关闭并退出*/
	void closeAndFinish()
	{
		JKSystem.CloseKeyboard();
		finish();
	}

	@Override
	public void finish()
	{
		for(String imagePath : tempImagePaths)
			JKFile.DeleteFile(imagePath);

		// Clears the static listener so it no longer holds this screen's picker callback after the
		// screen closes.
		JKFile.mChoiceListener = null;
		super.finish();
	}

	/*选择头像*/
	void onHeadClick()
	{
		requestCameraPermission();
	}

	/**
	 * 请求选择图片权限
	 */
	void requestCameraPermission() {
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions
				.request(Manifest.permission.CAMERA)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						// When permission is denied nothing happens and no dialog opens.
						if (aBoolean) {
							ArrayList<String> selectData = new ArrayList<>();
							selectData.add("拍照");
							selectData.add("选择照片");
							Intent intent = new Intent(FPAddConcernActivity.this, FPSelectDialog_.class);
							intent.putExtra("Data", selectData);
							startActivityForResultWithTransition(intent, selectRequestCode, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
						}
					}
				});
	}

	/*提交关注*/
	void submitConcern()
	{
		if(submitting)
			return;

		//验证名称是否合法
		if(nameEdit.getTextString().length() == 0)
		{
			ToastUtils2.showToast("名称不能为空", 1);
			return;
		}

		boolean isSafety = InputValidator.isSafe(nameEdit.getTextString().trim());
		if (!isSafety) {
			ToastUtils2.showToast("名称不能包含特殊字符", 1);
			return;
		}

		if(imagePath == null)
		{
			ToastUtils2.showToast("", 1);
			return;
		}

		submitting = true;
		showLoadingNotCancelable(getString(R.string.vip_concern) + "...");
		ApiRequestFactory.buildAddGatewayUpload(new UploadCallback() {
			@Override
			public void onStatus(int code)
			{
				// Codes 0 and -5 are not handled as failures here; any other code ends the upload
				// state and hides the loader.
				if(code != 0 && code != -5)
				{
					ToastUtils2.showToast("", 1);
					submitting = false;
					hideLoading();
				}
			}

			@Override
			public void onProgress(int current, int total) {}

			@Override
			public void onSuccess(Map<String, String> map, String s, byte[] bytes)
			{
				String result = ResponseParser.parseNormalResult(s, "");
				hideLoading();
				submitting = false;
				// An empty parse result means success. Otherwise the returned text is shown, and
				// because submitting is already cleared the user may submit again.
				if(result.equals(""))
				{
					ToastUtils2.showToast("", 1);
					setResult(RESULT_OK);
					finish();
				}
				else
					ToastUtils2.showToast(result, 1);
			}
		}, UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(),
				shopId, nameEdit.getTextString().trim(),
				"11", imagePath);
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}
}

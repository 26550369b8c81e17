/*
 * Shows one employee row in the member list: bind fills the nickname, phone number, avatar and
 * role suffix from an FPEmployeeItemData1, and callPhone asks for confirmation before opening the
 * dialer with the shown number. The widget fields are package-private and left null here.
 * GeneratedEmployeeItemView assigns them after inflating the row layout, so bind and callPhone
 * only work on an instance built that way.
 */
package com.cjj.facepass.feature.manager.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.bean.FPEmployeeItemData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

public class EmployeeItemView extends LinearLayout {

    /**
     * member variables
     */
    JKTextView nicknameText;

    JKTextView phoneText;

    JKTextView typeText;

    JKImageView avatarImage;

    JKImageView phoneIcon;

    RelativeLayout container;

    private Context context;    /**< 上下文对象 */

    /**
     * The context is kept for the confirmation dialog and for starting the dial activity in
     * callPhone.
     */
    public EmployeeItemView(Context context) {
        super(context);
        this.context = context;
    }

    //----------------------------------------
    // private methods
    //----------------------------------------
    private void clearFields() {
        // Rows are recycled, so every field is reset first. Without this, a row bound to an
        // employee with no phone or role would keep the previous employee's values, because bind
        // writes phoneText and typeText only when they are non-empty.
        nicknameText.setText("");
        phoneText.setText("");
        avatarImage.setImageResource(R.mipmap.vip_head_bg_small);
        typeText.setText("");
    }

    //----------------------------------------
    // 控件绑定完成后调用
    //----------------------------------------
    void onViewsInjected()
    {

    }

    //----------------------------------------
    // public methods
    //----------------------------------------
    public void bind(FPEmployeeItemData1 v,boolean isLast){
        clearFields();

        // The last child of a group takes a different background drawable from the other rows.
        if(isLast){
            container.setBackgroundResource(R.drawable.facepass_shaper_bottomwhitebg);
        }
        else{
            container.setBackgroundResource(R.drawable.facepass_whitebg);
        }
        // nickname, phoneNo and employeeType are each compared with equals, so each must be
        // non-null. An empty nickname shows a not-registered label in opaque red instead of gray.
        if(v.nickname.equals("")){
            nicknameText.setText("尚未注册");
            nicknameText.setTextColor(0xffff0000);
        }
        else{
            nicknameText.setText(v.nickname);
            nicknameText.setTextColor(0xff666666);
        }
        if(!v.phoneNo.equals("")){
            phoneText.setText(v.phoneNo);
            phoneIcon.setVisibility(View.VISIBLE);
        }
        else{
            phoneIcon.setVisibility(View.GONE);
        }
        avatarImage.setImageHttp(v.imagePath);      //使用JKImageView的setImageHttp方法
        // A type named X is shown as "/X" after the name. typeText stays empty when the type is
        // empty or its id matches either listed id.
        if(!v.employeeType.equals("")) {
            if ("e0a77e83-590e-45ef-93f1-cac05e837e94".equals(v.employeeTypeId)
                    || "e36700c9-cc0b-4eac-bae6-7e1d4e4609a4".equals(v.employeeTypeId)) {
                // 这两种员工类型不显示角色
            } else {
                typeText.setText("/" + v.employeeType);
            }
        }
    }

    /**
     * The number is read back from phoneText rather than from the bound data, so it is whatever
     * bind last displayed. ACTION_DIAL only opens the dialer with the number filled in, and the
     * user still places the call.
     */
    void callPhone(){
        //显示一个dialog，询问用户是否打电话
        new AlertDialog.Builder(context)
                .setMessage(phoneText.getText())
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"+phoneText.getText()));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


}

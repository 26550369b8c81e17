/*
 * A row view for one FPPushListData1: face frame image and photo, each with an optional star, plus
 * person name, area, trimmed image time, clerk text and a claim button. bind fills these from the
 * data and styles the button by whether userId is empty. requestClaim sends a reception request
 * with the notification id and person code. On success it writes the current user into the data
 * object and updates the row.
 */
package com.cjj.facepass.feature.vip.push;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.cjj.facepass.feature.vip.bean.FPPushListData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

public class PushListItemView extends LinearLayout{

    FPStarImageView faceFrameView;

    LinearLayout container;

    FPStarImageView photoView;

    TextView personNameView;

    TextView clerkNameView;

    TextView nicknameView;

    TextView areaView;

    TextView imageTimeView;

    TextView actionButton;

    TextView secondaryView;

    private final int pageSize=5;

    public PushListItemView(Context context) {
        super(context);
    }

    /**
     * Clears reused text and resets both images to the default head background; nicknameView is
     * set in every branch of bind instead.
     */
    private void clearViews(){
        clerkNameView.setText("");
        areaView.setText("");
        imageTimeView.setText("");
        personNameView.setText("");
        faceFrameView.setImageResource(R.mipmap.vip_head_bg_big);
        photoView.setImageResource(R.mipmap.vip_head_bg_big);
    }

    void onBound(){
    }

    public void bind(final FPPushListData1 data, int index){
        clearViews();

        // An empty vipBinding shows the clerk nickname, if any; a non-empty or null vipBinding
        // shows the person type name.
        if(data.vipBinding!=null && data.vipBinding.equals("")) {
            if(data.clerkNickname!=null && !data.clerkNickname.equals(""))
                clerkNameView.setText("" + data.clerkNickname);
            else
                clerkNameView.setText("");
        } else
            clerkNameView.setText(data.personTypeName);
        areaView.setText(data.areaname);
        // Drops the first five characters, e.g. a 19-character time shows its last 14; imageTime
        // must not be null.
        if(data.imageTime.length()>5)
            imageTimeView.setText(data.imageTime.substring(5));

        faceFrameView.setImageHttp(data.faceFrameUrl);

        photoView.setImageHttp(data.image);

        // firstVipStar sets the star on the photo and star sets it on the face frame; each is
        // drawn only when positive.
        if(data.firstVipStar>0)
            photoView.setStar(data.firstVipStar);
        else
            photoView.hideStar();

        if(data.faceImageStatus==-1)
            photoView.setViewAlpha(0.5f);
        else
            photoView.setViewAlpha(1);

        if(data.star>0)
            faceFrameView.setStar(data.star);
        else
            faceFrameView.hideStar();

        personNameView.setText(data.personName);

        // An empty userId marks an unclaimed item: it gets the green background and no nickname. A
        // claimed item shows the claimer's nickname.
        if(data.userId.equals("")){
            actionButton.setText("");
            secondaryView.setText("");
            nicknameView.setText("");
            actionButton.setBackgroundResource(R.drawable.facepass_selector_greenbuttonbg);
        } else {
            actionButton.setText("");
            secondaryView.setText("");
            nicknameView.setText(""+data.nickname);
            actionButton.setBackgroundResource(R.drawable.facepass_selector_buttonbg);
        }

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if(actionButton.getText().equals(""))
                    requestClaim(data);
            }
        });
    }

    /**
     * Re-checks userId because the listener may be reached for any item. Claimed items return
     * without a request.
     */
    private void requestClaim(final FPPushListData1 data){

        // only items without an assigned user can be claimed
        if(!data.userId.equals(""))
            return;

        ApiRequestFactory.buildReceptionRequest(new RequestCallback() {
            @Override
            public void onFailure(int code) {
                ToastUtils2.showToast("",
                        1);
            }

            @Override
            public void onSuccess(Map<String, String> headers,
                    String body, byte[] allResponseBytes) {
                String errorMessage = ResponseParser.parseNormalResult(body,"");
                if(errorMessage.equals("")){
                    // Updating the shared data object keeps the claim visible when the row is
                    // rebound later.
                    data.userId = UserSession.getInstance().getUserName();
                    data.nickname = UserSession.getInstance().getNickname();
                    ToastUtils2.showToast("",
                            1);
                    actionButton.setText("");
                    secondaryView.setText("");
                    actionButton.setBackgroundResource(R.drawable.facepass_selector_buttonbg);
                    nicknameView.setText(""+data.nickname);
                } else {
                    ToastUtils2.showToast(errorMessage,
                            1);
                }
            }
        }, UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                data.notiId, data.personCode);

    }
}

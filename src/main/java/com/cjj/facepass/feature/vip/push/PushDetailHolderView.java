/*
 * A row view for one FPVipListData1: avatar with optional star, name, type name, clerk nickname
 * and a receive button. Child views are assigned by the generated subclass before bind is used. A
 * button click only reports onReceive to the listener, which decides whether to call
 * submitReceive. submitReceive sends a reception request and reports onStart on success or onEnd
 * on failure, changing the button's look on success.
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
import com.cjj.facepass.feature.vip.bean.FPVipListData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

public class PushDetailHolderView extends LinearLayout{

    TextView typeNameView;

    FPStarImageView avatarView;

    TextView receiveButton;

    TextView nameView;

    TextView clerkView;

    LinearLayout detailHolder;

    boolean receiving = false;
    Context context;

    public PushDetailHolderView(Context context) {
        super(context);
        this.context = context;
        setVerticalScrollBarEnabled(false);
    }

    void onBound() {
    }

    /**
     * Resets texts and the button background so a recycled row shows nothing from its previous
     * item.
     */
    private void clearTexts(){
        nameView.setText("");
        clerkView.setText("");
        receiveButton.setText("");
        receiveButton.setBackgroundResource(R.drawable.facepass_selector_greenbuttonbg);
    }

    public void bind(final FPVipListData1 vipListData,final String pageType){
        clearTexts();

        avatarView.setImageHttp(vipListData.image);

        // A faceImageStatus of -1 dims the avatar to half opacity; any other value shows it fully.
        if(vipListData.faceImageStatus==-1)
            avatarView.setViewAlpha(0.5f);
        else
            avatarView.setViewAlpha(1);

        // Only a positive star count is drawn; zero or negative hides the star.
        if(vipListData.star>0)
            avatarView.setStar(vipListData.star);
        else
            avatarView.hideStar();

        nameView.setText(vipListData.personName);
        typeNameView.setText(vipListData.personTypeName);

        // The listener is replaced on every bind, so it always reports this row's current data.
        receiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(receiveListener!=null)
                    receiveListener.onReceive(pageType, vipListData.personCode);
            }
        });

        // Clerk text is set only when vipBinding is empty; otherwise it stays as clearTexts left
        // it.
        if(vipListData.vipBinding.equals("")){
            if(!vipListData.nickname.equals(""))
                clerkView.setText("" + vipListData.nickname);
            else
                clerkView.setText("");
        }
    }

    /**
     * Needs receiveListener to be set, since both outcomes call it. Success ends with onStart, and
     * failures end with onEnd.
     */
    public void submitReceive(final String pageType, String vipId){
        ApiRequestFactory.buildReceptionRequest(new RequestCallback() {
            @Override
            public void onFailure(int code) {
                ToastUtils2.showToast("",
                        1);
                receiveListener.onEnd();
            }

            @Override
            public void onSuccess(Map<String, String> headers,
                    String body, byte[] allResponseBytes) {
                String errorMessage = ResponseParser.parseNormalResult(body,"");
                if(errorMessage.equals("")){
                    ToastUtils2.showToast("",
                            1);
                    receiveButton.setText("");
                    receiveButton.setBackgroundResource(R.drawable.facepass_selector_buttonbg);
                    receiveListener.onStart();
                } else {
                    ToastUtils2.showToast(errorMessage,
                            1);
                    receiveListener.onEnd();
                }
            }
        }, UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                pageType,vipId);

    }

    OnReceiveListener receiveListener;

    public void setOnReceiveListener(OnReceiveListener listener){
        receiveListener = listener;
    }

    /**
     * onReceive fires on a button click, onStart after a successful request, and onEnd after a
     * failed one.
     */
    public interface OnReceiveListener{
        void onStart();
        void onReceive(String pageType,String vipPhone);
        void onEnd();
    }
}

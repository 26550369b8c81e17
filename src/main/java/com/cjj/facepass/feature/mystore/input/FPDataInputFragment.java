/*
 * Lets a store user view and enter one day's sales figures: total sales, transaction count, VIP
 * transactions and VIP sales. A refresh loads the stored record for the current store and date
 * key. If that record is returned, its figures are shown and the inputs are locked (state 1);
 * otherwise the inputs are blank and editable (state 2). The submit button first unlocks locked
 * inputs; on a second press it checks the fields and posts them, and locks them again on success.
 * The view fields are filled in by a subclass, which then calls bindListeners.
 */
package com.cjj.facepass.feature.mystore.input;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPMainScrollView;
import com.cjj.facepass.feature.mystore.bean.FPSnapData1;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.ToastUtils2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class FPDataInputFragment extends FPBaseFragment
{

    /**
     * Package-visible so the subclass can assign these views and clear them when the view is
     * destroyed.
     */
    FPMainScrollView scrollView;
    LinearLayout inputLayout;
    EditText moneyInput;
    EditText countInput;
    EditText vipCountInput;
    EditText vipMoneyInput;
    TextView submitButton;
    /**
     * Becomes true only in bindListeners, once the views exist. Until then the session-failure
     * branches of onCurrentChanged return before touching the inputs.
     */
    private boolean ready = false;
    private int state = 0; //状态，1已提交（输入框锁定），2可编辑
    private String deviceKey = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns null so that the subclass inflates the layout itself.
        return null;
    }

    void bindListeners()
    {
        inputLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JKSystem.CloseKeyboard();
            }
        });
        // Pressing Enter on the VIP count field, when the key is released, acts like pressing the
        // submit button.
        vipCountInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    JKSystem.CloseKeyboard();
                    submitIfValid();
                    return true;
                }
                return false;
            }
        });
        // Both footers are off, so only pull-to-refresh is used. onRefresh reloads with what = 1,
        // which marks a user-started refresh.
        scrollView.setFooterEnabled(false, 0);
        scrollView.setFooterEnabled(false, 1);
        scrollView.setRefreshListener(new RefreshListener()
        {
            @Override
            public void onRefresh()
            {
                FPDataInputFragment.this.onCurrentChanged(1);
            }

            @Override
            public void onLoadMore()
            {
                scrollView.setHeaderRefreshComplete(false, true);
            }
        });
        ready = true;
        // The inputs start editable until the first load decides whether to lock them.
        setState(2);
    }

    @Override
    public void refreshIfAdded()
    {
        // A null scrollView means the views are not bound yet, so the base class handles the
        // refresh.
        if (scrollView != null)
        {
            onCurrentChanged(0);
        }
        else
        {
            super.refreshIfAdded();
        }
    }

    @Override
    protected void onCurrentChanged(final int what)
    {
        if (scrollView == null)
        {
            return;
        }
        // Without an area code or permission, the form is cleared and left editable, and no
        // request is sent.
        if (UserSession.getInstance().getAreaCode().equals("") || UserSession.getInstance().getPermission() == null)
        {
            if (what == 1)
            {
                scrollView.cancelRefresh();
                ToastUtils2.showToast("", 1);
            }
            if (!ready)
            {
                return;
            }
            fillSnapData(new FPSnapData1());
            setState(2);
            return;
        }
        if (StoreSession.getInstance().getValidStore() == null)
        {
            if (what == 1)
            {
                scrollView.cancelRefresh();
            }
            if (!ready)
            {
                return;
            }
            fillSnapData(new FPSnapData1());
            setState(2);
            return;
        }
        // The date key is the store's device id when it is set, and today's date otherwise. It is
        // normalized before it is sent.
        deviceKey = StoreSession.getInstance().getDeviceId();
        if (deviceKey.equals(""))
        {
            deviceKey = DateUtils.getToday();
        }
        ApiRequestFactory.buildFindSnapDataRequest(new RequestCallback()
        {
            @Override
            public void onFailure(int i)
            {
                scrollView.cancelRefresh();
                ToastUtils2.showToast("", 1);
                setState(2);
            }

            @Override
            public void onSuccess(Map<String, String> h, String response, byte[] data)
            {
                ArrayList<FPSnapData1> datas = new ArrayList<>();
                String errmsg = ResponseParser.parseSnapData(response, datas);
                if (errmsg.equals(""))
                {
                    if (datas.size() > 0)
                    {
                        // Only the first record is used. It is shown and locked only when its
                        // isImport is empty; otherwise the form is blank and editable.
                        if (datas.get(0).isImport.equals(""))
                        {
                            fillSnapData(datas.get(0));
                            setState(1);
                        }
                        else
                        {
                            fillSnapData(new FPSnapData1());
                            setState(2);
                        }
                    }
                    else
                    {
                        fillSnapData(new FPSnapData1());
                        setState(2);
                    }
                }
                else
                {
                    ToastUtils2.showToast(errmsg, 1);
                    fillSnapData(new FPSnapData1());
                    setState(2);
                }
                // The refresh indicator is stopped after every success path, including parse
                // errors.
                scrollView.cancelRefresh();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), DateUtils.normalizeDate(deviceKey), StoreSession.getInstance().getValidStore().areacode);
    }

    void submitIfValid()
    {
        if (UserSession.getInstance().getAreaCode().equals("") || UserSession.getInstance().getPermission() == null)
        {
            ToastUtils2.showToast("", 1);
            return;
        }
        if (StoreSession.getInstance().getValidStore() == null)
        {
            ToastUtils2.showToast("", 1);
            return;
        }
        // When the inputs are locked, a press only unlocks them. A second press is needed to
        // submit.
        if (state != 2)
        {//切换到可编辑状态
            setState(2);
        }
        else
        {//可编辑状态，校验后提交
            // All four fields must be non-empty, checked in this order: money, count, VIP money,
            // VIP count. The first empty one stops the submit.
            if (moneyInput.getText().toString().equals(""))
            {
                ToastUtils2.showToast("", 1);
                return;
            }
            if (countInput.getText().toString().equals(""))
            {
                ToastUtils2.showToast("", 1);
                return;
            }
            if (vipMoneyInput.getText().toString().equals(""))
            {
                ToastUtils2.showToast("", 1);
                return;
            }
            if (vipCountInput.getText().toString().equals(""))
            {
                ToastUtils2.showToast("", 1);
                return;
            }
            submitData();
            return;
        }
    }

    private void submitData()
    {
        // Works out the date key the same way as the load, so the submit targets the same record
        // that was loaded.
        deviceKey = StoreSession.getInstance().getDeviceId();
        if (deviceKey.equals(""))
        {
            deviceKey = DateUtils.getToday();
        }
        double totalVipMoney = 0, totalMoney = 0;
        // Only the two money fields are parsed as numbers. Text that is not a number stops the
        // submit before the loading dialog opens. The count fields are sent as raw text.
        try
        {
            totalMoney = Double.parseDouble(moneyInput.getText().toString());
            totalVipMoney = Double.parseDouble(vipMoneyInput.getText().toString());
        }
        catch (Exception ex)
        {
            ToastUtils2.showToast("", 1);
            return;
        }
        String totalMoneyS = new DecimalFormat("").format(totalMoney);
        String totalVipMoneyS = new DecimalFormat("").format(totalVipMoney);
        final JKBaseActivity activity = ((JKBaseActivity) getActivity());
        // The dialog cannot be cancelled, and it is hidden on failure, on error and on success.
        activity.showLoadingNotCancelable("");
        ApiRequestFactory.buildAddSnapDataRequest(new RequestCallback()
        {
            @Override
            public void onFailure(int i)
            {
                activity.hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers,
                          String response, byte[] data)
            {
                String errmsg = ResponseParser.parseNormalResult(response, "");
                if (errmsg.equals(""))
                {
                    activity.hideLoading();
                    ToastUtils2.showToast("", 1);
                    // A successful save locks the inputs again, and the button switches back to
                    // its modify role.
                    setState(1);
                }
                else
                {
                    activity.hideLoading();
                    ToastUtils2.showToast(errmsg, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                DateUtils.normalizeDate(deviceKey), StoreSession.getInstance().getValidStore().areacode,
                countInput.getText().toString(),
                totalMoneyS,
                vipCountInput.getText().toString(),
                totalVipMoneyS);
    }

    private void fillSnapData(FPSnapData1 data)
    {
        // moneyInput is null after the view is destroyed, so a late network reply does nothing
        // here.
        if (moneyInput == null || data == null)
        {
            return;
        }
        moneyInput.setText(data.sales);
        countInput.setText(data.trans);
        vipCountInput.setText(data.vipTrans);
        vipMoneyInput.setText(data.vipSales);
    }

    private void setInputsFocusable(boolean yn)
    {
        moneyInput.setFocusable(yn);
        moneyInput.setFocusableInTouchMode(yn);
        if (yn)
        {
            // Only the money field takes focus when editing is enabled, so input starts there.
            moneyInput.requestFocus();
        }
        countInput.setFocusable(yn);
        countInput.setFocusableInTouchMode(yn);
        vipCountInput.setFocusable(yn);
        vipCountInput.setFocusableInTouchMode(yn);
        vipMoneyInput.setFocusable(yn);
        vipMoneyInput.setFocusableInTouchMode(yn);
    }

    private void setState(int newState)
    {
        // The new state is kept even without a bound button, so a later submitIfValid still sees
        // it. Values other than 1 and 2 change no views.
        state = newState;
        if (submitButton == null)
        {
            return;
        }
        switch (newState)
        {
            case 1:
                submitButton.setText("修改");
                setInputsFocusable(false);
                break;
            case 2:
                submitButton.setText("提交");
                setInputsFocusable(true);
                break;
        }
    }
}

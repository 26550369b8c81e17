/*
 * Shows the notes attached to one VIP as a pull-to-refresh list and lets the user add, edit and
 * delete them. The refresh listener set in initList calls loadNotes, whose callback refills the
 * shared notes list that the adapter reads and then ends the header refresh. Adding and editing
 * open FPModifyNoteActivity_ with request code 1, and a result for that code calls refreshList, so
 * the list is reloaded from the server after the editor closes. A successful delete reloads the
 * list the same way. initList needs listView bound and vipId already read from the extras, because
 * its last step starts the first load.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.vip.bean.FPNoteListData;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.http.HttpRequest;

import java.util.ArrayList;
import java.util.Map;

public class FPNoteListActivity extends FPBaseActivity {
    FPPushListView listView;
    /**
     * While vipId is null, each refresh ends at once without sending a request.
     */
    String vipId = null;
    /**
     * When false, editing and deleting stop with a toast; addNote does not check this flag.
     */
    boolean isOwnVip = true;

    NoteListAdapter adapter;
    /**
     * The adapter is given this same list instance, so loadNotes clears and refills it in place
     * rather than assigning a new list.
     */
    ArrayList<FPNoteListData.FPNoteData> notes = new ArrayList<>();
    /**
     * Only the list request is kept here, so onDestroy cancels that request and not a delete in
     * progress.
     */
    private HttpRequest requestHandle;
    /**
     * The value 1 matches the case that the subclass's onActivityResult forwards to
     * reloadOnResult.
     */
    private final int requestCode = 1;

    void initList()
    {
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Without a VIP id the header spinner is closed so the list does not stay stuck
                // refreshing.
                if(vipId != null)
                    loadNotes(vipId);
                else
                    listView.setHeaderRefreshComplete(false, true);
            }

            @Override
            public void onLoadMore() {
                // The footer is disabled and there is a single page, so load-more only closes the
                // footer.
                listView.setFooterRefreshComplete(true, true);
            }
        });
        listView.setFooterEnabled(false, 1);

        adapter = new NoteListAdapter(this, notes);
        listView.setAdapter(adapter);

        // beginRefresh fires onRefresh, which makes the first server load.
        listView.beginRefresh();
    }

    void close()
    {
        finish();
    }

    void addNote()
    {
        // The cap counts the notes loaded so far: with 50 notes the editor is refused, and with 49
        // it opens.
        if(notes.size() >= 50)
        {
            ToastUtils2.showToast("备注条数不能大于50条！", 1);
            return;
        }

        Intent intent = new Intent(this, FPModifyNoteActivity_.class);
        // A new note carries only the VIP id, while openNoteEditor passes the whole note as
        // NoteData instead.
        intent.putExtra("VipId", vipId);
        startActivityForResult(intent, requestCode);
    }

    public void refreshList()
    {
        if(listView != null)
            listView.beginRefresh();
    }

    void reloadOnResult(int resultCode, Intent data)
    {
        // resultCode and data are ignored, so an editor closed without saving also reloads the
        // list.
        refreshList();
    }

    public void openNoteEditor(FPNoteListData.FPNoteData note)
    {
        if(!isOwnVip)
        {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }

        Intent intent = new Intent(this, FPModifyNoteActivity_.class);
        // The note goes over as JSON text so that the editor can rebuild the object.
        intent.putExtra("NoteData", JsonUtil.toJson(note));
        startActivityForResult(intent, requestCode);
    }

    public void confirmDeleteNote(final String noteId)
    {
        if(!isOwnVip)
        {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }

        MessageDialog messageDialog = new MessageDialog(this,"", "", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the second button deletes; the first button's listener does nothing.
                deleteNote(noteId);
            }
        });

        messageDialog.show();
    }

    private void deleteNote(final String noteId)
    {
        showLoadingNotCancelable("正在删除备注。。");
        ApiRequestFactory.buildDeleteVipRemarksRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headerMap, String s, byte[] bytes) {
                // The parser returns an empty message on success and returns the error text
                // otherwise.
                String msg = ResponseParser.parseNormalResult(s, "");
                if(msg.equals(""))
                {
                    ToastUtils2.showToast("", 1);
                    // The whole list is fetched again rather than the note being removed locally.
                    refreshList();
                }
                else
                {
                    ToastUtils2.showToast(msg, 1);
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), noteId);
    }

    private void loadNotes(String vipId)
    {
        requestHandle = ApiRequestFactory.buildVipRemarksListRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                if(listView != null) {
                    listView.setHeaderRefreshComplete(false, true);
                }
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headerMap, String s, byte[] bytes) {
                ArrayList<FPNoteListData.FPNoteData> tempDatas = new ArrayList<>();
                // The parser fills tempDatas, so a failed parse leaves the notes on screen
                // untouched.
                String msg = ResponseParser.parseVipNoteList(s, tempDatas);
                if(msg.equals(""))
                {
                    // The list is cleared and refilled only after a good parse, so the adapter
                    // never sees a half-filled list.
                    notes.clear();
                    notes.addAll(tempDatas);
                }
                else
                {
                    ToastUtils2.showToast(msg, 1);
                }

                // Guarded because the callback can run when listView is not bound.
                if(listView != null) {
                    listView.setHeaderRefreshComplete(false, true);
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(requestHandle != null)
            requestHandle.cancel();
    }
}

/*
 * Covers the app's launch path: the first-run guide, logging in, logging in again from a stored
 * account, and the hidden server-address dialog. Each test starts with the fresh server and empty
 * singletons set up by AppTestBase. It calls launch() to build the loading screen, runs
 * settle(9000) so that screen's timed and network work can finish, and then calls follow() to open
 * whatever the loading screen started. Later screens are reached the same way: a click, a settle
 * for any reply, then follow().
 */
package com.cjj.facepass.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.app.InnerAddressStore;
import com.cjj.facepass.base.FPMainActivity_;
import com.cjj.facepass.feature.login.FPGuideActivity_;
import com.cjj.facepass.feature.login.FPLoginActivity_;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2, 3 and 7: launch, guide, log in, the hidden server-address setting. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageLeadsToLogin() {
        Activity loading = launch();
        settle(9000);
        Activity guide = follow(loading);
        assertTrue(guide instanceof FPGuideActivity_);
        ViewPager pager = guide.findViewById(R.id.jkvpPager);
        guide.findViewById(R.id.tvNext).performClick();
        // On any page before the last, tvNext starts nothing, so the shadow has no started
        // activity to return.
        assertNull("entry is ignored before the last page", shadowOf(guide).getNextStartedActivity());
        // Index 2 is the page the test treats as the last one; only from there does tvNext start
        // the login screen.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.tvNext).performClick();
        assertTrue(follow(guide) instanceof FPLoginActivity_);
    }

    @Test
    public void storedAccountLogsInAgainAtLaunch() {
        registerUser("13800000001", "123456");
        assertTrue(logIn("13800000001", "123456") instanceof FPMainActivity_);
        // ConfigFile.get is expected to return an empty string for the password key, so the login
        // left no password in the shared config file.
        assertEquals("no password in shared storage", "", new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config").get("FACEPASS_PASSWORD"));
        // This second launch runs in the same test, so it sees what the first login left behind
        // and goes straight to the main screen.
        Activity loading = launch();
        settle(9000);
        assertTrue(follow(loading) instanceof FPMainActivity_);
    }

    @Test
    public void loginChecksItsInputsThenTheServersAnswer() {
        registerUser("13800000002", "123456");
        skipGuide();
        Activity loading = launch();
        settle(9000);
        Activity login = follow(loading);
        EditText account = login.findViewById(R.id.jketAccount);
        EditText password = login.findViewById(R.id.jketPassword);

        // The checks run in order: empty account, then empty password, then the unticked
        // agreement. Each one only shows a toast, so no settle is needed between them.
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals("用户名不能为空", lastToast());
        account.setText("13800000002");
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals("密码不能为空", lastToast());
        password.setText("654321");
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals("请先阅读并同意协议", lastToast());

        login.findViewById(R.id.cbAgreement).performClick();
        login.findViewById(R.id.tvLogin).performClick();
        // Once the agreement is ticked, a request really goes out. The settle lets the server
        // refuse the wrong password before the toast is read.
        settle(2000);
        assertEquals("密码错误", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        settle(2000);
        assertTrue(follow(login) instanceof FPMainActivity_);
    }

    @Test
    public void hiddenAddressDialogSetsTheServerTheNextRequestGoesTo() {
        skipGuide();
        Activity loading = launch();
        settle(9000);
        Activity login = follow(loading);
        ((EditText) login.findViewById(R.id.jketPassword)).setText("exampletester");
        // With this password typed, the login button opens an address dialog instead of sending a
        // login.
        login.findViewById(R.id.tvLogin).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText address = (EditText) shadowOf(dialog).getView();
        // The dialog is pre-filled with the address that AppTestBase.startServer stored.
        assertEquals(server.baseUrl(), address.getText().toString());
        address.setText("127.0.0.1:" + server.port());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals("https://127.0.0.1:" + server.port() + "/", InnerAddressStore.getInstance().getInnerAddress());
    }
}

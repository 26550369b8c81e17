/*
 * Walks account flows end to end through AppTestBase: registering in three SMS-checked steps,
 * resetting a password, refusals of bad input, and downloading and installing a newer release.
 * Each test starts at the login screen reached from the launcher and moves on with follow after
 * each click. Results are read from the last toast and from whether a screen was started. SMS
 * codes are read back from the log.
 */
package com.cjj.facepass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.base.FPMainActivity_;
import com.cjj.facepass.feature.login.FPRegister2Activity_;
import com.cjj.facepass.feature.login.FPRegister3Activity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Register in three steps, reset a forgotten password, the app update. */
public class AccountJobsTest extends AppTestBase {

    private Activity loginScreen() {
        // The guide is skipped first, so the screen after the loading screen is the login screen.
        skipGuide();
        Activity loading = launch();
        settle(9000);
        return follow(loading);
    }

    /**
     * Replaces the field's text; the cast fails if the id names any other kind of view.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The code the SMS service sent to the phone (the stand-in logs it). */
    private static String smsCode(String phone) {
        // Takes the newest log under the tag SMSSDK. When there is none, get(-1) throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last, last.contains(phone));
        // The code is the text after the last space, so a message ending in " 123456" gives
        // 123456.
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    /** Asks for a code on an SMS step, waits for it and types it. */
    private void enterSmsCode(Activity step, String phone) {
        // Tapping the count-down asks for a code, and settle(1000) gives the request time to be
        // answered and logged.
        step.findViewById(R.id.tvCountDown).performClick();
        settle(1000);
        type(step, R.id.jketCode, smsCode(phone));
    }

    @Test
    public void registerInThreeStepsThenUseTheApp() {
        Activity login = loginScreen();
        login.findViewById(R.id.tvRegister).performClick();
        Activity step1 = follow(login);
        type(step1, R.id.jketAccount, "13900000001");
        step1.findViewById(R.id.tvNext).performClick();
        settle(1000);
        // A free number moves on to step 2 once the server has answered.
        Activity step2 = follow(step1);
        assertTrue(step2 instanceof FPRegister2Activity_);
        enterSmsCode(step2, "13900000001");
        step2.findViewById(R.id.tvNext).performClick();
        settle(500);
        assertEquals("验证成功", lastToast());
        Activity step3 = follow(step2);
        assertTrue(step3 instanceof FPRegister3Activity_);
        type(step3, R.id.jketNickName, "小王");
        type(step3, R.id.jketNewpwd, "abc123");
        type(step3, R.id.jketNewpwdAgain, "abc123");
        step3.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        // Submitting step 3 starts one screen first; following from that screen reaches the main
        // screen.
        Activity back = follow(step3);
        assertEquals("注册成功", lastToast());
        Activity main = follow(back);
        settle(2000);
        assertTrue(main instanceof FPMainActivity_);
        // tvAccount shows the nickname typed at step 3, which proves the new account is the one
        // logged in.
        assertEquals("小王", ((TextView) main.findViewById(R.id.tvAccount)).getText().toString());
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithTheNewOne() {
        // The account exists with the old password before the flow starts.
        registerUser("13900000002", "123456");
        Activity login = loginScreen();
        login.findViewById(R.id.tvForgot).performClick();
        Activity step1 = follow(login);
        type(step1, R.id.jketAccount, "13900000002");
        step1.findViewById(R.id.tvNext).performClick();
        settle(1000);
        Activity step2 = follow(step1);
        enterSmsCode(step2, "13900000002");
        type(step2, R.id.jketNewpwd, "654321");
        step2.findViewById(R.id.tvSubmit).performClick();
        settle(1000);
        assertEquals("修改成功", lastToast());
        // assertSame holds only when the login screen is reused through AppTestBase.singleTask. So
        // this also checks that login is declared singleTask and that the reset screens above it
        // were closed.
        assertSame(login, follow(step2));

        // Logging in on the same screen with the new password must reach the main screen.
        type(login, R.id.jketAccount, "13900000002");
        type(login, R.id.jketPassword, "654321");
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        settle(2000);
        assertTrue(follow(login) instanceof FPMainActivity_);
    }

    @Test
    public void firstStepsRefuseATakenNumberToRegisterAndAnUnknownOneToReset() {
        registerUser("13900000003", "123456");
        Activity login = loginScreen();
        login.findViewById(R.id.tvRegister).performClick();
        Activity register = follow(login);
        type(register, R.id.jketAccount, "13900000003");
        register.findViewById(R.id.tvNext).performClick();
        settle(1000);
        assertEquals("该用户已经注册", lastToast());
        // No next screen was started, so the flow stayed on its first step.
        assertNull(shadowOf(register).getNextStartedActivity());

        // The login screen, which follow left stopped, is clicked directly to open reset step 1
        // for the second half of the test.
        login.findViewById(R.id.tvForgot).performClick();
        Activity reset = follow(login);
        // 13900000005 is never registered in this test.
        type(reset, R.id.jketAccount, "13900000005");
        reset.findViewById(R.id.tvNext).performClick();
        settle(1000);
        assertEquals("手机号未注册", lastToast());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void registerRefusesAMissingOrWrongCodeAndBadPasswords() {
        Activity login = loginScreen();
        login.findViewById(R.id.tvRegister).performClick();
        Activity step1 = follow(login);
        type(step1, R.id.jketAccount, "13900000004");
        step1.findViewById(R.id.tvNext).performClick();
        settle(1000);
        Activity step2 = follow(step1);
        // With an empty code Next stays disabled, so the Enter key on the field is what reaches
        // the empty-code check.
        assertFalse("next waits for a 6-digit code", step2.findViewById(R.id.tvNext).isEnabled());
        step2.findViewById(R.id.jketCode).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("验证码不能为空", lastToast());
        enterSmsCode(step2, "13900000004");
        // The real code is kept, so it can be typed back after the wrong one.
        String code = ((EditText) step2.findViewById(R.id.jketCode)).getText().toString();
        type(step2, R.id.jketCode, "000000"); // codes run from 100000
        step2.findViewById(R.id.tvNext).performClick();
        settle(500);
        assertEquals("验证失败", lastToast());
        // A failed check starts no screen.
        assertNull(shadowOf(step2).getNextStartedActivity());

        type(step2, R.id.jketCode, code);
        step2.findViewById(R.id.tvNext).performClick();
        settle(500);
        Activity step3 = follow(step2);
        type(step3, R.id.jketNickName, "小李");
        // Three bad pairs are tried on step 3: five characters long, two entries that differ, and
        // one holding '!'. None of them may start a screen.
        for (String[] pair : new String[][] {{"abc12", "abc12"}, {"abc123", "abc124"}, {"abc12!", "abc12!"}}) {
            type(step3, R.id.jketNewpwd, pair[0]);
            type(step3, R.id.jketNewpwdAgain, pair[1]);
            step3.findViewById(R.id.tvSubmit).performClick();
            settle(1000);
            assertNull(pair[0] + "/" + pair[1], shadowOf(step3).getNextStartedActivity());
        }
        // The server still counts the number as free, so none of the refused submits created the
        // account.
        assertTrue("still free", post("userAppAction!isRegistered.action", "phoneNo", "13900000004").contains("\"success\":1"));
    }

    @Test
    public void newerVersionOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Publishes release vi 2, version name 1.1, through the server's admin action before the
        // app starts, so the start-up update check finds it.
        post("admin/release", "vi", "2", "versionName", "1.1", "description", "修复已知问题", "type", "推荐更新");
        Activity login = loginScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's visible texts in layout order: the title with the version name, the
        // description, then the two buttons.
        assertEquals(Arrays.asList("检测到新版本1.1", "修复已知问题", "立即更新", "稍后更新"), texts(dialog.getWindow().getDecorView()));
        clickDialog("立即更新");
        // Allows 2000 ms of app time for the package download from the server.
        settle(2000);

        // The download is done: the app asks for the right to install packages, the user grants it in the settings.
        clickDialog("前往设置");
        // The settings intent was started for a result, and it is answered below as if the user
        // had come back.
        Intent settings = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The grant is set before the result is delivered, so it is already in force when the app
        // handles the result.
        shadowOf(login.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(login).receiveResult(settings, Activity.RESULT_OK, null);

        // The installer intent is started from the application, not from the login activity, so it
        // is read from the application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points to holds the package body the server served for release 2.
        assertEquals("facepass update 2\n", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

        // A second newer release, set without a package, is handed out with its own.
        post("admin/release", "vi", "3", "versionName", "1.2");
        // Asking the update action as version 2 returns JSON whose data.url is the download
        // address that the next lines read.
        String url = new org.json.JSONObject(post("sysInfoAppAction!update.action", "vi", "2")).getJSONObject("data").getString("url");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("facepass update 3\n", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}

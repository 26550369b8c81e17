/*
 * Drives push notifications through the push SDK's openNotification entry point and checks which
 * screen the app then starts and what extras that screen receives. The cases are a logged-in
 * owner, a cold start from stored credentials, and a session the server no longer accepts. Each
 * test sets up server and device state, opens a push, follows the chain of started activities with
 * follow, and asserts on their class and intent. Two more tests cover tapping the failed
 * download's notification and the debug menu's push commands. awaitPushChannel polls the SDK's
 * channel status until it reports the expected value.
 */
package com.cjj.facepass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPMainActivity;
import com.cjj.facepass.feature.leftdrawer.FPReplacePasswordActivity_;
import com.cjj.facepass.feature.login.FPLoadingActivity_;
import com.cjj.facepass.feature.login.FPLoginActivity_;
import com.cjj.facepass.feature.patrol.alarm.FPDeviceAlarmActivity_;
import com.cjj.facepass.feature.patrol.issue.FPIssueListActivity_;
import com.cjj.facepass.feature.patrol.task.FPTaskListActivity_;
import com.cjj.facepass.feature.vip.push.FPPushDetailActivity_;
import com.cjj.facepass.feature.vip.repeat.FPRepeatDetailActivity_;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Jobs 66 and 67: pushes handed to the app as the push SDK delivers them, the notification click, the debug commands. */
public class PushJobsTest extends AppTestBase {
    /**
     * The owner's phone number: ownerOnMainScreen logs in with it, and the cold-start test stores
     * it as the saved username.
     */
    private static final String OWNER = "13700000001";

    @Test
    public void aPushOfEachKindOpensItsScreenWithItsId() {
        Activity current = ownerOnMainScreen(OWNER);
        // Each row holds the push extra's key, its value, the screen expected to open, and the ID
        // extra that screen should get. The last two rows both open FPIssueListActivity_, and
        // their expected ID is a capitalized form of the key rather than the pushed number, so the
        // ID string is what tells the two kinds apart.
        Object[][] kinds = {
                {"notiId", "11", FPPushDetailActivity_.class, "11"},
                {"repeatId", "12", FPRepeatDetailActivity_.class, "12"},
                {"patrolid", "13", FPTaskListActivity_.class, "13"},
                {"alarmid", "14", FPDeviceAlarmActivity_.class, "14"},
                {"submissionid", "15", FPIssueListActivity_.class, "Submissionid"},
                {"inspectid", "16", FPIssueListActivity_.class, "Inspectid"},
        };
        // current moves forward every round, so each push is followed from the screen the previous
        // push opened, not from the main screen.
        for (Object[] kind : kinds) {
            assertTrue(open((String) kind[0], (String) kind[1]));
            current = follow(current);
            assertEquals(kind[2], current.getClass());
            assertEquals(kind[3], current.getIntent().getStringExtra("ID"));
            settle(1000);
        }
        // forcePassword is kept out of the table because its target is checked through the
        // ForceModify boolean extra, not an ID string.
        assertTrue(open("forcePassword", "1"));
        current = follow(current);
        assertEquals(FPReplacePasswordActivity_.class, current.getClass());
        assertTrue(current.getIntent().getBooleanExtra("ForceModify", false));
    }

    @Test
    public void aPushOpenedWhileTheAppIsNotRunningStartsItAndOpensTheTarget() {
        // A returning user's phone: account stored by an earlier login, no screen open.
        registerUser(OWNER, "123456");
        // The brand is created on the server before any screen exists, as an earlier session would
        // have left it for this account.
        post("areaAppAction!addBrand.action", "phoneNo", OWNER, "password", "123456", "areaname", "品牌", "ageMins", "0", "ageMaxs", "100");
        skipGuide();
        // The username goes to a Config file under the public path and the password to one under
        // the private path; the loading screen started below has to log in from these alone.
        new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config").put("FACEPASS_USERNAME", OWNER);
        new ConfigFile(JKFile.GetPrivatePath() + "/JKCache/APK/Config").put("FACEPASS_PASSWORD", "123456");
        settle(100);

        assertTrue(open("alarmid", "21"));
        // With no screen open, the push should make the app start FPLoadingActivity_; the intent
        // is taken from the application's shadow and built by hand, since Robolectric does not
        // start it on its own.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FPLoadingActivity_.class.getName(), launch.getComponent().getClassName());
        Activity loading = Robolectric.buildActivity(FPLoadingActivity_.class, launch).setup().get();
        // Two screens must start before the target appears, which is why these settles are much
        // longer than in the first test: loading, then main, then the alarm screen.
        settle(9000);
        Activity main = follow(loading);
        settle(3000);
        Activity alarms = follow(main);
        assertEquals(FPDeviceAlarmActivity_.class, alarms.getClass());
        assertEquals("21", alarms.getIntent().getStringExtra("ID"));
    }

    @Test
    public void aPushWhoseScreenMeetsAnEndedSessionLogsOut() throws Exception {
        FPMainActivity main = (FPMainActivity) ownerOnMainScreen(OWNER);
        // The password is changed on another phone: this phone's session is no longer valid.
        post("userAppAction!changePassWord.action", "phoneNo", OWNER, "password", "123456", "newPassword", "654321");
        // The push is opened after the password change, so the detail screen's request meets a
        // session the server has ended.
        assertTrue(open("notiId", "31"));
        Activity detail = follow(main);
        settle(2000);
        // The detail screen reacts by starting an intent flagged Logout; the test checks the flag
        // and then delivers that intent to the main screen itself.
        Intent logout = shadowOf(detail).getNextStartedActivity();
        assertTrue(logout.getBooleanExtra("Logout", false));
        main.onNewIntent(logout); // the main screen is single-task: the host hands it the intent
        assertEquals(FPLoginActivity_.class, follow(main).getClass());
        // Logout must both clear the local session and turn the push channel off; the channel
        // check has to wait for the SDK.
        assertFalse(UserSession.getInstance().isLoggedIn());
        awaitPushChannel("off");
    }

    @Test
    public void tappingTheDownloadNotificationBringsTheAppToTheFront() throws Exception {
        // The release points at files/missing.apk, so the download started from the update dialog
        // fails and leaves a notification behind.
        post("admin/release", "vi", "999", "versionName", "9.9", "type", "推荐更新", "url", "files/missing.apk");
        skipGuide();
        Activity loading = launch();
        settle(9000);
        Activity login = follow(loading);
        clickDialog("立即更新");
        settle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the failed download's progress dialog closes
        NotificationManager manager = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = null;
        // Only a notification with a contentIntent can be tapped; the last such one is taken as
        // the failed download's.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.contentIntent != null) {
                failed = notification;
            }
        }
        // Drains the started-activity queue so the next getNextStartedActivity returns only what
        // the tap starts.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens started before the tap are not what the tap brings up
        }

        failed.contentIntent.send();
        settle(100);
        Intent front = shadowOf(login).getNextStartedActivity();
        assertEquals(FPLoginActivity_.class.getName(), front.getComponent().getClassName());
        // REORDER_TO_FRONT brings the existing login screen forward instead of stacking a new one.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void theDebugMenuRunsThePushPlatformCommands() {
        Activity main = ownerOnMainScreen(OWNER);
        // Each command's answer is read from the last toast, so every command is run and settled
        // on its own before the next.
        assertEquals("设置极光推送别名成功", debug(main, "setJPushAlias boss"));
        assertEquals("打开极光推送成功", debug(main, "openjpush"));
        assertEquals("重置登录成功", debug(main, "resetlogin"));
        // resetlogin must reach the same end state as a logout: no session and the push channel
        // off.
        assertFalse(UserSession.getInstance().isLoggedIn());
        awaitPushChannel("off");
    }

    /** The user opens a notification that the push SDK delivered, carrying one extra. */
    private boolean open(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        return CloudPushService.openNotification(app, "店客云及", "新消息", Collections.singletonMap(key, value));
    }

    private String debug(Activity screen, String command) {
        // Menu item 1 opens the command dialog, whose view is the single EditText the command is
        // typed into.
        shadowOf(screen).clickMenuItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(command);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        return lastToast();
    }

    /** Waits (in real time: the app's push calls run on their own threads) for the push channel's state. */
    private void awaitPushChannel(String state) {
        // A one-element array lets the anonymous callback report the status, and the loop
        // condition re-reads it each round.
        final String[] now = {""};
        // At most 50 rounds, each a 100 ms settle plus a 100 ms sleep; the loop ends early only
        // once the last reported status equals state.
        for (int i = 0; i < 50 && !now[0].equals(state); i++) {
            PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    now[0] = s;
                }

                @Override
                public void onFailed(String code, String message) {
                }
            });
            settle(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // If the state never came, the assertion shows the last status seen, or an empty string if
        // no check succeeded.
        assertEquals(state, now[0]);
    }
}

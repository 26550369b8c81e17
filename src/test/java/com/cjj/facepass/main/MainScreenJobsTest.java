/*
 * Runs the main screen's jobs end to end against the in-process server: switching tabs, switching
 * and adding brands, following a store for push, editing the profile and avatar, changing the
 * password, the about and feedback pages, logging out, and the two ways the server can force the
 * user out or on to another screen. Most tests begin with ownerOnMainScreen(OWNER), which
 * registers the owner, adds their brand and logs them in. They then prepare server data with
 * asOwner, which posts with the owner's credentials. Screens are walked with follow, and backTo
 * hands a finished screen's result to the screen below it. clickRow waits for server-loaded list
 * rows before clicking them.
 */
package com.cjj.facepass.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPMainActivity_;
import com.cjj.facepass.feature.leftdrawer.FPAddBrandActivity_;
import com.cjj.facepass.feature.leftdrawer.FPAreaListActivity_;
import com.cjj.facepass.feature.leftdrawer.FPIntroduceActivity_;
import com.cjj.facepass.feature.leftdrawer.FPReplacePasswordActivity_;
import com.cjj.facepass.feature.leftdrawer.FPWebActivity_;
import com.cjj.facepass.feature.login.FPLoginActivity_;
import com.cjj.facepass.feature.manager.base.FPBuddyMannagerFragment_;
import com.cjj.facepass.feature.mystore.base.FPStoreManagerFragment_;
import com.cjj.facepass.feature.patrol.base.FPPatrolManagerFragment_;
import com.cjj.facepass.feature.report.base.FPReportFragment_;
import com.cjj.facepass.feature.vip.base.FPVipMannagerFragment_;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The main screen's tabs, the left drawer's jobs, session expiry. */
public class MainScreenJobsTest extends AppTestBase {
    /**
     * ownerOnMainScreen builds names from phone.substring(7). For this number that is "0001",
     * giving the brand "品牌0001" and the nickname "店长0001" that the tests below expect.
     */
    private static final String OWNER = "13700000001";

    @Test
    public void mainScreenOpensWithItsFiveTabs() {
        Activity main = ownerOnMainScreen(OWNER);
        assertEquals("品牌0001", text(main, R.id.tvAreaName));
        ViewPager pager = main.findViewById(R.id.jkvpPager);
        int[] tabs = {R.id.vlReport, R.id.vlVipManager, R.id.vlPatrolManager, R.id.vlUserSet, R.id.vlBuddy};
        Class<?>[] types = {FPReportFragment_.class, FPVipMannagerFragment_.class, FPPatrolManagerFragment_.class,
                FPStoreManagerFragment_.class, FPBuddyMannagerFragment_.class};
        assertEquals(5, pager.getAdapter().getCount());
        // The tabs are walked from last to first, so each click moves the pager away from the page
        // that was just checked.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            settle(500);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(types[i], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
    }

    @Test
    public void switchBrandFromTheDrawer() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        // The second brand is added on the server after the main screen is already open, so it
        // only appears when the brand list loads on opening.
        asOwner("areaAppAction!addBrand.action", "areaname", "第二品牌");
        main.findViewById(R.id.vlAreaCode).performClick();
        Activity list = follow(main);
        assertTrue(list instanceof FPAreaListActivity_);
        clickRow(list, "第二品牌");
        // backTo passes the list's result to the main screen; the settle then lets the main screen
        // reload the chosen brand's data.
        backTo(main, list);
        settle(2000);
        assertEquals("第二品牌", text(main, R.id.tvAreaName));
        // The switch updates the in-memory session as well as the header text.
        assertEquals("第二品牌", UserSession.getInstance().getAreaName());
    }

    @Test
    public void addABrandWithItsAgeGroups() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        main.findViewById(R.id.vlAreaCode).performClick();
        Activity list = follow(main);
        settle(1500);
        AbsListView rows = find(list.getWindow().getDecorView(), AbsListView.class);
        View addRow = findText(rows, "添加品牌");
        // The add-brand entry is a row of the list, so it is triggered as an item click at its own
        // position rather than as a plain view click.
        rows.performItemClick(addRow, rows.getPositionForView(addRow), 0);
        Activity add = follow(list);
        assertTrue(add instanceof FPAddBrandActivity_);
        settle(500);

        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("品牌名不能为空", lastToast());
        ((EditText) add.findViewById(R.id.etName)).setText("新 品牌!");
        add.findViewById(R.id.tvAdd).performClick();
        // A name containing a space and "!" gets past the empty check but fails the character
        // rule.
        assertEquals("品牌名称只能为数字、中英文、下划线、横杠", lastToast());

        RecyclerView ages = add.findViewById(R.id.rlvAge);
        // The first age row is deleted four times. Deleting stops at the minimum, so the last
        // attempt shows the "keep at least two" toast.
        for (int n = 0; n < 4; n++) {
            clickText(ages.getChildAt(0), "删除");
            settle(300);
        }
        assertEquals("最少保留两条年龄段", lastToast());
        // A count of 3 means two age rows remain, plus the row holding the add button that the
        // loop below scrolls to.
        assertEquals(3, ages.getAdapter().getItemCount());
        // 0-49 and 50-100 become 0-49, 50-54, 55-59 and 60-100; the last start can't pass the one before
        for (int n = 0; n < 2; n++) {
            // The RecyclerView only creates views for positions on screen, so the add-button row
            // is scrolled into view before clickText searches it.
            ages.scrollToPosition(ages.getAdapter().getItemCount() - 1);
            settle(300);
            clickText(ages, "＋ 添加年龄段");
            settle(300);
        }
        ages.scrollToPosition(3);
        settle(300);
        // Position 3 is the fourth age row, whose bounds depend on the row before it. The check
        // after saving requires every group's ageMax to be at least its ageMin.
        clickText(ages.getLayoutManager().findViewByPosition(3), "－");
        settle(300);

        ((EditText) add.findViewById(R.id.etName)).setText("新品牌");
        add.findViewById(R.id.tvAdd).performClick();
        settle(1500);
        backTo(list, add);
        settle(1500);
        assertTrue(texts(rows).contains("新品牌"));
        // Index 1 is read because this owner has only their own brand and the new one, and the
        // test expects the new brand second.
        JSONObject brand = new JSONObject(asOwner("areaAppAction!brandList.action")).getJSONObject("data").getJSONArray("list").getJSONObject(1);
        assertEquals("新品牌", brand.getString("areaName"));
        String groups = asOwner("ageGroupAppAction!queryAgeGroup.action", "areacode", brand.getString("areaCode"));
        JSONArray saved = new JSONObject(groups).getJSONObject("data").getJSONArray("list");
        // The four groups on screen at save time are all stored on the server.
        assertEquals(4, saved.length());
        for (int n = 0; n < saved.length(); n++) {
            assertTrue(saved.getJSONObject(n).toString(), saved.getJSONObject(n).getInt("ageMax") >= saved.getJSONObject(n).getInt("ageMin"));
        }
    }

    @Test
    public void followAStoreForPushThenTurnPushOffAndOn() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        // The shop is created under the current brand's code. Its areacode becomes the push alias,
        // which is "push" followed by that code.
        String shop = new JSONObject(asOwner("areaAppAction!addShop.action", "parentcode", UserSession.getInstance().getAreaCode(),
                "areaname", "一号店", "address", "路1号", "province", "浙江省", "city", "杭州市")).getJSONObject("data").getString("areacode");
        main.findViewById(R.id.jktbPush).performClick();
        // With no store followed, the push switch shows a toast and opens the store list instead
        // of turning on.
        assertEquals("请选择关注门店", lastToast());
        Activity stores = follow(main);
        assertTrue(stores instanceof FPCityStoreListActivity_);
        clickRow(stores, "一号店");
        backTo(main, stores);
        settle(3000);
        assertEquals("一号店", text(main, R.id.tvStoreName));
        // After a store is chosen, the switch is saved as "1" in the same config file that
        // skipGuide writes.
        assertEquals("1", pushConfig().get("FACEPASS_PUSHSWITCH"));
        assertEquals("push" + shop, pushAccountAfterASecond("push" + shop));

        // Turning the switch off stores "0" and clears the push account to an empty string;
        // turning it on again restores the alias.
        main.findViewById(R.id.jktbPush).performClick();
        assertEquals("0", pushConfig().get("FACEPASS_PUSHSWITCH"));
        assertEquals("", pushAccountAfterASecond(""));
        main.findViewById(R.id.jktbPush).performClick();
        assertEquals("push" + shop, pushAccountAfterASecond("push" + shop));
    }

    /** The switch hands the alias to the push service after a second of real time. */
    private String pushAccountAfterASecond(String expected) {
        // The loop tries at most 40 times at 500 ms of app time each, so up to 20 s. Each settle
        // also sleeps at least 10 ms per 50 ms step, so at least about 4 s of real time pass for
        // the delayed alias call.
        for (int tries = 0; tries < 40 && !expected.equals(PushServiceFactory.getCloudPushService().getAccount()); tries++) {
            settle(500);
        }
        return PushServiceFactory.getCloudPushService().getAccount();
    }

    @Test
    public void editNicknameAndAvatar() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        main.findViewById(R.id.vlMyCard).performClick();
        Activity profile = follow(main);
        assertEquals("店长0001", ((EditText) profile.findViewById(R.id.etName)).getText().toString());
        clickText(profile.getWindow().getDecorView(), "修改");
        ((EditText) profile.findViewById(R.id.etName)).setText(" ");
        // A nickname made of a single space counts as empty.
        clickText(profile.getWindow().getDecorView(), "保存");
        assertEquals("用户昵称不能为空", lastToast());

        // The avatar: the camera (first option), then the crop, each writes its picture where the app asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The head image opens a screen for choosing the picture source; the settle lets it be
        // started.
        profile.findViewById(R.id.jkivHeadView).performClick();
        settle(200);
        Activity source = follow(profile);
        // Choosing the camera finishes the source screen, and backTo passes its result to the
        // profile, which then starts the camera.
        clickText(source.findViewById(R.id.vlParents), "拍照");
        backTo(profile, source);
        // The crop request is only started when the camera result arrives. That is why each turn
        // of the loop sees exactly one new request, the camera first and then the crop.
        for (String action : new String[] {MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP"}) {
            ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
            assertEquals(action, asked.intent.getAction());
            Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream file = new FileOutputStream(out.getPath())) {
                // A 240×316 JPEG is written to the EXTRA_OUTPUT path, so JKFile finds the file
                // there. That lets the returned Intent stay empty.
                Bitmap.createBitmap(240, 316, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
            }
            shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        }

        ((EditText) profile.findViewById(R.id.etName)).setText("王店长");
        clickText(profile.getWindow().getDecorView(), "保存");
        settle(3000);
        // Logging in straight against the server reads back the saved profile. An imagePath under
        // the server's files/ shows the avatar was uploaded.
        JSONObject me = new JSONObject(post("userAppAction!login.action", "phoneNo", OWNER, "password", "123456")).getJSONObject("data");
        assertEquals("王店长", me.getString("nickname"));
        assertTrue(me.getString("imagePath").startsWith(server.baseUrl() + "files/"));
        assertEquals(me.getString("imagePath"), UserSession.getInstance().getImagePath());
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        Activity main = ownerOnMainScreen(OWNER);
        main.findViewById(R.id.vlPasswordChange).performClick();
        Activity change = follow(main);
        change.findViewById(R.id.jktvSubmit).performClick();
        assertEquals("旧密码不能为空", lastToast());
        ((EditText) change.findViewById(R.id.jketOldpwd)).setText("654321");
        ((EditText) change.findViewById(R.id.jketNewpwd)).setText("abc456");
        change.findViewById(R.id.jktvSubmit).performClick();
        settle(2000);
        assertEquals("a wrong old password is refused, the user stays", "原密码错误", lastToast());
        // A refused change starts no screen, so follow returns null.
        assertNull(follow(change));
        assertTrue(UserSession.getInstance().isLoggedIn());
        ((EditText) change.findViewById(R.id.jketOldpwd)).setText("123456");
        ((EditText) change.findViewById(R.id.jketNewpwd)).setText("abc456");
        change.findViewById(R.id.jktvSubmit).performClick();
        settle(2000);
        // The main screen is already open and launched singleTask, so follow reuses the existing
        // instance. The main screen then starts the login screen, and the session is cleared.
        assertSame(main, follow(change));
        Activity login = follow(main);
        assertTrue(login instanceof FPLoginActivity_);
        assertFalse(UserSession.getInstance().isLoggedIn());

        ((EditText) login.findViewById(R.id.jketAccount)).setText(OWNER);
        ((EditText) login.findViewById(R.id.jketPassword)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        settle(2000);
        // After the change the old password is refused.
        assertEquals("密码错误", lastToast());
        ((EditText) login.findViewById(R.id.jketPassword)).setText("abc456");
        login.findViewById(R.id.tvLogin).performClick();
        settle(2000);
        assertTrue(follow(login) instanceof FPMainActivity_);
    }

    @Test
    public void aboutOpensTheIntroductionHelpAgreementAndPrivacyPages() {
        Activity main = ownerOnMainScreen(OWNER);
        main.findViewById(R.id.guanyudianji).performClick();
        Activity about = follow(main);
        assertEquals("1.0", text(about, R.id.tvDetail));
        int[] rows = {R.id.textView_gn, R.id.textView_help, R.id.tvAgreement, R.id.tvPrivacy};
        // The introduction page, the first row, is expected to have an empty title and an empty
        // last-loaded URL. The other three rows open web pages.
        String[] titles = {"", "", about.getString(R.string.user_agreeement), about.getString(R.string.privacy)};
        String[] urls = {"", "http://help.vendor.example/", "http://www.portal.example/user.html", "http://www.portal.example/privacy.html"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Activity page = follow(about);
            settle(500);
            assertEquals(i == 0 ? FPIntroduceActivity_.class : FPWebActivity_.class, page.getClass());
            assertEquals(titles[i], text(page, R.id.tvTitle));
            WebView web = find(page.findViewById(R.id.flContainer), WebView.class);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
        about.findViewById(R.id.jkivBack).performClick();
        // The back icon finishes the about screen itself.
        assertTrue("the back icon closes the page", about.isFinishing());
    }

    @Test
    public void sendFeedback() {
        Activity main = ownerOnMainScreen(OWNER);
        main.findViewById(R.id.guanyudianji).performClick();
        Activity about = follow(main);
        about.findViewById(R.id.textView_fk).performClick();
        Activity feedback = follow(about);
        EditText content = feedback.findViewById(R.id.fk_edi);
        content.setText("  ");
        feedback.findViewById(R.id.fk_textview).performClick();
        settle(1000);
        // Text that is only whitespace is not sent, so the field keeps it. A successful send below
        // empties the field.
        assertEquals("an empty text is not sent", "  ", content.getText().toString());
        content.setText("希望增加导出功能");
        feedback.findViewById(R.id.fk_textview).performClick();
        settle(1000);
        assertEquals("", content.getText().toString());
    }

    @Test
    public void logOutFromTheDrawer() {
        Activity main = ownerOnMainScreen(OWNER);
        main.findViewById(R.id.tvExit).performClick();
        assertTrue(follow(main) instanceof FPLoginActivity_);
        assertFalse(UserSession.getInstance().isLoggedIn());
        Activity loading = launch();
        settle(9000);
        // Logging out leaves nothing that lets the next launch log in again.
        assertTrue("the next start asks for a login again", follow(loading) instanceof FPLoginActivity_);
    }

    @Test
    public void aReplyOfAnExpiredSessionLogsOut() {
        Activity main = ownerOnMainScreen(OWNER);
        // The password changes elsewhere: the app's next request is refused with -100.
        asOwner("userAppAction!changePassWord.action", "newPassword", "abc456");
        main.findViewById(R.id.vlAreaCode).performClick();
        Activity list = follow(main);
        settle(1500);
        // The list screen's refused request sends the user back to the existing main screen, which
        // then opens the login screen.
        assertSame(main, follow(list));
        assertTrue(follow(main) instanceof FPLoginActivity_);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void aForcedPasswordChangeIsAskedForAfterLogin() {
        registerUser(OWNER, "123456");
        // The server's admin action flags this user so the next login asks for a password change.
        post("admin/user", "phone", OWNER, "forcePassword", "1");
        Activity main = logIn(OWNER, "123456");
        settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("密码已长时间未修改，请前往修改"));
        clickDialog("去修改");
        Activity change = follow(main);
        assertTrue(change instanceof FPReplacePasswordActivity_);
        change.onBackPressed();
        // Back is swallowed on a forced change, so the screen does not finish.
        assertFalse("a forced change can't be left", change.isFinishing());
    }

    // ---- helpers ----

    private String asOwner(String action, String... keyValues) {
        // Puts the owner's credentials in front of the other pairs. For example, asOwner("x", "a",
        // "b") posts phoneNo, OWNER, password, 123456, a, b.
        String[] all = new String[keyValues.length + 4];
        all[0] = "phoneNo";
        all[1] = OWNER;
        all[2] = "password";
        all[3] = "123456";
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return post(action, all);
    }

    private static ConfigFile pushConfig() {
        return new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void backTo(Activity parent, Activity child) {
        // The child must already be finishing. Its result code and result intent are delivered to
        // the parent's onActivityResult, but the child is not destroyed here.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Clicks the list row showing text, once the list has loaded it (waits up to 5 s of app time). */
    private void clickRow(Activity screen, String text) {
        AbsListView list = find(screen.getWindow().getDecorView(), AbsListView.class);
        for (int tries = 0; tries < 50; tries++) {
            settle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (String.join(" ", texts(row)).contains(text)) {
                    int position = list.getPositionForView(row);
                    // The item id comes from the adapter at that position, as a real tap would
                    // supply it.
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }
}

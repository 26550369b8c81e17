/*
 * Drives the staff tab end to end under Robolectric, with each test first seeding the owner's
 * brand, stores, users and join requests by posting straight to server actions. It then clicks
 * through the tab's screens and checks both what the lists show and what the server's employee or
 * approval lists return. Screen hops use follow to get the activity just started and backTo to
 * hand its result to the parent. Because backTo also asserts that the child finished, every picker
 * or form step must end by closing its screen. List checks go through row, which scrolls position
 * by position so that rows not yet laid out are still found.
 */
package com.cjj.facepass.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.manager.base.FPBuddyMannagerFragment;
import com.cjj.facepass.feature.manager.member.FPPullExpandableListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 62–65: the staff tab (members, approvals, applying to join). */
public class StaffJobsTest extends AppTestBase {
    /**
     * The owner's phone number, used to log in on the main screen and as the phoneNo credential
     * that asOwner prepends to every server call; the approval test also names it as the
     * authorizer that join requests go to.
     */
    private static final String OWNER = "13900000001";

    @Test
    public void membersAreListedByStoreAndOneIsDialledAfterConfirming() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        String shop = addShop("一号店");
        registerUser("13900000002", "123456");
        // Makes the second user an employee of the new shop directly on the server, with
        // employeeTypeId 4, so the refreshed list has a member filed under that shop.
        asOwner("employeeAppAction!addEmployee.action", "areacode", shop, "parentcode", brand(),
                "employeeTypeId", "4", "applicant", "13900000002");
        View tab = staffTab(main);
        FPPullExpandableListView list = find(tab, FPPullExpandableListView.class);
        // Starts a header refresh so the list reloads with the employee just added on the server,
        // and waits for the reply before looking at rows.
        list.startHeaderRefresh();
        settle(2000);
        // The list groups members by level, so the brand manager group, the area manager group and
        // the new shop must all be present.
        assertTrue(shows(list, "品牌管理员") && shows(list, "区域经理") && shows(list, "一号店"));

        // Expanding the shop shows its members; tapping the number opens a confirm dialog whose
        // message is the number itself, and only its positive button starts a dial intent of the
        // form tel:<number>.
        clickRow(list, "一号店");
        settle(500);
        clickText(list, "13900000002");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13900000002", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    @Test
    public void aMemberIsAddedWithRoleAndStoreThenEditedAndDeleted() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        addShop("一号店");
        registerUser("13900000003", "123456");
        View tab = staffTab(main);
        tab.findViewById(R.id.tvAddMember).performClick();
        Activity add = follow(main);
        // An empty phone is refused at once with a toast, checked with no settle in between.
        add.findViewById(R.id.tvAddSubmit).performClick();
        assertEquals("请输入手机号码", lastToast());
        ((EditText) add.findViewById(R.id.etPhone)).setText("13900000003");
        add.findViewById(R.id.tvAddSubmit).performClick();
        settle(1000);
        // With a phone but no role, the screen stays open and the server gains no such employee,
        // so the role and store pickers must both be used before a submit succeeds.
        assertFalse("no type chosen: refused", add.isFinishing());
        assertFalse(employees().contains("13900000003"));

        // Role and store come from their own picker screens; pick and pickStore hand each choice
        // back through backTo, which fails if the picker did not finish.
        add.findViewById(R.id.llType).performClick();
        settle(1500);
        pick(add, "店员");
        add.findViewById(R.id.llStore).performClick();
        pickStore(add, "一号店");
        add.findViewById(R.id.tvAddSubmit).performClick();
        settle(1500);
        backTo(main, add);
        settle(1500);
        FPPullExpandableListView list = find(tab, FPPullExpandableListView.class);
        clickRow(list, "一号店");
        settle(500);
        // Rows show the role after a slash, so the new member appears under the shop as a clerk.
        assertTrue(shows(list, "/店员"));

        clickRow(list, "13900000003");
        Activity edit = follow(main);
        // The edit icon is tapped first, then the role is changed to store manager and the store
        // picked again before submitting.
        edit.findViewById(R.id.jkivEdit).performClick();
        edit.findViewById(R.id.llType).performClick();
        settle(1500);
        pick(edit, "店长");
        edit.findViewById(R.id.llStore).performClick();
        pickStore(edit, "一号店");
        edit.findViewById(R.id.tvSubmit).performClick();
        settle(1500);
        backTo(main, edit);
        settle(1500);
        clickRow(list, "一号店");
        assertTrue(shows(list, "/店长"));

        clickRow(list, "13900000003");
        Activity delete = follow(main);
        // Deleting asks for confirmation; afterwards the member is gone from both the server's
        // list and the shop's rows.
        delete.findViewById(R.id.jkivDelete).performClick();
        clickDialog("删除");
        settle(1500);
        backTo(main, delete);
        settle(1500);
        assertFalse(employees().contains("13900000003"));
        clickRow(list, "一号店");
        assertFalse(shows(list, "13900000003"));
    }

    @Test
    public void theApproverPassesOneRequestAndRefusesAnother() throws Exception {
        registerUser("13900000004", "123456");
        registerUser("13900000005", "123456");
        // The owner is registered before the requests are posted, since the last test shows an
        // unregistered authorizer is refused.
        registerUser(OWNER, "123456");
        // Two requests name the owner as authorizer, so both are waiting in the owner's approval
        // list before the app opens.
        post("userAppAction!addApply.action", "phoneNo", "13900000004", "password", "123456", "authorizer", OWNER, "remark", "想加入");
        post("userAppAction!addApply.action", "phoneNo", "13900000005", "password", "123456", "authorizer", OWNER, "remark", "也想加入");
        Activity main = ownerOnMainScreen(OWNER);
        addShop("一号店");
        View tab = staffTab(main);
        tab.findViewById(R.id.llRequestList).performClick();
        FPPushListView list = find(tab, FPPushListView.class);
        list.beginRefresh();
        settle(2000);
        // Rows are found by a label ending in the applicant number's last four digits, with the
        // status in brackets, pending at first.
        assertTrue(shows(list, "店长0004(待审核)"));

        clickRow(list, "店长0004");
        Activity approval = follow(main);
        // Approving needs a role and a store, picked through the same screens used for adding a
        // member; refusing the second request needs neither.
        approval.findViewById(R.id.vlType).performClick();
        settle(1500);
        pick(approval, "店员");
        approval.findViewById(R.id.vlStore).performClick();
        pickStore(approval, "一号店");
        approval.findViewById(R.id.tvAgree).performClick();
        settle(1500);
        backTo(main, approval);
        settle(1500);

        clickRow(list, "店长0005");
        Activity refusal = follow(main);
        refusal.findViewById(R.id.tvDisagree).performClick();
        settle(1500);
        backTo(main, refusal);
        settle(1500);
        // The statuses change to passed and refused, and only the approved applicant becomes an
        // employee on the server.
        assertTrue(shows(list, "店长0004(已通过)") && shows(list, "店长0005(已拒绝)"));
        assertTrue(employees().contains("13900000004"));
        assertFalse(employees().contains("13900000005"));
    }

    @Test
    public void aUserAppliesToARegisteredApproverOnly() throws Exception {
        registerUser(OWNER, "123456");
        // The applicant runs a brand of their own and asks to join the owner's too.
        Activity main = ownerOnMainScreen("13900000006");
        View tab = staffTab(main);
        tab.findViewById(R.id.llApplication).performClick();
        EditText phone = tab.findViewById(R.id.jketPhone);
        // A number with no account is refused by the server with a not-registered toast.
        phone.setText("13900000099");
        ((EditText) tab.findViewById(R.id.jketRemark)).setText("请通过");
        tab.findViewById(R.id.tvSubmit).performClick();
        settle(1500);
        assertEquals("该手机号没有注册", lastToast());

        phone.setText(OWNER);
        tab.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        // A successful application clears the phone field, and the owner's approval list on the
        // server then holds the applicant's number and remark.
        assertEquals("", phone.getText().toString());
        String approvals = post("employeeAppAction!approvalList.action", "phoneNo", OWNER, "password", "123456", "pagenumber", "1");
        assertTrue(approvals.contains("13900000006") && approvals.contains("请通过"));

        // Sent again, and the app is left before the server answers: the late answer finds no page.
        phone.setText(OWNER);
        tab.findViewById(R.id.tvSubmit).performClick();
        // Nothing is asserted after the exit; the test only needs the three-second settle that
        // follows to raise nothing.
        main.findViewById(R.id.tvExit).performClick();
        follow(main);
        settle(3000);
    }

    // ---- the owner's brand and stores, made the way the store tab makes them ----

    private String brand() {
        // Reads the session of whoever is logged in, so it is only the owner's brand after
        // ownerOnMainScreen has run with the owner.
        return UserSession.getInstance().getAreaCode();
    }

    private String asOwner(String action, String... keyValues) {
        // Puts the owner's phoneNo and password pairs in slots 0 to 3 ahead of the caller's pairs;
        // for example, two pairs grow the array from 4 to 8 entries.
        String[] all = new String[keyValues.length + 4];
        all[0] = "phoneNo";
        all[1] = OWNER;
        all[2] = "password";
        all[3] = "123456";
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return post(action, all);
    }

    private String addShop(String name) throws Exception {
        String reply = asOwner("areaAppAction!addShop.action", "parentcode", brand(), "areaname", name,
                "address", "路1号", "province", "浙江省", "city", "杭州市");
        // Reads the new shop's code from data.areacode in the JSON reply; a reply lacking those
        // fields throws.
        return new JSONObject(reply).getJSONObject("data").getString("areacode");
    }

    private String employees() {
        // Returns the raw reply text, so callers test membership with contains on a phone number.
        return asOwner("employeeAppAction!employeeList.action", "areacode", brand());
    }

    // ---- moving through the screens ----

    private View staffTab(Activity main) {
        main.findViewById(R.id.vlBuddy).performClick();
        settle(500);
        // Returns the root view of the first staff manager fragment among the support fragments,
        // and fails the test if none is attached after settling.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FPBuddyMannagerFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no staff tab");
    }

    /** Chooses an option in the FPSelectDialog that `from` opened and hands the choice back. */
    private void pick(Activity from, String option) {
        // The picker is the activity that from started; clicking the option is expected to finish
        // it, which backTo checks before delivering its result.
        Activity dialog = follow(from);
        clickText(dialog.getWindow().getDecorView(), option);
        backTo(from, dialog);
    }

    /** Chooses a store in the store list that `from` opened and hands it back. */
    private void pickStore(Activity from, String store) {
        Activity stores = follow(from);
        settle(1500);
        // Waits for the stores to load, then clicks the row holding the store name in the first
        // list view found on the screen.
        clickRow(find(stores.getWindow().getDecorView(), AbsListView.class), store);
        backTo(from, stores);
    }

    private void backTo(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // Delivers the child's result code and intent to the parent as a result for the child's
        // own start intent, as if it had been started for a result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private void clickRow(AbsListView list, String text) {
        View row = row(list, text);
        // The position comes from the row view found on screen, so the text must be shown by some
        // row for the click to land.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private boolean shows(AbsListView list, String text) {
        return row(list, text) != null;
    }

    /** The row showing text, scrolled into view as the user would; null when no row shows it. */
    private View row(AbsListView list, String text) {
        // Selects each adapter position in turn and waits briefly so rows around it are laid out,
        // then scans every visible child's texts for a substring; the first visible match wins,
        // even one before the selected position.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            settle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                for (String t : texts(list.getChildAt(i))) {
                    if (t.contains(text)) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }
}

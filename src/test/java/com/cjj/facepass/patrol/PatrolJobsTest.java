/*
 * Robolectric tests that drive the patrol tab's screens end to end against an HTTP server. Each
 * test seeds server state first, in three ways: owner actions through call, camera uploads and
 * multipart forms through feed, and admin posts. It then clicks through the app's activities and
 * asserts on what the screens show and on what the server holds afterwards. Navigation helpers
 * chain screens: follow takes the activity just started, and back hands a finished child's result
 * to the screen below it. The main field is set by open or logIn, and patrolTab reads it. Every
 * test starts from the same brand, shop, two cameras and manager created in the setup.
 */
package com.cjj.facepass.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.base.FPPatrolManagerFragment;
import com.cjj.facepass.feature.patrol.issue.FPIssueListActivity_;
import com.cjj.facepass.feature.patrol.issue.FPIssueListAdapter;
import com.cjj.facepass.feature.patrol.report.FPPatrolReportAdapter;
import com.dalbeto.control.JKImageView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.syverex.timepicker.TimePickerRes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The patrol tab's jobs, driven through the app's screens against the replacement server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatrolJobsTest extends AppTestBase {
    /**
     * Phone numbers double as login names; every owner request made through call sends OWNER and
     * PWD.
     */
    private static final String OWNER = "13700000001", PWD = "123456", MANAGER = "13700000002";
    /**
     * Taken once per test instance, so all date arithmetic in a test uses the same day. It is also
     * the month that tapDay assumes a calendar shows when it opens.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Codes returned by the server in setup; plan and problem queries use brand, while shops and
     * cameras are registered under shop.
     */
    private String brand, shop;
    /**
     * The main activity from the latest login; patrolTab clicks through it and the company tests
     * assert on it.
     */
    private Activity main;

    /**
     * Builds one owner with a brand, one shop holding two cameras, and a second user added as that
     * shop's employee with type 3. The manager is the second handler that person pickers offer, as
     * "店长0002".
     */
    @Before
    public void brandShopCamerasAndManager() {
        registerUser(OWNER, PWD);
        // The brand reply carries its code under "areaCode" and the shop reply under "areacode";
        // each key is read as the server sends it.
        brand = call("areaAppAction!addBrand", "areaname", "品牌A").get("areaCode").getAsString();
        shop = call("areaAppAction!addShop", "parentcode", brand, "areaname", "一号店", "province", "浙江省", "city", "杭州市",
                "address", "路1号").get("areacode").getAsString();
        // Both cameras sit in the same shop and under the same gateway "一楼", which the task row
        // later shows.
        call("equipmentAppAction!addEquipment", "areacode", shop, "equipmentno", "PT00000001", "nodename", "收银台", "gateway", "一楼");
        call("equipmentAppAction!addEquipment", "areacode", shop, "equipmentno", "PT00000002", "nodename", "仓库", "gateway", "一楼");
        // the first camera is online, streams live and keeps recordings; the second is offline
        post("admin/devicestate", "equipmentno", "PT00000001", "state", "1", "videourl", "rtsp://cam/1/live",
                "voiceurl", "rtsp://cam/1/talk", "playbackurl", "rtsp://cam/1/record", "videoPlayback", "1");
        // The manager registers separately and only becomes selectable once added as an employee
        // of the shop below.
        registerUser(MANAGER, PWD);
        // Employee type "3" is passed as-is; the handler pickers list this user after the owner.
        call("employeeAppAction!addEmployee", "areacode", shop, "parentcode", brand, "employeeTypeId", "3", "applicant", MANAGER);
    }

    // ---- video patrol, problems from snapshots, plans ----

    @Test
    public void aStoreCameraPlaysLiveAndPlaysBackAnOfflineOneIsRefused() {
        // The shop row reads "(1/2)", matching the single camera marked online out of the two
        // registered.
        Activity list = open(R.id.llPatrol);
        View screen = list.getWindow().getDecorView();
        assertTrue(texts(screen).contains("一号店(1/2)"));
        // Tapping the offline camera only shows a toast; the null check below proves no video
        // screen was started.
        clickText(screen, "仓库");
        assertEquals("设备当前不在线！", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        clickText(screen, "收银台");
        Activity video = follow(list);
        // The pause after opening lets the video screen start its live stream before the play
        // button is checked.
        settle(2000);
        View play = video.findViewById(R.id.ivLive);
        assertEquals("the live stream plays: its play button is hidden", View.GONE, play.getVisibility());
        // the intercom is started, stopped, and started again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Three clicks toggle the intercom on, off and on again, so the final state text must be
        // the started one.
        for (int i = 0; i < 3; i++) {
            clickText(video.getWindow().getDecorView(), "对讲");
            settle(500);
        }
        assertEquals("开启对讲成功...", ((TextView) video.findViewById(R.id.tvState)).getText().toString());
        // Tab 1 of the day strip is yesterday; selecting it must stop live play, so the play
        // button shows again.
        dayTab(video, 1).performClick();
        settle(1000);
        assertEquals("yesterday's tab stops the live stream", View.VISIBLE, play.getVisibility());
        play.performClick();
        settle(1000);
        assertEquals("yesterday's recording plays", View.GONE, play.getVisibility());
        video.onBackPressed();
        returnTo(list, video);
        // breakStream(1) is expected to report false once the video screen has been left.
        assertFalse("leaving the page ends its stream and intercom", HikVideoPlayerFactory.breakStream(1));
    }

    @Test
    public void aSnapshotDrawnOnIsReportedWithATemplateItemAndAHandler() throws Exception {
        // The video screen of the online camera; the capture button below adds a snapshot to its
        // recycler list.
        Activity video = video();
        video.findViewById(R.id.btn_capture).performClick();
        settle(1000);
        ((RecyclerView) video.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.ivTaskImage).performClick();
        Activity edit = follow(video);
        settle(1000);
        // Draws a horizontal line from 30% to 70% of the width at half height, so the middle pixel
        // of the uploaded image lies on the line.
        stroke(((ViewGroup) edit.findViewById(R.id.flContainer)).getChildAt(0), 0.3f, 0.5f, 0.7f, 0.5f);
        edit.findViewById(R.id.tvSubmit).performClick();
        // The editor must have finished itself on submit; back delivers its result so the edited
        // picture replaces the snapshot.
        back(video, edit);
        chooseTemplate(video, "门店卫生", "货架有灰尘");
        choosePerson(video, "店长0002");
        // Both choices must appear on the video screen before submit, showing the template and
        // person results were applied.
        assertTrue(texts(video.getWindow().getDecorView()).containsAll(List.of("门店卫生", "店长0002")));
        video.findViewById(R.id.tvSubmit).performClick();
        settle(2000);

        // Reads the reported problem back from the server rather than from the screen.
        JsonObject problem = problems("").get(0).getAsJsonObject();
        assertEquals("货架有灰尘", problem.get("problem").getAsString());
        assertEquals(MANAGER, problem.get("properson").getAsString());
        JsonArray images = problem.getAsJsonArray("image");
        assertEquals(1, images.size());
        // Downloads the uploaded picture from the URL the server returned.
        BufferedImage sent = ImageIO.read(new URL(images.get(0).getAsJsonObject().get("pictureurl").getAsString()));
        int pixel = sent.getRGB(sent.getWidth() / 2, sent.getHeight() / 2);
        // Shifting the RGB int by 16 and 8 extracts the red and green channels; a red above 200
        // with a green below 80 marks the drawn stroke.
        assertTrue("the red line drawn across the middle was sent", (pixel >> 16 & 0xff) > 200 && (pixel >> 8 & 0xff) < 80);
        // After a successful submit the template field must read empty.
        assertEquals("the form is cleared for the next problem", "", text(video, R.id.tvTemplate));
    }

    @Test
    public void plansAreListedAndADayOfTheMonthShowsThoseRunningThen() {
        // One plan runs from today for five days; the other runs 40 to 45 days ahead, so a tap on
        // day 42 separates them.
        plan("早班", today, today.plusDays(5));
        plan("月末盘点", today.plusDays(40), today.plusDays(45));
        Activity plans = open(R.id.llPlan);
        AbsListView list = plans.findViewById(R.id.lvplan);
        assertEquals(List.of("早班", "月末盘点"), column(list, R.id.tvName));
        assertEquals(List.of("执行中", "执行中"), column(list, R.id.tvType));

        // tapDay moves the calendar forward a month or more to reach day 42, taps it, and moves
        // back; the list reloads with the plans running that day.
        tapDay(plans, today.plusDays(42));
        settle(2000);
        assertEquals(List.of("月末盘点"), column(list, R.id.tvName));
    }

    @Test
    public void aPlanIsAddedEditedAndDeleted() {
        Activity plans = open(R.id.llPlan);
        // The plan form is reached through the add button; the device, dates and person are each
        // chosen on a child screen opened for a result.
        plans.findViewById(R.id.jkivAdd).performClick();
        Activity add = follow(plans);
        ((EditText) add.findViewById(R.id.jketName)).setText("早班巡店");
        add.findViewById(R.id.vlDevice).performClick();
        Activity devices = follow(add);
        settle(2000);
        clickText(devices.getWindow().getDecorView(), "收银台");
        devices.findViewById(R.id.tvSubmit).performClick();
        back(add, devices);
        add.findViewById(R.id.rlDate).performClick();
        Activity dates = follow(add);
        // The first tap sets the start and the second the end of the date range.
        tapDay(dates, today.plusDays(1));
        tapDay(dates, today.plusDays(10));
        dates.findViewById(R.id.tvSubmit).performClick();
        back(add, dates);
        choosePerson(add, R.id.rlPerson, "店长0001");
        // Monday and Wednesday produce the weekday string "1,3" asserted below.
        add.findViewById(R.id.llMon).performClick();
        add.findViewById(R.id.llWed).performClick();
        add.findViewById(R.id.llAddTime).performClick();
        // The time dialog is confirmed without changes, which yields "00:00:00".
        ShadowDialog.getLatestDialog().findViewById(TimePickerRes.IdRes.tv_select).performClick();
        clickText(add.getWindow().getDecorView(), "提交");
        settle(2000);
        returnTo(plans, add);
        settle(2000);
        // The new plan is the first entry in the brand's plan list on the server.
        JsonObject plan = plans().get(0).getAsJsonObject();
        assertEquals("PT00000001", plan.get("equipmentno").getAsString());
        assertEquals("1,3", plan.get("executiondate").getAsString());
        assertEquals("00:00:00", plan.get("executiontime").getAsString());
        // Start, end and phone are joined into one string so a single failure message shows all
        // three. Choosing "店长0001" stores the owner's phone.
        assertEquals(today.plusDays(1) + "/" + today.plusDays(10) + "/" + OWNER, plan.get("executioncyclestart").getAsString() + "/"
                + plan.get("executioncycleend").getAsString() + "/" + plan.get("patrolphone").getAsString());
        AbsListView list = plans.findViewById(R.id.lvplan);
        assertEquals(List.of("早班巡店"), column(list, R.id.tvName));

        // Each edit reopens the first row's edit screen; adding Friday extends the weekdays to
        // "1,3,5".
        Activity edit = editPlan(plans, list);
        ((EditText) edit.findViewById(R.id.jketName)).setText("午班巡店");
        edit.findViewById(R.id.llFri).performClick();
        clickText(edit.getWindow().getDecorView(), "保存");
        settle(2000);
        returnTo(plans, edit);
        settle(2000);
        assertEquals(List.of("午班巡店"), column(list, R.id.tvName));
        assertEquals("1,3,5", plans().get(0).getAsJsonObject().get("executiondate").getAsString());

        // Changing only the person must store the manager's phone as the plan's patrol phone.
        Activity person = editPlan(plans, list);
        choosePerson(person, R.id.rlPerson, "店长0002");
        clickText(person.getWindow().getDecorView(), "保存");
        settle(2000);
        returnTo(plans, person);
        settle(2000);
        assertEquals(MANAGER, plans().get(0).getAsJsonObject().get("patrolphone").getAsString());

        // Deleting from the edit screen empties both the server list and the on-screen list.
        Activity delete = editPlan(plans, list);
        delete.findViewById(R.id.jkivDelete).performClick();
        settle(2000);
        returnTo(plans, delete);
        settle(2000);
        assertEquals(0, plans().size());
        assertEquals(List.of(), column(list, R.id.tvName));
    }

    // ---- tasks, issues, alarms, the patrol report ----

    @Test
    public void aDaysTaskSnapshotsAreListedAndOneOpensWithItsPictures() throws Exception {
        // The plan started yesterday, so snapshots dated yesterday and today both belong to it.
        String plan = plan("早班", today.minusDays(1), today.plusDays(5));
        // Two snapshots are sent without a time field and one with yesterday's time.
        feed("admin/patrolpicture", 2, "planid", plan);
        feed("admin/patrolpicture", 1, "planid", plan, "time", today.minusDays(1) + " 09:00:00");
        Activity tasks = open(R.id.llTask);
        // tvCount shows "2" before a date is picked and "1" after today is picked on the date
        // screen.
        assertEquals("2", text(tasks, R.id.tvCount));
        tasks.findViewById(R.id.llDate).performClick();
        Activity dates = follow(tasks);
        tapDay(dates, today);
        back(tasks, dates);
        settle(2000);
        assertEquals("1", text(tasks, R.id.tvCount));
        // Row 1 is the first task; row 0 is the list header.
        View row = ((AbsListView) tasks.findViewById(R.id.lvTask)).getChildAt(1);
        assertTrue(texts(row).containsAll(List.of("一楼", "店长0001", today.toString())));
        // The task row lists the two snapshots fed without a time.
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        row.findViewById(R.id.tvSubmit).performClick();
        Activity detail = follow(tasks);
        settle(3000);
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // JKImageView exposes the path of the image it shows; a leading "/" means a file path.
        assertTrue("the first snapshot is shown large", ((JKImageView) detail.findViewById(R.id.ivHead)).getImagePath().startsWith("/"));
    }

    @Test
    public void issuesAreListedByStateAndDate() throws Exception {
        // Three problems are put in three states: 甲 as created, 乙 moved to state 2, and 丙 given
        // result 1. Each is expected on its own tab, 0, 1 and 2.
        problem("甲");
        call("problemhomeAppAction!updateproblemstate", "problemid", problem("乙"), "state", "2");
        call("problemhomeAppAction!updateproblemresult", "problemid", problem("丙"), "result", "1");
        Activity issues = open(R.id.llIssue);
        assertEquals(today.toString(), text(issues, R.id.tvDate));
        assertEquals(List.of("甲"), column(issueList(issues, 0), R.id.tvName));
        assertEquals(List.of("乙"), column(issueList(issues, 1), R.id.tvName));
        assertEquals(List.of("丙"), column(issueList(issues, 2), R.id.tvName));
        // Tab 1 labels its entry "整改待审查".
        assertEquals(List.of("整改待审查"), column(issueList(issues, 1), R.id.tvType));

        issues.findViewById(R.id.llDate).performClick();
        Activity dates = follow(issues);
        // Picking yesterday must empty tab 0, since all three problems were created today.
        tapDay(dates, today.minusDays(1));
        back(issues, dates);
        settle(2000);
        assertEquals(List.of(), column(issueList(issues, 0), R.id.tvName));
    }

    @Test
    public void anIssueIsRectifiedThenPassedAnotherFailsReview() throws Exception {
        // One problem stays on tab 0 and the other is moved to tab 1 before the screen opens.
        problem("店长0001");
        call("problemhomeAppAction!updateproblemstate", "problemid", problem("店长0001"), "state", "2");
        Activity issues = open(R.id.llIssue);
        Activity detail = openIssue(issues, 0);
        // On tab 0 the detail's button offers to confirm rectification; pressing it moves that
        // problem to tab 1, giving tab 1 two entries.
        assertEquals("整改完成 确认提交", text(detail, R.id.tvSubmit));
        detail.findViewById(R.id.tvSubmit).performClick();
        closeIssue(issues, detail);
        assertEquals(0, column(issueList(issues, 0), R.id.tvName).size());
        assertEquals(2, column(issueList(issues, 1), R.id.tvName).size());

        // The first tab-1 issue is passed; the next one opened is then the remaining one, which
        // fails review.
        detail = openIssue(issues, 1);
        clickText(detail.getWindow().getDecorView(), "通过");
        closeIssue(issues, detail);
        detail = openIssue(issues, 1);
        clickText(detail.getWindow().getDecorView(), "不通过");
        closeIssue(issues, detail);
        // A failed review sends the issue back to tab 0; a passed one ends on tab 2 marked "已完成".
        assertEquals("failed its review: to rectify again", 1, column(issueList(issues, 0), R.id.tvName).size());
        assertEquals(0, column(issueList(issues, 1), R.id.tvName).size());
        assertEquals("passed its review: done", List.of("已完成"), column(issueList(issues, 2), R.id.tvType));
        assertEquals(1, problems("1").size());
    }

    @Test
    public void deviceAlarmsAreListedAndFilteredABadDateRangeRefused() throws Exception {
        // Three alarms: a motion alarm now, another type two days ago, and a motion alarm ten days
        // ago. Only the first two fall within the default seven days.
        feed("admin/alarm", 1, "equipmentno", "PT00000001", "alarmtype", "0");
        feed("admin/alarm", 1, "equipmentno", "PT00000001", "alarmtype", "1", "time", today.minusDays(2) + " 10:00:00");
        feed("admin/alarm", 1, "equipmentno", "PT00000001", "alarmtype", "0", "time", today.minusDays(10) + " 10:00:00");
        Activity alarms = open(R.id.llAlarm);
        AbsListView list = alarms.findViewById(R.id.lvAlarm);
        assertEquals("the last seven days", List.of("移动侦测", "存储设备错误"), column(list, R.id.tvType));

        alarms.findViewById(R.id.ivSort).performClick();
        Activity sort = follow(alarms);
        // tvError is clicked before the dates are picked; the final list shows only today's motion
        // alarm.
        sort.findViewById(R.id.tvError).performClick();
        // A start eight days back exceeds the seven-day limit and is refused with a toast.
        pickDate(sort, R.id.rlStartTime, today.minusDays(8));
        assertEquals("只能查询7天内的告警", lastToast());
        pickDate(sort, R.id.rlStartTime, today);
        // An end before the start is refused, and the end field stays empty, as the next assertion
        // checks.
        pickDate(sort, R.id.rlEndTime, today.minusDays(1));
        assertEquals("结束时间不能小于开始时间", lastToast());
        assertEquals(List.of(today.toString(), ""), List.of(text(sort, R.id.tvStartTime), text(sort, R.id.tvEndTime)));
        sort.findViewById(R.id.tvSubmit).performClick();
        back(alarms, sort);
        settle(2000);
        assertEquals("motion alarms of today only", List.of("移动侦测"), column(list, R.id.tvType));
    }

    @Test
    public void thePatrolReportCountsProblemsAndSnapshotsByDayWeekAndMonth() throws Exception {
        // Two problems appear on every report page as entry 1 of the pie chart.
        problem("甲");
        problem("乙");
        String plan = plan("早班", today.minusDays(60), today.plusDays(20));
        // Weeks are counted from Sunday; previousOrSame keeps today if today is a Sunday.
        LocalDate weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        // The four snapshots are today, another day of this week, the Saturday before the week,
        // and 50 days back. Tomorrow replaces yesterday when today is the Sunday that starts the
        // week.
        LocalDate[] snapshots = {today, today.equals(weekStart) ? today.plusDays(1) : today.minusDays(1), weekStart.minusDays(1), today.minusDays(50)};
        for (LocalDate day : snapshots) {
            feed("admin/patrolpicture", 1, "planid", plan, "time", day + " 09:00:00");
        }
        // Expected counts are derived rather than fixed, because month edges depend on today. For
        // a Wednesday that is day 15 of its month, the week starts on day 12. The snapshots fall
        // on days 15, 14 and 11 and one 50 days back, so week is 2 and month is 3.
        int week = 0, month = 0;
        for (LocalDate day : snapshots) {
            week += day.isBefore(weekStart) || day.isAfter(weekStart.plusDays(6)) ? 0 : 1;
            month += day.getMonth() == today.getMonth() && day.getYear() == today.getYear() ? 1 : 0;
        }
        Activity report = open(R.id.llReport);
        FPPatrolReportAdapter pages = (FPPatrolReportAdapter) ((ViewPager) report.findViewById(R.id.jkvpPager)).getAdapter();
        // Page 0 counts today's single snapshot; pages 1 and 2 use the derived week and month
        // counts.
        int[] finished = {1, week, month};
        for (int page = 0; page < 3; page++) {
            PieChart chart = pages.getFragment(page).getView().findViewById(R.id.pieChart);
            // In each page's pie data, x index 1 holds the problem count and x index 0 the
            // snapshot count.
            assertEquals("problems, page " + page, 2, (int) chart.getData().getDataSet().getEntryForXIndex(1).getVal());
            assertEquals("snapshots, page " + page, finished[page], (int) chart.getData().getDataSet().getEntryForXIndex(0).getVal());
        }
    }

    // ---- the rules and branches the jobs rest on ----

    @Test
    public void aReportNeedsAPhotoATemplateWithAnItemAndAHandler() {
        Activity video = video();
        // The first submit, with no photo, only checks that nothing breaks; the toasts are
        // asserted once a snapshot exists.
        video.findViewById(R.id.tvSubmit).performClick();
        video.findViewById(R.id.btn_capture).performClick();
        settle(1000);
        video.findViewById(R.id.tvSubmit).performClick();
        assertEquals("问题分类不能为空", lastToast());

        video.findViewById(R.id.llType).performClick();
        Activity templates = follow(video);
        settle(1500);
        // Submitting with no template picked is refused, and so is submitting with a template but
        // no item.
        templates.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择一个模板", lastToast());
        templates.findViewById(R.id.llTitle).performClick();
        // Templates are listed in a popup window, found through the application shadow's latest
        // popup.
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvTemplate), "员工规范");
        templates.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请至少选择一个整改项", lastToast());
        clickRow(templates.findViewById(R.id.lvTemplate), "玩手机");
        templates.findViewById(R.id.tvSubmit).performClick();
        back(video, templates);
        // With a template and item set, the missing handler is the last rule checked.
        video.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择一个处理人", lastToast());
        settle(1000);
        // None of the refused submits may have created a problem on the server.
        assertEquals("nothing was reported", 0, problems("").size());
    }

    @Test
    public void aPlanNeedsADeviceBeforeItsPersonAStartFromTodayAndAtMost90Days() {
        // A seeded plan gives the edit step at the end a row to open.
        plan("早班", today, today.plusDays(5));
        Activity plans = open(R.id.llPlan);
        plans.findViewById(R.id.jkivAdd).performClick();
        Activity add = follow(plans);
        // The person picker needs a device first, so the click only shows a toast and starts
        // nothing.
        add.findViewById(R.id.rlPerson).performClick();
        assertEquals("请选择一个巡店设备", lastToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        add.findViewById(R.id.rlDate).performClick();
        Activity dates = follow(add);
        // A start before today is refused after the date screen returns its result.
        tapDay(dates, today.minusDays(1));
        tapDay(dates, today.plusDays(3));
        dates.findViewById(R.id.tvSubmit).performClick();
        back(add, dates);
        assertEquals("开始时间不可以早于当天的时间", lastToast());
        add.findViewById(R.id.rlDate).performClick();
        dates = follow(add);
        tapDay(dates, today);
        // Today through today plus 91 spans more than 90 days and is refused; the date field stays
        // empty.
        tapDay(dates, today.plusDays(91));
        dates.findViewById(R.id.tvSubmit).performClick();
        back(add, dates);
        assertEquals("有效日期请设置在90天内", lastToast());
        assertEquals("", text(add, R.id.tvDate));
        // The title row leaves the add screen without saving.
        add.findViewById(R.id.rlTitle).performClick();
        returnTo(plans, add);
        settle(2000);

        Activity edit = editPlan(plans, plans.findViewById(R.id.lvplan));
        // On an existing plan, the device row refuses with a toast and starts nothing.
        edit.findViewById(R.id.vlDevice).performClick();
        assertEquals("不能修改巡店设备", lastToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void oneCompanyHasNoPatrolTab() {
        // Ties the brand to this company id before logging in; for this company the patrol tab
        // entry is hidden.
        post("admin/brand", "areacode", brand, "cid", "6c84b6b8-d2e2-4877-afc0-275a026e884e");
        main = logIn(OWNER, PWD);
        settle(3000);
        assertEquals(View.GONE, main.findViewById(R.id.vlPatrolManager).getVisibility());
    }

    @Test
    public void anotherMayNotOpenPlansOrTasks() {
        // Under this company id the tab is shown, but plans and tasks open a "no permission"
        // dialog instead of a screen, while issues still open.
        post("admin/brand", "areacode", brand, "cid", "8f6381b4-b317-4486-8d29-7f13cdb278e9");
        main = logIn(OWNER, PWD);
        settle(3000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vlPatrolManager).getVisibility());
        View tab = patrolTab();
        for (int entry : new int[] {R.id.llPlan, R.id.llTask}) {
            tab.findViewById(entry).performClick();
            // Each refusal is read from the latest dialog's texts, and the dialog is dismissed
            // before the next entry is tried.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无权限查看此页面"));
            ShadowDialog.getLatestDialog().dismiss();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        tab.findViewById(R.id.llIssue).performClick();
        assertTrue(follow(main) instanceof FPIssueListActivity_);
    }

    // ---- moving through the screens ----

    /** Logs in and opens one of the patrol tab's entries; returns the screen it opened. */
    private Activity open(int entry) {
        // Each call logs in again as the owner, replacing main, so a test can open several entries
        // in turn.
        main = logIn(OWNER, PWD);
        settle(3000);
        patrolTab().findViewById(entry).performClick();
        // follow yields the activity the tab entry started.
        Activity screen = follow(main);
        settle(2000);
        return screen;
    }

    private View patrolTab() {
        // Shows the patrol tab, then finds its fragment among the main screen's support fragments
        // to reach its entry views. Fails the test if none is attached.
        main.findViewById(R.id.vlPatrolManager).performClick();
        settle(500);
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FPPatrolManagerFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no patrol tab");
    }

    /** The video screen of the online camera, playing live. */
    private Activity video() {
        Activity list = open(R.id.llPatrol);
        clickText(list.getWindow().getDecorView(), "收银台");
        Activity video = follow(list);
        settle(2000);
        return video;
    }

    private static View dayTab(Activity video, int index) {
        // A TabLayout's child 0 is the strip holding the tab views; index picks a tab within it.
        return ((ViewGroup) ((TabLayout) video.findViewById(R.id.tabDate)).getChildAt(0)).getChildAt(index);
    }

    /** Picks a template and one of its items on the template screen that llType opens. */
    private void chooseTemplate(Activity from, String template, String item) {
        // Opens the template screen, picks a template from the title popup, picks an item from the
        // screen's list, and submits. The result then returns to from.
        from.findViewById(R.id.llType).performClick();
        Activity templates = follow(from);
        settle(1500);
        templates.findViewById(R.id.llTitle).performClick();
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvTemplate), template);
        clickRow(templates.findViewById(R.id.lvTemplate), item);
        templates.findViewById(R.id.tvSubmit).performClick();
        back(from, templates);
    }

    private void choosePerson(Activity from, String name) {
        // The video screen's handler row is llSelectPerson; plan forms pass rlPerson instead.
        choosePerson(from, R.id.llSelectPerson, name);
    }

    private void choosePerson(Activity from, int button, String name) {
        from.findViewById(button).performClick();
        Activity persons = follow(from);
        settle(1500);
        // The person screen lists handlers by display name, such as "店长0001" for the owner.
        clickRow(persons.findViewById(R.id.listview), name);
        back(from, persons);
    }

    private Activity editPlan(Activity plans, AbsListView list) {
        // Position 1 is the first plan, below the list header.
        row(list, 1).findViewById(R.id.llEdit).performClick();
        Activity edit = follow(plans);
        settle(500);
        return edit;
    }

    private AbsListView issueList(Activity issues, int tab) {
        // The pager adapter keeps one fragment per state tab; its list view is read directly,
        // whether or not the tab is selected.
        FPIssueListAdapter pages = (FPIssueListAdapter) ((ViewPager) issues.findViewById(R.id.jkvpPager)).getAdapter();
        return pages.getFragment(tab).getView().findViewById(R.id.fpplvList);
    }

    /** Opens the first issue of a tab. */
    private Activity openIssue(Activity issues, int tab) {
        ((TabLayout) issues.findViewById(R.id.tabs)).getTabAt(tab).select();
        settle(500);
        AbsListView list = issueList(issues, tab);
        // Position and id 1 address the first issue below the header row.
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = follow(issues);
        settle(500);
        return detail;
    }

    private void closeIssue(Activity issues, Activity detail) {
        // The pause before back gives the detail screen time to finish; the pause after lets the
        // list reload before the next assertion.
        settle(2000);
        back(issues, detail);
        settle(2000);
    }

    /** Picks a day on the date screen that a row of `from` opens. */
    private void pickDate(Activity from, int row, LocalDate day) {
        // The row opens a date screen; the tapped day is returned to from as a result.
        from.findViewById(row).performClick();
        Activity dates = follow(from);
        tapDay(dates, day);
        back(from, dates);
    }

    /** Back from a screen opened for a result: `below` gets the result and comes to the front. */
    private void back(Activity below, Activity child) {
        // The child must already be finishing; otherwise its submit was refused or still pending,
        // and the assertion names it.
        settle(600);
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // The child's result code and intent are handed to the screen below through its shadow, as
        // if the system returned them.
        shadowOf(below).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        returnTo(below, child);
        settle(500);
    }

    /** Taps a day on a month calendar that shows this month, moving to its month with the next/previous buttons and back. */
    private void tapDay(Activity screen, LocalDate day) {
        settle(300);
        View grid = screen.findViewById(R.id.datePicker);
        // month starts at this month because the calendar opens on it; moves counts the net page
        // turns so they can be undone.
        LocalDate month = today.withDayOfMonth(1), target = day.withDayOfMonth(1);
        int moves = 0;
        for (; month.isBefore(target); month = month.plusMonths(1), moves++) screen.findViewById(R.id.ivNext).performClick();
        for (; month.isAfter(target); month = month.minusMonths(1), moves--) screen.findViewById(R.id.ivUpper).performClick();
        float density = grid.getResources().getDisplayMetrics().density;
        // Rows start 76dp down the grid and share the rest of its height six ways. Math.max keeps
        // a zero-height grid from giving a zero row height.
        int top = (int) (44 * density) + (int) (32 * density), rowHeight = Math.max(1, (grid.getHeight() - top) / 6);
        // getValue() % 7 turns Sunday into 0, matching a Sunday-first grid. For a month starting
        // on Wednesday, day 10 lands in cell 3 + 9 = 12, which is column 5 of row 1.
        int cell = month.getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Touches the centre of the cell: column 5 gives x = 5.5 sevenths of the width, and row 1
        // gives y = top + 1.5 row heights.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f, y = top + (cell / 7 + 0.5f) * rowHeight;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the custom grid.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Turns the calendar back to this month, so the next tapDay again starts from the month it
        // assumes.
        for (; moves > 0; moves--) screen.findViewById(R.id.ivUpper).performClick();
        for (; moves < 0; moves++) screen.findViewById(R.id.ivNext).performClick();
    }

    /** A finger drawn across the view, between points given as fractions of its size. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // Fractions are scaled by the view's current size, so the view must already be laid out.
        float w = view.getWidth(), h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Ten move events at 10 ms intervals trace a straight line; the up event ends the stroke
        // at t + 120.
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * f) * w, (y0 + (y1 - y0) * f) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
    }

    /** The row at a list position (the pull-to-refresh header is position 0), scrolled into view. */
    private View row(AbsListView list, int position) {
        // Scrolling the position into view makes its row exist as a child; the child index is then
        // taken relative to the first visible position.
        list.setSelection(position);
        settle(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of one view of every row, scrolling through the list as a user would. */
    private List<String> column(AbsListView list, int id) {
        List<String> out = new ArrayList<>();
        // Starts at 1 to skip the header. Rows that are missing or lack the view are skipped, so
        // an empty list gives an empty column.
        for (int position = 1; position < list.getAdapter().getCount(); position++) {
            View row = row(list, position);
            if (row != null && row.findViewById(id) != null) {
                out.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    private void clickRow(AbsListView list, String text) {
        settle(100);
        // Starts at 0 because popup and picker lists are searched from their first row. The first
        // row whose texts contain the string is clicked with its adapter id.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = row(list, position);
            if (row != null && texts(row).contains(text)) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Fails with the visible texts of the list when no row matches.
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- the server: what the owner, the cameras and the backend do, and what it now holds ----

    /** One of the app's actions as the owner; returns its data. */
    private JsonObject call(String action, String... keyValues) {
        // Every action is sent as the owner: phoneNo and password come first, followed by the
        // caller's pairs.
        String[] all = new String[keyValues.length + 4];
        all[0] = "phoneNo";
        all[1] = OWNER;
        all[2] = "password";
        all[3] = PWD;
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        JsonObject reply = JsonParser.parseString(post(action + ".action", all)).getAsJsonObject();
        // Any reply without success 1 fails the test, with the whole reply as the message.
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        // Returns the data object, or an empty object when data is absent or not an object, so
        // callers can chain get on it.
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /** A plan of the online camera, patrolled by the owner every day at nine. */
    private String plan(String name, LocalDate from, LocalDate to) {
        // Every plan uses the online camera, all seven weekdays at 09:00, and the owner as
        // patroller; the server's new plan id is returned.
        return call("patrolshopAppAction!insertpatrolshop", "areacode", brand, "planname", name, "equipmentno", "PT00000001",
                "executiondate", "1,2,3,4,5,6,7", "executiontime", "09:00:00", "executioncyclestart", from.toString(),
                "executioncycleend", to.toString(), "patrolname", "店长0001", "patrolphone", OWNER).get("id").getAsString();
    }

    private JsonArray plans() {
        return call("patrolshopAppAction!patrolshopList", "areacode", brand).getAsJsonArray("list");
    }

    /** A problem the owner reported from a snapshot of the online camera, to be handled by the owner (named `handler`). */
    private String problem(String handler) throws Exception {
        // Sent through feed with one picture because reporting carries an image. The owner's
        // credentials go in as form fields, since feed adds none.
        String reply = feed("problemhomeAppAction!addproblem.action", 1, "phoneNo", OWNER, "password", PWD, "areacode", shop,
                "templateid", "1", "templatename", "门店卫生", "properson", OWNER, "propersonname", handler, "templatecontent", "地面不干净");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    private JsonArray problems(String state) {
        return call("problemhomeAppAction!problemlist", "areacode", brand, "state", state).getAsJsonArray("list");
    }

    /** A multipart POST, as a camera or the app sends it, with `images` plain pictures under "image". */
    private String feed(String path, int images, String... fields) throws Exception {
        // nanoTime makes the boundary differ between requests.
        String boundary = "----patrol" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Fields are read in key/value pairs; an unpaired last key is dropped by the i + 1 <
        // length check.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i < images; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each picture is a blank 64 by 48 PNG, sent as a file part named "image".
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p" + i
                    + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(png.toByteArray());
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends with "--", marking the last part.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.getOutputStream().write(body.toByteArray());
        // getInputStream throws for an error status, so a refused upload fails the test; otherwise
        // the reply body is returned as text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

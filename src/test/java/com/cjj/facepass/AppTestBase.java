package com.cjj.facepass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.app.InnerAddressStore;
import com.cjj.facepass.feature.login.FPLoadingActivity_;
import com.dalbeto.core.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;

import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UpdateManager;
import com.cjj.facepass.app.UserSession;
import com.dalbeto.config.ConfigStore;
import com.dalbeto.manager.ActivityStack;
import com.dalbeto.manager.NotificationHelper;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.weltarix.alipush.AliPush;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

/** Starts the replacement server in-process and drives the app from its launcher, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ReplacementServer server;

    @Before
    public void startServer() {
        // Frames come only as the clock moves, 60 a second as on a phone: the pull-to-refresh spinners
        // animate for as long as their lists load.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        server = new ReplacementServer(0, null);
        server.start();
        // The app's own start-up call (FPLoadingActivity makes it when nothing has yet), so that the
        // address setting can be written before the launcher's first request.
        AppContext.init(0, RuntimeEnvironment.getApplication(), "com.cjj.facepass.config.FPReflect");
        InnerAddressStore.getInstance().setInnerAddress(server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // Work the app left on its own threads (AsyncWaiter: e.g. logout stops push 2 s later) ends
        // within this test, not in the next one.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.dalbeto.thread.AsyncWaiter")) {
                    thread.getKey().join(10000);
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Robolectric drops the looper's queued frames between tests; an animation still running would
        // keep later ones from getting frames (nineoldandroids schedules frames only for its first one).
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // The next test is a fresh start of the app's process: its singletons begin empty.
        for (Class<?> type : new Class<?>[] {UserSession.class, StoreSession.class, InnerAddressStore.class,
                ActivityStack.class, NotificationHelper.class, UpdateManager.class, AliPush.class, AppContext.class,
                com.bumptech.glide.Glide.class, com.nostra13.universalimageloader.core.ImageLoader.class,
                org.greenrobot.eventbus.EventBus.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field push = PushServiceFactory.class.getDeclaredField("service");
        push.setAccessible(true);
        push.set(null, null);
        Field values = ConfigStore.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<?, ?>) values.get(null)).clear();
    }

    /** Runs the main looper, letting clock time pass and network replies arrive, for about ms of app time. */
    protected void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                do {
                    Thread.sleep(10);
                } while (server.busy());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();

    protected Activity launch() {
        return open(Robolectric.buildActivity(FPLoadingActivity_.class));
    }

    private Activity open(ActivityController<? extends Activity> controller) {
        controllers.put(controller.setup().get(), controller);
        return controller.get();
    }

    /** Opens the activity that `from` started last, or returns null when it started none. */
    protected Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // As on a phone, the screen below stops, and is destroyed once it has finished.
            ActivityController<? extends Activity> below = controllers.get(from);
            if (below != null && !from.isDestroyed()) {
                below.pause().stop();
                if (from.isFinishing()) {
                    below.destroy();
                }
            }
            ActivityController<? extends Activity> task = singleTask(type, intent);
            return task != null ? task.get() : open(Robolectric.buildActivity(type, intent));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As on a phone that is turned: the screen is destroyed and made again from its saved state. */
    protected Activity recreate(Activity activity) {
        Bundle state = new Bundle();
        controllers.remove(activity).pause().stop().saveInstanceState(state).destroy();
        ActivityController<? extends Activity> again = Robolectric.buildActivity(activity.getClass(), activity.getIntent());
        controllers.put(again.setup(state).get(), again);
        return again.get();
    }

    /** Back from `child`, which has finished, as on a phone: `below` comes to the front again and `child` is destroyed. */
    protected void returnTo(Activity below, Activity child) {
        ActivityController<? extends Activity> under = controllers.get(below), top = controllers.get(child);
        if (under != null && !below.isDestroyed()) {
            under.restart().resume();
        }
        if (top != null && !child.isDestroyed()) {
            top.pause().stop().destroy();
        }
    }

    /** As on a phone, a singleTask screen still open takes the intent (onNewIntent) and the screens above it close. */
    private ActivityController<? extends Activity> singleTask(Class<?> type, Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        ActivityController<? extends Activity> target = null;
        for (Map.Entry<Activity, ActivityController<? extends Activity>> e : controllers.entrySet()) {
            if (e.getKey().isDestroyed() || info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                continue;
            }
            if (target != null) {
                e.getKey().finish();
                e.getValue().destroy();
            } else if (e.getKey().getClass() == type) {
                target = e.getValue();
            }
        }
        if (target != null) {
            target.restart().newIntent(intent).resume();
        }
        return target;
    }

    /** Calls one of the server's actions the way the app does (form POST), e.g. to make a user for a try. */
    protected String post(String action, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A registered user, made through the server's register action. */
    protected void registerUser(String phone, String password) {
        post("userAppAction!register.action", "phoneNo", phone, "password", password, "nickname", "店长" + phone.substring(7), "partnerCode", "000");
    }

    /** Marks the guide as seen (the launch counter past its first launches), as on a returning user's phone. */
    protected void skipGuide() {
        new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config").put("FACEPASS_LINKPAGE", "4");
    }

    /** Launches the app and logs in through its login screen; returns the screen that follows. */
    protected Activity logIn(String phone, String password) {
        skipGuide();
        Activity loading = launch();
        settle(9000);
        Activity login = follow(loading);
        ((EditText) login.findViewById(R.id.jketAccount)).setText(phone);
        ((EditText) login.findViewById(R.id.jketPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        settle(3000);
        Activity next = follow(login);
        return next == null ? login : next;
    }

    /** A new user with a brand of their own (added as the drawer's add-brand screen does), logged in on the main screen. */
    protected Activity ownerOnMainScreen(String phone) {
        registerUser(phone, "123456");
        post("areaAppAction!addBrand.action", "phoneNo", phone, "password", "123456", "areaname", "品牌" + phone.substring(7),
                "ageMins", "0", "ageMaxs", "30", "ageMins", "31", "ageMaxs", "100");
        Activity main = logIn(phone, "123456");
        settle(3000);
        return main;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the visible text, or the nearest clickable view holding it. */
    protected static void clickText(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) {
            throw new AssertionError(text + " not in " + texts(root));
        }
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Clicks the visible button or choice showing `word` in the dialog shown last. */
    protected static void clickDialog(String word) {
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), word);
    }

    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

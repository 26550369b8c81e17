/*
 * Wraps the AliPush client. initPush sets the app name, registers an open-notification callback
 * and the vendor channels, then starts push and binds the session user name as the phone number.
 * The start, bind and alias calls each go through an AsyncWaiter: its execute step polls for a
 * GUID up to five times, 2 s apart, and its onComplete step makes the AliPush call. Opening a
 * notification feeds its extras to handlePushExtras, which picks one id and passes it to
 * openPushTarget with a type from 1 to 7; that method opens the matching screen or relaunches the
 * app with the target in the intent extras.
 */
package com.cjj.facepass.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.feature.leftdrawer.FPReplacePasswordActivity_;
import com.cjj.facepass.feature.patrol.alarm.FPDeviceAlarmActivity_;
import com.cjj.facepass.feature.patrol.issue.FPIssueListActivity_;
import com.cjj.facepass.feature.patrol.task.FPTaskListActivity_;
import com.cjj.facepass.feature.vip.push.FPPushDetailActivity_;
import com.cjj.facepass.feature.vip.repeat.FPRepeatDetailActivity_;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.parser.ExtrasParser;
import com.dalbeto.callback.push.PushCallback;
import com.dalbeto.thread.AsyncWaiter;
import com.dalbeto.thread.AsyncWaiter.TaskCallback;
import com.dalbeto.core.AppContext;
import com.dalbeto.debug.LogUtils;
import com.weltarix.alipush.AliPush;

public class PushHelper
{
    /**
     * No GUID check guards onComplete, so push is started and the phone is bound whether or not a
     * GUID arrived within a wait of at most five 2 s sleeps.
     */
    public static void startPushAndBindPhone()
    {
        new AsyncWaiter().start2(new TaskCallback()
        {
            @Override
            public void execute()
            {
                // Counts the sleeps. A GUID that appears at 3 s is seen on the third check, at
                // about 4 s, after two sleeps; one that never appears ends the loop after five
                // sleeps, about 10 s.
                int num = 0;
                try
                {
                    while ((num < 5) && (TextUtils.isEmpty(AliPush.getInstance().getGUID())))
                    {
                        num++;
                        Thread.sleep(2000L);
                    }
                } catch (InterruptedException localInterruptedException)
                {
                    localInterruptedException.printStackTrace();
                }
            }

            @Override
            public void onComplete()
            {
                AliPush.getInstance().startPush();
                // The session user name is bound as the phone number; stopPush later unbinds it.
                AliPush.getInstance().bindPhoneNumber(UserSession.getInstance().getUserName());
            }
        });
    }

    /**
     * Registration comes first, and startPushAndBindPhone runs last, once the callback and all
     * vendor channels are registered.
     */
    public static void initPush(Application application)
    {
        AliPush.getInstance().setAppName(application.getString(R.string.AppName));
        AliPush.getInstance().register(new PushCallback()
        {
            @Override
            public void onNotificationReceived(String s, String s1, String s2)
            {
            }
            @Override
            public void onNotificationOpened(String s, String s1, String s2)
            {
                // The third string is the one that gets parsed as the extras.
                PushHelper.handlePushExtras(s2);
            }
        }, application, R.mipmap.ic_launcher2);

        AliPush.getInstance().registerHWPush(application);
        AliPush.getInstance().registerMiPush(application, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
        AliPush.getInstance().registerOPPOPush(application, "1", "1");
        AliPush.getInstance().registerVivoPush(application);

        startPushAndBindPhone();
    }

    public static void checkConnection(CommonCallback commoncallback)
    {
        AliPush.getInstance().checkConnection(commoncallback);
    }

    /**
     * Binds the account after the same bounded GUID wait as startPushAndBindPhone; stopPush passes
     * an empty account.
     */
    public static void bindAccount(final String account)
    {
        new AsyncWaiter().start2(new TaskCallback()
        {
            @Override
            public void execute()
            {
                int i = 0;
                try
                {
                    while (i < 5 && TextUtils.isEmpty(AliPush.getInstance().getGUID()))
                    {
                        i++;
                        Thread.sleep(2000L);
                    }
                } catch (InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }

            @Override
            public void onComplete()
            {
                AliPush.getInstance().bindAccount(account);
            }
        });
    }

    /**
     * With a current activity and a logged-in user, it starts the target screen directly and moves
     * the task to the front. With an activity but no login, it only calls ReturnApp. With no
     * activity, it starts the package's launch intent carrying a JPush flag, the target class name
     * and the ID.
     */
    private static void openPushTarget(String id, int type)
    {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity != null)
        {
            if (UserSession.getInstance().isLoggedIn())
            {
                // handlePushExtras passes only types 1 to 7, so when called from there one of the
                // cases always sets this intent.
                Intent intent = null;
                switch (type)
                {
                    case 1:
                        intent = new Intent(activity, FPPushDetailActivity_.class);
                        intent.putExtra("ID", id);
                        break;

                    case 2:
                        intent = new Intent(activity, FPRepeatDetailActivity_.class);
                        intent.putExtra("ID", id);
                        break;

                    case 3:
                        intent = new Intent(activity, FPTaskListActivity_.class);
                        intent.putExtra("ID", id);
                        break;

                    case 4:
                        intent = new Intent(activity, FPDeviceAlarmActivity_.class);
                        intent.putExtra("ID", id);
                        break;

                    case 5:
                        intent = new Intent(activity, FPIssueListActivity_.class);
                        // Types 5 and 6 open the same issue list and send a fixed ID label instead
                        // of the pushed value.
                        intent.putExtra("ID", "Submissionid");
                        break;

                    case 6:
                        intent = new Intent(activity, FPIssueListActivity_.class);
                        intent.putExtra("ID", "Inspectid");
                        break;

                    case 7:
                        intent = new Intent(activity, FPReplacePasswordActivity_.class);
                        // True only for exactly "1" or "2"; for example, "0" opens the screen with
                        // ForceModify false. The id is non-empty here because the caller checked
                        // it.
                        intent.putExtra("ForceModify", id.equals("1") || id.equals("2"));
                        break;
                }

                activity.startActivityIfAllowed(intent);

                // Brings the current activity's task forward so the started screen is visible.
                ActivityManager am=(ActivityManager)activity.getSystemService(activity.ACTIVITY_SERVICE);
                am.moveTaskToFront(activity.getTaskId(), 0);

            }
            else
            {
                JKSystem.ReturnApp();
            }
        }
        else
        {
            // getLaunchIntentForPackage returns null when the package has no launch entry, and in
            // that case nothing is started.
            Intent intent = AppContext.context.getPackageManager().getLaunchIntentForPackage(JKSystem.GetPackageName());
            if (intent != null)
            {
                // NEW_TASK lets AppContext.context start an activity even when it is not an
                // activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("JPush", true);
                Class targetClass = null;
                switch (type)
                {
                    case 1:
                        targetClass = FPPushDetailActivity_.class;
                        intent.putExtra("Activity", targetClass.getName());
                        intent.putExtra("ID", id);
                        break;

                    case 2:
                        targetClass = FPRepeatDetailActivity_.class;
                        intent.putExtra("Activity", targetClass.getName());
                        intent.putExtra("ID", id);
                        break;

                    case 3:
                        targetClass = FPTaskListActivity_.class;
                        intent.putExtra("Activity", targetClass.getName());
                        intent.putExtra("ID", id);
                        break;

                    case 4:
                        targetClass = FPDeviceAlarmActivity_.class;
                        intent.putExtra("Activity", targetClass.getName());
                        intent.putExtra("ID", id);
                        break;

                    case 5:
                        targetClass = FPIssueListActivity_.class;
                        intent.putExtra("Activity", targetClass.getName());
                        intent.putExtra("ID", "Submissionid");
                        break;

                    case 6:
                        targetClass = FPIssueListActivity_.class;
                        intent.putExtra("Activity", targetClass.getName());
                        intent.putExtra("ID", "Inspectid");
                        break;

                    // Type 7 adds no target extras; ReturnApp is called instead, and the guarded
                    // startActivity below is skipped.
                    case 7:
                        JKSystem.ReturnApp();
                        break;
                }

                if (type != 7)
                {
                    AppContext.context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Clears the alias and the account, then after a fixed 2 s pause with no GUID check stops push
     * and unbinds the phone. When a GUID already exists, the alias and account waiters skip their
     * loops, so they normally finish before this one.
     */
    public static void stopPush()
    {
        setAlias("");
        bindAccount("");
        new AsyncWaiter().start2(new TaskCallback()
        {
            @Override
            public void execute()
            {
                try
                {
                    Thread.sleep(2000L);
                } catch (InterruptedException localInterruptedException)
                {
                    localInterruptedException.printStackTrace();
                }
            }

            @Override
            public void onComplete()
            {
                AliPush.getInstance().stopPush();
                AliPush.getInstance().unbindPhoneNumber();
            }
        });
    }

    /**
     * Sets the alias after the bounded GUID wait; stopPush sends an empty alias.
     */
    public static void setAlias(final String alias)
    {
        new AsyncWaiter().start2(new TaskCallback()
        {
            @Override
            public void execute()
            {
                int i = 0;
                try
                {
                    while (i < 5 && TextUtils.isEmpty(AliPush.getInstance().getGUID()))
                    {
                        i++;
                        Thread.sleep(2000L);
                    }
                } catch (InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }

            @Override
            public void onComplete()
            {
                AliPush.getInstance().setAlias(alias);
            }
        });
    }

    /**
     * A null extras string leaves every id null and ends in ReturnApp. Otherwise only the first
     * non-empty value is routed, in the order notiId, repeatId, patrolid, alarmid, submissionid,
     * inspectid, forcePassword. For example, extras holding both repeatId and alarmid open only
     * the repeat detail.
     */
    public static void handlePushExtras(String extras)
    {
        LogUtils.info("AliPush", "Extras======" + extras);
        String notiId = null;
        String repeatId = null;
        String clockinId = null;
        String alarmId = null;
        String shId = null;
        String inspectId = null;
        String forcePassword = null;

        if (extras != null)
        {
            ExtrasParser parser = new ExtrasParser();
            parser.parse(extras);

            // contains is checked before get, so an absent key keeps its null default.
            if (parser.contains("notiId"))
            {
                notiId = parser.get("notiId");
            }
            if (parser.contains("repeatId"))
            {
                repeatId = parser.get("repeatId");
            }
            if (parser.contains("patrolid"))
            {
                clockinId = parser.get("patrolid");
            }
            if (parser.contains("alarmid"))
            {
                alarmId = parser.get("alarmid");
            }
            if (parser.contains("submissionid"))
            {
                shId = parser.get("submissionid");
            }
            if (parser.contains("inspectid"))
            {
                inspectId = parser.get("inspectid");
            }
            if (parser.contains("forcePassword"))
            {
                forcePassword = parser.get("forcePassword");
            }
        }

        if (!TextUtils.isEmpty(notiId))
        {
            openPushTarget(notiId, 1);
        }
        else if (!TextUtils.isEmpty(repeatId))
        {
            openPushTarget(repeatId, 2);
        }
        else if (!TextUtils.isEmpty(clockinId))
        {
            openPushTarget(clockinId, 3);
        }
        else if (!TextUtils.isEmpty(alarmId))
        {
            openPushTarget(alarmId, 4);
        }
        else if (!TextUtils.isEmpty(shId))
        {
            openPushTarget(shId, 5);
        }
        else if (!TextUtils.isEmpty(inspectId))
        {
            openPushTarget(inspectId, 6);
        }
        else if (!TextUtils.isEmpty(forcePassword))
        {
            // The raw value is passed on; openPushTarget compares it with "1" and "2".
            openPushTarget(forcePassword, 7);// forcePassword
        }
        else
        {
            JKSystem.ReturnApp();
        }
    }
}

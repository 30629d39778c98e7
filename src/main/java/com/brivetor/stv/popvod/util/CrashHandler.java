/*
 * Installs a process-wide uncaught-exception handler that records a crash, passes it to a
 * log-collecting service and relaunches the welcome screen. getInstance creates the single
 * instance. Its constructor builds one FeedbackInfo and then calls init, which saves the previous
 * default handler and registers this object in its place. On a crash, handleException fills the
 * shared FeedbackInfo with the message and stack trace and starts LogCollectorService with it
 * serialized. uncaughtException then shows a toast on a helper thread, starts WelcomeActivity and
 * posts ExitAppEvent. The saved handler is used only when handleException declines, which happens
 * for a null throwable.
 */
package com.brivetor.stv.popvod.util;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.brivetor.feedback.FeedbackInfo;
import com.brivetor.feedback.FeedbackLog;
import com.brivetor.feedback.FeedbackSerializer;
import com.brivetor.feedback.LogCollectorService;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.ExitAppEvent;
import com.brivetor.stv.popvod.ui.WelcomeActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @Description : 全局异常捕喷器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getName();
    /**
     * Handler that was the default before init ran, kept so that a declined exception can still
     * reach it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context mContext;
    private static CrashHandler instance;
    /**
     * One FeedbackInfo per process, built with the identifiers from the first getInstance call;
     * each crash overwrites its message and stack trace.
     */
    private FeedbackInfo crashInfo;

    private CrashHandler(Context mContext, String deviceId, String userCode, int validityPeriod) {
        // The singleton lives as long as the process, so it keeps the application context rather
        // than the caller's context.
        this.mContext = mContext.getApplicationContext();
        crashInfo = new FeedbackInfo(this.mContext, deviceId, userCode, validityPeriod);
        init();
    }

    /**
     * Returns null for a null context. Only the first successful call's deviceId, userCode and
     * validityPeriod are used; later values are ignored.
     */
    public static CrashHandler getInstance(Context context, String deviceId, String userCode, int validityPeriod) {
        if (null == context) {
            FeedbackLog.e(TAG, "Context is null");
            return null;
        }
        // Checking inside the lock means at most one instance is built, even when several threads
        // call at the same time.
        synchronized (CrashHandler.class) {
            if (null == instance) {
                instance = new CrashHandler(context, deviceId, userCode, validityPeriod);
            }
        }
        return instance;
    }

    public void init() {
        if (null != mContext) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Delegation happens only when handleException returns false and a previous handler
        // exists. With a null throwable and no previous handler, the restart branch below still
        // runs.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // A toast needs a thread with a Looper, so a new thread prepares one and then loops to
            // stay alive while the toast is shown.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Looper.prepare();
                    ToastUtil.makeToast(
                            String.format(
                                    mContext.getString(R.string.app_crash_reminder),
                                    mContext.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();

            FeedbackLog.i(TAG, "crash handle to restart");
            Intent intent = new Intent(mContext.getApplicationContext(), WelcomeActivity.class);
            // Required because mContext is the application context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

            // Posted after startActivity, so subscribers get the exit request after the relaunch
            // has been requested.
            EventBus.getDefault().post(new ExitAppEvent(true));
        }

    }

    /**
     * Returns false only for a null throwable; otherwise it saves and dispatches the log and
     * returns true.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        saveCrashLog(ex);
        startLogCollector();
        return true;
    }

    private void saveCrashLog(Throwable ex) {
        // toString gives the class name plus the message; printStackTrace into a StringWriter
        // captures the full trace, including causes, as text.
        String msg = ex.toString();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        printWriter.close();
        crashInfo.setErrorMessage(msg);
        crashInfo.setStackTrace(stackTrace);
    }

    private void startLogCollector() {
        Intent intent = new Intent();
        intent.setClass(mContext, LogCollectorService.class);
        // The FeedbackInfo is passed to the service as a serialized string under the crash_log
        // extra.
        intent.putExtra("crash_log", FeedbackSerializer.serialize(crashInfo));
        mContext.startService(intent);
    }
}

package com.brivetor.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.brivetor.common.util.util.AppCleanupHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Started by the crash handler with the serialized crash details ("crash_log"). On a thread of its
 * own it adds the tail of the app's log file and sends the report to the content server, using
 * this service's own Context, then stops.
 */
public class LogCollectorService extends Service {
    private static final String TAG = "LogCollectorService";
    private static final int MAX_LOG_BYTES = 64 * 1024;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing extra gives null, which deserialize maps to no report; the
        // service still stops below.
        final String crashLog = intent == null ? null : intent.getStringExtra("crash_log");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedbackInfo info = FeedbackSerializer.deserialize(crashLog);
                    if (info != null) {
                        info.setLog(readLog(AppCleanupHelper.getInstance().logPath));
                        FeedbackHttp.post(FeedbackHttp.reportUrl(LogCollectorService.this), FeedbackHttp.JSON,
                                FeedbackSerializer.serialize(info));
                        FeedbackLog.i(TAG, "crash report sent");
                    }
                } catch (Exception e) {
                    FeedbackLog.e(TAG, "crash report not sent: " + e);
                }
                // stopSelf(startId) stops only if no later start has arrived, so an overlapping
                // crash report keeps the service alive for its own thread.
                stopSelf(startId);
            }
        }, TAG).start();
        // If the process is killed, the service is not restarted, and a report still in flight is
        // lost.
        return START_NOT_STICKY;
    }

    /**
     * The last MAX_LOG_BYTES of the log file, or "" when there is none.
     */
    private static String readLog(String path) throws IOException {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            // For a 100 KB file, reading starts at 102400 - 65536 = 36864; a file under 64 KB is
            // read whole from 0.
            long start = Math.max(0, file.length() - MAX_LOG_BYTES);
            byte[] data = new byte[(int) (file.length() - start)];
            file.seek(start);
            file.readFully(data);
            // The cut can fall inside a multi-byte character; this String constructor replaces
            // such bytes instead of throwing.
            return new String(data, "UTF-8");
        } finally {
            file.close();
        }
    }
}

package com.brivetor.feedback;

import com.brivetor.stv.popvod.app.MyApplication;

/**
 * Sends feedback to the content server (FeedbackHttp.reportUrl) as JSON on a background thread.
 * Callers go on at once; a failure is only logged.
 */
public class FeedbackSender {
    private static final String TAG = "FeedbackSender";

    public void send(FeedbackReport report) {
        send(FeedbackSerializer.serialize(report));
    }

    /**
     * Each call starts its own thread, so concurrent sends keep no order between them and nothing
     * is retried.
     */
    public void send(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, an unreachable server included, is only logged; the caller is
                    // never told of it.
                    FeedbackHttp.post(FeedbackHttp.reportUrl(MyApplication.mContext), FeedbackHttp.JSON, json);
                    FeedbackLog.i(TAG, "feedback sent");
                } catch (Exception e) {
                    FeedbackLog.e(TAG, "feedback not sent: " + e);
                }
            }
        }, TAG).start();
    }
}

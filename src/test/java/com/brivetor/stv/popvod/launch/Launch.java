package com.brivetor.stv.popvod.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Command-line start of the app under Robolectric: runs AppSession, exits 0 when it got through. */
public class Launch {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.aClass(AppSession.class));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when every AppSession test passed; each failure's trace is printed
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

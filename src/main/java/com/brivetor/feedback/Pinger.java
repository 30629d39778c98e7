/*
 * Runs the system ping command against a host, four echo requests, and returns everything it
 * printed to standard output as one string, with one lazily created instance shared by all
 * callers.
 */
package com.brivetor.feedback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Pinger {

    private static Pinger instance;

    private Pinger() {

    }

    public static Pinger getInstance() {
        if (null == instance) {
            synchronized (Pinger.class) {
                if (null == instance) {
                    instance = new Pinger();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the shared instance, so concurrent callers run one ping at a time; if the
     * process can't be started the result stays an empty string.
     */
    public synchronized String ping(String host) {
        String data = "";
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ping -c 4 " + host);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str;
            // readLine blocks until ping closes its output, so destroy below runs only after the
            // command has finished printing.
            while((str = in.readLine())!=null){
                // Each line gets a newline back, since readLine strips it.
                data = data + str+"\n";
            }
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}

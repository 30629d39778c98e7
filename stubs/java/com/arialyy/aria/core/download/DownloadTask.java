// Stand-in for Aria's download task (com.arialyy.aria): fetches the URL with HttpURLConnection into the path, measuring
// percent and speed (bytes/s) about once a second from the bytes that arrived.
package com.arialyy.aria.core.download;

import android.util.Log;

import com.arialyy.aria.core.Aria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private final Object owner;
    private final String url;
    private final String path;
    private volatile int percent;
    private volatile long speed;
    private volatile boolean cancelled;

    DownloadTask(Object owner, String url, String path) {
        this.owner = owner;
        this.url = url;
        this.path = path;
    }

    public String getKey() {
        return url;
    }

    public int getPercent() {
        return percent;
    }

    public long getSpeed() {
        return speed;
    }

    public Object getOwner() {
        return owner;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0, mark = 0, markTime = System.nanoTime();
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if (now - markTime >= 1000000000L) {
                        speed = (done - mark) * 1000000000L / (now - markTime);
                        percent = total > 0 ? (int) (done * 100 / total) : 0;
                        mark = done;
                        markTime = now;
                        Aria.report(this, Aria.RUNNING);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!cancelled) {
                percent = 100;
            }
            Aria.report(this, cancelled ? Aria.FAIL : Aria.COMPLETE);
        } catch (IOException e) {
            Log.w("Aria", "download failed: " + url, e);
            Aria.report(this, Aria.FAIL);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

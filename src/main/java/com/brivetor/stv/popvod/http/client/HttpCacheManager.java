/*
 * Singleton that runs in-memory playback streams and file downloads, each keyed by fileId in its
 * own concurrent map. startP2p starts a Stream thread that fetches over HTTP into a growing
 * buffer. After the request succeeds, the thread opens a shared loopback listener, and every local
 * connection gets a serving thread that copies the buffer out as it grows. stopP2p closes that
 * listener once no stream is left. A Download fetches into a file and resumes from the file's
 * length. Generation numbers keep stale transfer threads from overwriting a newer transfer's
 * state.
 */
package com.brivetor.stv.popvod.http.client;

import android.os.Handler;
import android.text.TextUtils;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.event.DownloadProgressEvent;
import com.brivetor.stv.popvod.event.StreamMsgEvent;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.util.HomeDataXmlParser;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the P2P and offline-download engine. The P2P network itself can't be had: a stream or a download is fetched
 * over HTTP from the server the caller names, as http://&lt;server&gt;/aicms/p2p/&lt;fileId&gt;.ts; a stream is served on
 * 127.0.0.1:9908 as /&lt;fileId&gt;.ts while it runs, and speed and progress are measured from the bytes that arrived.
 */
public class HttpCacheManager {
    private static final String TAG = "HttpCacheManager";
    /** StreamMsgEvent codes and the handler message VodIjkVideoView reads (MSG_START_PLAY_LIVE(_FAILED), MSG_SWITCH_P2P_SERVER). */
    private static final int STREAM_STARTED = 48, STREAM_FAILED = 54, SWITCH_P2P_SERVER = 61721;
    /**
     * Passed as the second StreamMsgEvent argument with STREAM_FAILED; STREAM_STARTED passes 0
     * there.
     */
    private static final long RETRY_DELAY_MS = 3000;
    /** Below this many bytes/s an unfinished stream is too slow, and the player is told to move to another server. */
    private static final long LOW_SPEED = 16 * 1024;
    /**
     * The listener is bound only while at least one stream exists, so the port is free again after
     * the last stopP2p.
     */
    private static final int LOCAL_PORT = 9908;
    private static HttpCacheManager instance;

    /**
     * At most one Stream per fileId, because startP2p stops the previous one first; serve looks
     * requests up here.
     */
    private final Map<String, Stream> streams = new ConcurrentHashMap<>();
    /**
     * Entries stay after a pause or a finished transfer, until cancelDownload removes them, so
     * resume and checkStalled can still find them.
     */
    private final Map<String, Download> downloads = new ConcurrentHashMap<>();
    /**
     * volatile because open reads it on the stream and download threads.
     */
    private volatile boolean autoPlayNext;
    /**
     * Only touched inside the synchronized openLocal and closeLocalIfIdle; null while nothing is
     * bound.
     */
    private ServerSocket local;

    /**
     * synchronized so that two threads calling at the same time get one instance.
     */
    public static synchronized HttpCacheManager getInstance() {
        if (instance == null) {
            instance = new HttpCacheManager();
        }
        return instance;
    }

    /** The CMS kind chosen at login (AppConfig.autoPlayNext); it picks the engine's User-Agent when BaseApi has none. */
    public void setCmsType(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public void startP2p(String fileId, String p2pServer) {
        // stopP2p may close the listener here; the new Stream's thread binds it again after its
        // HTTP request succeeds.
        stopP2p(fileId);
        Stream stream = new Stream(fileId, p2pServer);
        streams.put(fileId, stream);
        stream.start();
    }

    public void stopP2p(String fileId) {
        Stream stream = streams.remove(fileId);
        if (stream != null) {
            stream.halt();
        }
        closeLocalIfIdle();
    }

    /** Measures the stream's speed since the last call; a slow unfinished stream sends MSG_SWITCH_P2P_SERVER (arg1 = bytes/s). */
    public void requestDownloadSpeed(String fileId, Handler handler) {
        Stream stream = streams.get(fileId);
        long speed = stream == null ? 0 : stream.sampleSpeed();
        AppLog.i(TAG, "speed of " + fileId + ": " + speed + " B/s");
        // Example: 81920 bytes in 5 s gives 16384 B/s, not below LOW_SPEED, so no message is sent;
        // 40960 bytes gives 8192 B/s and a message with arg1 8192 and obj fileId. An unknown
        // fileId measures 0 and also sends the message.
        if (handler != null && (stream == null || !stream.complete()) && speed < LOW_SPEED) {
            handler.sendMessage(handler.obtainMessage(SWITCH_P2P_SERVER, (int) speed, 0, fileId));
        }
    }

    public void startDownload(String fileId, String dir, String fileName, String server) {
        // dir, fileName and server count only on the first call for an id; later calls reuse the
        // existing Download and ignore their arguments.
        Download download = downloads.get(fileId);
        if (download == null) {
            download = new Download(fileId, new File(dir, fileName), server);
            downloads.put(fileId, download);
        }
        // go does nothing when the download is complete or already running.
        download.go();
    }

    public void pause(String fileId) {
        Download download = downloads.get(fileId);
        if (download != null) {
            // The entry and the file stay, so resume continues from the file's current length.
            download.halt();
        }
    }

    public void resume(String fileId) {
        Download download = downloads.get(fileId);
        if (download != null) {
            download.go();
        }
    }

    /** Restarts a running download whose file has not grown since the last check, or whose transfer ended early. */
    public void checkStalled(String fileId) {
        Download download = downloads.get(fileId);
        if (download != null) {
            download.check();
        }
    }

    /** Stops the transfer and forgets it; the file stays. */
    public void cancelDownload(String fileId) {
        Download download = downloads.remove(fileId);
        if (download != null) {
            download.halt();
        }
    }

    /** Stops every P2P stream and drops the data it holds. */
    public void clearCache() {
        // Iterating the ConcurrentHashMap key view while stopP2p removes entries is allowed, since
        // its iterator is weakly consistent.
        for (String fileId : streams.keySet()) {
            stopP2p(fileId);
        }
    }

    /** Stops the engine: streams and downloads. */
    public void clear() {
        clearCache();
        for (String fileId : downloads.keySet()) {
            cancelDownload(fileId);
        }
    }

    private HttpURLConnection open(String server, String fileId, long from) throws IOException {
        String base = server.contains("://") ? server : "http://" + server;
        HttpURLConnection conn = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/aicms/p2p/" + fileId + ".ts").openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        String ua = BaseApi.getUserAgent();
        conn.setRequestProperty("User-Agent", !TextUtils.isEmpty(ua) ? ua : autoPlayNext ? "VodAgent/4.1" : "MavisAgent/4.1");
        // Streams always pass 0, so only a Download resuming a non-empty file sends a Range.
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        int code = conn.getResponseCode();
        // 416 (range not satisfiable) is let through because Download takes it to mean the file
        // already reaches the end.
        if (code / 100 != 2 && code != 416) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + fileId);
        }
        return conn;
    }

    /**
     * Returns at once if a listener exists; a bind failure reaches Stream.run as an IOException
     * and marks that stream failed.
     */
    private synchronized void openLocal() throws IOException {
        if (local != null) {
            return;
        }
        final ServerSocket socket = new ServerSocket();
        // Lets the port be bound again right after closeLocalIfIdle, while old connections may
        // still linger.
        socket.setReuseAddress(true);
        // Bound to loopback only, so only clients on the device can connect.
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), LOCAL_PORT));
        local = socket;
        new Thread("p2p-local") {
            @Override
            public void run() {
                // The loop ends when closeLocalIfIdle closes the socket, because accept then
                // throws.
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        // One thread per connection, so a client reading a long stream does not
                        // hold up further accepts.
                        new Thread("p2p-serve") {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    private synchronized void closeLocalIfIdle() {
        // Keeps the listener while any stream is left, even when the stream just stopped was
        // unknown.
        if (streams.isEmpty() && local != null) {
            try {
                local.close();
            } catch (IOException ignored) {
            }
            local = null;
        }
    }

    /** Answers one GET /<fileId>.ts from the local port with the stream's bytes as they arrive. */
    private void serve(Socket client) {
        try {
            // ISO-8859-1 maps each byte to one char, so the request line is read unchanged.
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            String request = in.readLine();
            // Reads and discards header lines up to the blank line that ends them; the method is
            // never checked.
            for (String header = request; header != null && header.length() > 0; ) {
                header = in.readLine();
            }
            // Example: "GET /abc.ts?t=1 HTTP/1.1" gives path "/abc.ts" and the id "abc"; a missing
            // or malformed line leaves no stream and a 404.
            String[] parts = request == null ? new String[0] : request.split(" ");
            String path = parts.length > 1 ? parts[1].split("\\?")[0] : "";
            Stream stream = path.startsWith("/") && path.endsWith(".ts") ? streams.get(path.substring(1, path.length() - 3)) : null;
            OutputStream out = client.getOutputStream();
            if (stream == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            } else {
                // Blocks until the stream has no more bytes or is halted.
                stream.copyTo(out);
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            AppLog.i(TAG, "local serve: " + e);
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One P2P stream: fetched into memory from the named server, served locally while it runs. */
    private class Stream extends Thread {
        private final String fileId, server;
        private byte[] data = new byte[0];
        private int length, sampleLength;
        /**
         * total stays -1 when the server sends no length; sampleTime starts at construction, so
         * the first sample covers the time since then.
         */
        private long total = -1, sampleTime = System.nanoTime();
        private volatile boolean stopped, done, failed;
        private volatile HttpURLConnection conn;

        Stream(String fileId, String server) {
            super("p2p-" + fileId);
            this.fileId = fileId;
            this.server = server;
        }

        @Override
        public void run() {
            try {
                conn = open(server, fileId, 0);
                total = conn.getContentLength();
                openLocal();
                // A stream halted while connecting does not announce a start.
                if (!stopped) {
                    EventBus.getDefault().post(new StreamMsgEvent(STREAM_STARTED, 0));
                }
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                for (int n; !stopped && (n = in.read(buf)) > 0; ) {
                    append(buf, n);
                }
                // With an unknown total a short read cannot be detected, so the stream counts as
                // complete.
                failed = total >= 0 && length < total;
            } catch (IOException e) {
                AppLog.i(TAG, "p2p " + fileId + ": " + e);
                failed = true;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Setting done and notifying wakes copyTo waiters, so they send what remains and
                // then return.
                synchronized (this) {
                    done = true;
                    notifyAll();
                }
            }
            // A halt is not reported as a failure, only an error or a short transfer.
            if (failed && !stopped) {
                EventBus.getDefault().post(new StreamMsgEvent(STREAM_FAILED, RETRY_DELAY_MS));
            }
        }

        /**
         * Disconnecting ends a blocking read in run; notifyAll makes copyTo return at once, since
         * stopped is set.
         */
        void halt() {
            stopped = true;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
            synchronized (this) {
                notifyAll();
            }
        }

        boolean complete() {
            return done && !failed;
        }

        private synchronized void append(byte[] buf, int n) {
            // Growth doubles: 0 to 8192 bytes on the first append of 8192, then 16384, then 32768,
            // so copies stay proportional to the total.
            if (length + n > data.length) {
                data = Arrays.copyOf(data, Math.max(2 * data.length, length + n));
            }
            System.arraycopy(buf, 0, data, length, n);
            length += n;
            notifyAll();
        }

        synchronized long sampleSpeed() {
            // Bytes since the last sample times 1e9 over the elapsed nanoseconds; for example,
            // 32768 bytes in 2e9 ns gives 16384. Math.max avoids dividing by zero.
            long now = System.nanoTime(), speed = (length - sampleLength) * 1000000000L / Math.max(1, now - sampleTime);
            sampleLength = length;
            sampleTime = now;
            return speed;
        }

        void copyTo(OutputStream out) throws IOException, InterruptedException {
            // Content-Length is sent only when the server gave one; otherwise the end of the data
            // is marked by closing the connection.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp2t\r\n" + (total >= 0 ? "Content-Length: " + total + "\r\n" : "")
                    + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
            for (int pos = 0; ; ) {
                byte[] chunk;
                int end;
                synchronized (this) {
                    // Waits in 500 ms slices until new bytes arrive, the fetch ends or the stream
                    // is halted.
                    while (pos >= length && !done && !stopped) {
                        wait(500);
                    }
                    // A halted stream returns even with bytes left unsent.
                    if (pos >= length || stopped) {
                        return;
                    }
                    chunk = data;
                    end = length;
                }
                // Written outside the lock so a slow client does not block append; the captured
                // array's first end bytes never change afterwards, because append writes only past
                // length and copies on growth.
                out.write(chunk, pos, end - pos);
                pos = end;
            }
        }
    }

    /** One offline download into a file, resumed with a Range request; progress goes out as DownloadProgressEvent. */
    private class Download implements Runnable {
        private final String fileId, server;
        private final File file;
        private volatile boolean running, complete;
        private volatile long total = -1;
        private volatile HttpURLConnection conn;
        /**
         * lastPercent is used only by the worker inside report.
         */
        private int generation, lastPercent = -1;
        /**
         * Starts at -1, so the first check after a start never finds the size unchanged.
         */
        private long checkedLength = -1;
        private Thread worker;

        Download(String fileId, File file, String server) {
            this.fileId = fileId;
            this.file = file;
            this.server = server;
        }

        synchronized void go() {
            if (!complete && !running) {
                running = true;
                generation++;
                worker = new Thread(this, "download-" + fileId);
                worker.start();
            }
        }

        synchronized void halt() {
            running = false;
            generation++;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
        }

        synchronized void check() {
            long now = file.length();
            // Example: the file is 5000000 bytes at two checks in a row while running, so the
            // transfer is halted and restarted from that length.
            if (running && (now == checkedLength || !worker.isAlive())) {
                halt();
                go();
            }
            checkedLength = now;
        }

        private synchronized boolean current(int gen) {
            return running && gen == generation;
        }

        @Override
        public void run() {
            int gen;
            synchronized (this) {
                gen = generation;
            }
            // The new worker reads the length only after the old one has closed the file, so it
            // resumes exactly where that one stopped.
            synchronized (file) { // a restarted transfer waits for the one it replaces
                OutputStream out = null;
                HttpURLConnection c = null;
                try {
                    long from = file.length();
                    // Stops without connecting if halt or a newer go came while waiting for the
                    // lock.
                    if (!current(gen)) {
                        return;
                    }
                    // Published in conn so that halt can disconnect this transfer.
                    c = conn = open(server, fileId, from);
                    if (c.getResponseCode() == 416) {
                        total = from;
                    } else {
                        // Appends only when the server answers 206. Example: a 1000-byte file with
                        // a 206 reply of length 500 gives total 1500; a 200 reply rewrites the
                        // file from 0.
                        boolean append = from > 0 && c.getResponseCode() == 206;
                        from = append ? from : 0;
                        if (c.getContentLength() >= 0) {
                            total = from + c.getContentLength();
                        }
                        File dir = file.getParentFile();
                        if (dir != null) {
                            dir.mkdirs();
                        }
                        out = new FileOutputStream(file, append);
                        InputStream in = c.getInputStream();
                        byte[] buf = new byte[4096];
                        report(from);
                        for (int n; current(gen) && (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            from += n;
                            report(from);
                        }
                    }
                    // Without a known total the download never counts as complete, so go can start
                    // it again.
                    complete = total >= 0 && from >= total;
                    report(from);
                } catch (IOException e) {
                    AppLog.i(TAG, "download " + fileId + ": " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (c != null) {
                        c.disconnect();
                    }
                    // Cleared only if no newer go or halt happened; otherwise this would clear the
                    // running flag of the transfer that replaced this one.
                    synchronized (this) {
                        if (gen == generation) {
                            running = false;
                        }
                    }
                }
            }
        }

        /** Builds the engine's status XML and posts the event parseDataInfo makes of it, once per percent. */
        private void report(long downloaded) {
            // Example: 500000 of 2000000 bytes is 25; with a total of 0 or unknown the percent is
            // -1, and every call posts.
            int percent = total > 0 ? (int) (downloaded * 100 / total) : -1;
            if (percent != lastPercent || percent < 0) {
                lastPercent = percent;
                // end is the total, or 0 when unknown; B is the byte count written so far.
                DownloadProgressEvent event = HomeDataXmlParser.parseDataInfo("<datainfo end=\"" + Math.max(total, 0)
                        + "\"><range A=\"1\" B=\"" + downloaded + "\"/></datainfo>", fileId);
                if (event != null) {
                    EventBus.getDefault().post(event);
                }
            }
        }
    }
}

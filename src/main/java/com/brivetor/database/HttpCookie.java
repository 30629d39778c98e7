package com.brivetor.database;

/**
 * One row of HTTP_COOKIE: the cached (decrypted) response body of one request, keyed by its full URL.
 * version is the server's content version, sent back with the next request of the same URL.
 */
public class HttpCookie {
    /**
     * The key is matched as an exact string, so the same request written with different
     * query-parameter order gets its own row.
     */
    private String url;
    private String result;
    private long time;
    /**
     * May be null; it is then stored as NULL.
     */
    private String md5;
    /**
     * Stored NOT NULL, so a row saved without a version keeps 0.
     */
    private int version;

    public HttpCookie() {
    }

    /** Argument order matches HttpCookieDao.readEntity, column 0 to 4. */
    public HttpCookie(String url, String result, long time, String md5, int version) {
        this.url = url;
        this.result = result;
        this.time = time;
        this.md5 = md5;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

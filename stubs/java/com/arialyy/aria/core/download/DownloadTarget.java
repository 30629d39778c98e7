// Stand-in for Aria's download target (com.arialyy.aria): one URL and the file it is saved to.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.Aria;

public class DownloadTarget {
    private final Object owner;
    private final String url;
    private String path;

    DownloadTarget(Object owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public DownloadTarget setDownloadPath(String path) {
        this.path = path;
        return this;
    }

    public void start() {
        Aria.startTask(new DownloadTask(owner, url, path));
    }
}

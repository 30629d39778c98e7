// Stand-in for Aria's manager (com.arialyy.aria): holds the download configuration.
package com.arialyy.aria.core;

public class AriaManager {
    private final DownloadConfig downloadConfig = new DownloadConfig();

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public static class DownloadConfig {
        /** Aria's "convert speed" option only adds a formatted speed text; getSpeed() stays in bytes per second either way. */
        private boolean convertSpeed = true;

        public DownloadConfig setConvertSpeed(boolean convertSpeed) {
            this.convertSpeed = convertSpeed;
            return this;
        }
    }
}

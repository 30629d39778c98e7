/*
 * Progress record for one download, keyed by fileId. The total and downloaded sizes are set
 * independently through setters.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:下载进度更新
 */
public class DownloadProgressEvent implements Serializable {
    /**
     * This links the event to its download; it is null until setFileId is called.
     */
    private String fileId;

    /**文件总大小**/
    private long totalSize;
    /**下载的文件大小**/
    private long downloadSize;
    /**下载的百分比**/
    private int downloadPer;
    private boolean status = true;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Nothing ties downloadSize to totalSize, so a listener computing a ratio must guard against
     * 0. For example, 512 of 2048 gives 25, while a total of 0 would divide by zero.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }


    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    @Override
    public String toString() {
        // toString prints all five fields, so logs show downloadPer and status beside the sizes.
        return "DownloadProgressEvent{" +
                "fileId='" + fileId + '\'' +
                ", totalSize=" + totalSize +
                ", downloadSize=" + downloadSize +
                ", downloadPer=" + downloadPer +
                ", status=" + status +
                '}';
    }
}

/*
 * Mutable record of one download's state: where it comes from, where it lands, a total size with a
 * running downloaded count, and flags for completion and network failure. Nothing in it updates
 * these itself, so callers set and read every field through the accessors.
 */
package com.oblavo.babyshow.dto;

public class DownloadFile {
    private String urlString;
    private String localPathString;
    /**
     * This is a boxed Boolean with no initial value, so getIsFinish returns null until setIsFinish
     * is called, and unboxing that null in a condition throws NullPointerException.
     */
    private Boolean isFinish;
    private String fileNameString;
    /**
     * Both sizes start at 0 and are ints, so they top out at 2147483647.
     */
    private int fileSize = 0;
    private int downLoadFileSize = 0;
    private boolean networkFail = false;

    public boolean isNetworkFail() {
        return networkFail;
    }

    public void setNetworkFail(boolean networkFail) {
        this.networkFail = networkFail;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownLoadFileSize() {
        return downLoadFileSize;
    }

    public void setDownLoadFileSize(int downLoadFileSize) {
        this.downLoadFileSize = downLoadFileSize;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getLocalPathString() {
        return localPathString;
    }

    public void setLocalPathString(String localPathString) {
        this.localPathString = localPathString;
    }

    public String getFileNameString() {
        return fileNameString;
    }

    public void setFileNameString(String fileNameString) {
        this.fileNameString = fileNameString;
    }

    public Boolean getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(Boolean isFinish) {
        this.isFinish = isFinish;
    }
}

/*
 * Serializable entry shared by the child profile's lists: an id and name, small and large picture
 * links, a video link, an int local image value, sex and identity text, a picture-id string, and
 * optional lists of memory ids, daily report content and weekly report content. toString prints
 * every field except pictureIds.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyDetailInfoCommon implements Serializable {

    private int cid;
    private String cname;
    private String cimgUrl;
    private String cimgBigUrl;
    private String videoUrl;
    /**
     * Defaults to 0 when never set.
     */
    private int cimgUrlLocal;
    private String sex;
    private String identity;
    /**
     * Held as one string, unlike memoryIdList.
     */
    private String pictureIds;
    /**
     * These three lists have no initial value, so they are null until a setter or JSON mapping
     * fills them.
     */
    private ArrayList<String> memoryIdList;
    private ArrayList<DailyReportContent> dailyContentList;
    private ArrayList<WeekReportContent> weekContentList;
    /**
     * Static and public, so it is one value for the whole process, not one per entry; it starts at
     * -1.
     */
    public static int plus = -1;

    public int getCid() {
        return cid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCimgUrl() {
        return cimgUrl;
    }

    public void setCimgUrl(String cimgUrl) {
        this.cimgUrl = cimgUrl;
    }

    public void setCimgUrlLocal(int cimg) {
        this.cimgUrlLocal = cimg;
    }

    public int getCimgUrlLocal() {
        return cimgUrlLocal;
    }

    public String getCimgBigUrl() {
        return cimgBigUrl;
    }

    public void setCimgBigUrl(String cimgBigUrl) {
        this.cimgBigUrl = cimgBigUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public ArrayList<String> getMemoryIdList() {
        return memoryIdList;
    }

    public void setMemoryIdList(ArrayList<String> memoryIdList) {
        this.memoryIdList = memoryIdList;
    }

    public ArrayList<DailyReportContent> getDailyContentList() {
        return dailyContentList;
    }

    public void setDailyContentList(ArrayList<DailyReportContent> dailyContentList) {
        this.dailyContentList = dailyContentList;
    }

    public ArrayList<WeekReportContent> getWeekContentList() {
        return weekContentList;
    }

    public void setWeekContentList(ArrayList<WeekReportContent> weekContentList) {
        this.weekContentList = weekContentList;
    }


    public String getPictureIds() {
        return pictureIds;
    }

    public void setPictureIds(String pictureIds) {
        this.pictureIds = pictureIds;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, so nested report content prints in whatever
        // form those classes give.
        return "BabyDetailInfoCommon [cid=" + cid + ", cname=" + cname
                + ", cimgUrl=" + cimgUrl + ", cimgUrlLocal=" + cimgUrlLocal
                + ", cimgBigUrl=" + cimgBigUrl + ", videoUrl=" + videoUrl
                + ", sex=" + sex + ", identity=" + identity
                + ", memoryIdList=" + memoryIdList
                + ", dailyContentList=" + dailyContentList
                + ", weekContentList=" + weekContentList + "]";
    }

}

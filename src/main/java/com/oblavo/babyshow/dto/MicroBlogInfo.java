/*
 * Holds one microblog post as a bean that fastjson fills through the no-argument constructor and
 * setters: the post's text, a nested IssueInfo, reply, picture and receiver lists, and three
 * boolean flags. Two helpers turn stored ids into media URLs. getPictureToUse picks an image path
 * from videoId and the requested size, and getVideoToUse appends videoId to the video path. Both
 * the single-post response and the list response carry instances of it.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微博
 * 
 */
public class MicroBlogInfo implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable across compatible field changes.
     * Any nested IssueInfo, ReplyInfo, Pictures or ReciverInfo objects that are present are
     * serialized with the post and must be Serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String title;
    private IssueInfo issueInfo;
    private String content;
    private String pictureId;
    private String videoId;
    /**
     * Kept separate from videoId: isVideo, getPictureToUse and getVideoToUse all read videoId,
     * never this field.
     */
    private String videoID;
    private String replyCount;
    private ArrayList<ReplyInfo> replyList;
    private String videoThumbId;

    private String repleyAndEmotion;
    private boolean isloadLoacl;
    private boolean issendok;

    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter; the same holds for reciverList.
     */
    ArrayList<Pictures> pictureIds;

    private boolean isok;
    ArrayList<ReciverInfo> reciverList;

    public MicroBlogInfo() {

    }

    /**
     * Stores every argument in the field of the same name with no checks, so the lists passed in
     * are shared with the caller rather than copied.
     */
    public MicroBlogInfo(String id, String type, String title, IssueInfo issueInfo, String content,
            String pictureId, String videoId, String videoID, String replyCount,
            ArrayList<ReplyInfo> replyList, String videoThumbId, String repleyAndEmotion,
            boolean isloadLoacl, boolean issendok, ArrayList<Pictures> pictureIds, boolean isok,
            ArrayList<ReciverInfo> reciverList) {
        super();
        this.id = id;
        this.type = type;
        this.title = title;
        this.issueInfo = issueInfo;
        this.content = content;
        this.pictureId = pictureId;
        this.videoId = videoId;
        this.videoID = videoID;
        this.replyCount = replyCount;
        this.replyList = replyList;
        this.videoThumbId = videoThumbId;
        this.repleyAndEmotion = repleyAndEmotion;
        this.isloadLoacl = isloadLoacl;
        this.issendok = issendok;
        this.pictureIds = pictureIds;
        this.isok = isok;
        this.reciverList = reciverList;
    }

    // 是否是视频
    public boolean isVideo() {
        // videoId must not be null here, since equals is called on it and nothing catches the
        // exception; an empty string means the post has no video.
        return !videoId.equals("");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictureId() {
        return pictureId;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    /**
     * A non-empty videoId wins over the size and gives the small video-image path plus pictureId.
     * Otherwise Small gives the small microblog-image path plus pictureId. Original gives the
     * original-image path plus only the text after pictureId's last underscore, so "abc_42.jpg"
     * becomes "42.jpg". With no underscore, lastIndexOf returns -1, the substring starts at 0 and
     * the whole id is kept. Any other size, including null, returns pictureId itself.
     */
    public String getPictureToUse(Constants.MicroBlogPicSize type) {
        try {
            String imageUrl;
            if (!videoId.equals("")) {
                imageUrl = "http://media.example:8181/Pictures/resources/videos/small/" + pictureId;
            } else if (type == Constants.MicroBlogPicSize.Small) {
                // 小图
                imageUrl = "http://media.example:8181/Pictures/resources/weiboimage/small/" + pictureId;
            } else if (type == Constants.MicroBlogPicSize.Original) {
                // 原图
                imageUrl = "http://media.example:8181/Pictures/resources/weiboimage/inital/"
                        + pictureId.substring(pictureId.lastIndexOf("_") + 1);
            } else {
                imageUrl = pictureId;
            }
            return imageUrl;
        } catch (Exception e) {
            // A null videoId, or a null pictureId in the Original branch, throws
            // NullPointerException and lands here, so the small microblog-image path is returned
            // whatever size was asked.
            return "http://media.example:8181/Pictures/resources/weiboimage/small/" + pictureId;
        }
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoToUse() {
        // Appends videoId without checking it, unlike getPictureToUse, which tests for an empty id
        // first.
        return "http://media.example:8181/Pictures/resources/videos/" + videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public ArrayList<ReplyInfo> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<ReplyInfo> replyList) {
        this.replyList = replyList;
    }

    public IssueInfo getIssueInfo() {
        return issueInfo;
    }

    public void setIssueInfo(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }

    public ArrayList<Pictures> getPictureIds() {
        return pictureIds;
    }

    public void setPictureIds(ArrayList<Pictures> pictureIds) {
        this.pictureIds = pictureIds;
    }

    public String getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(String videoThumbId) {
        this.videoThumbId = videoThumbId;
    }

    public String getRepleyAndEmotion() {
        return repleyAndEmotion;
    }

    public void setRepleyAndEmotion(String repleyAndEmotion) {
        this.repleyAndEmotion = repleyAndEmotion;
    }

    public boolean isIsloadLoacl() {
        return isloadLoacl;
    }

    public void setIsloadLoacl(boolean isloadLoacl) {
        this.isloadLoacl = isloadLoacl;
    }

    public boolean isIssendok() {
        return issendok;
    }

    public void setIssendok(boolean issendok) {
        this.issendok = issendok;
    }

    public ArrayList<ReciverInfo> getReciverList() {
        return reciverList;
    }

    public void setReciverList(ArrayList<ReciverInfo> reciverList) {
        this.reciverList = reciverList;
    }

    public boolean isIsok() {
        return isok;
    }

    public void setIsok(boolean isok) {
        this.isok = isok;
    }

    @Override
    public String toString() {
        // Nested objects and lists are concatenated too, so their own toString output appears
        // inline.
        return "MicroBlogInfo [id=" + id + ", type=" + type + ", title=" + title + ", issueInfo="
                + issueInfo + ", content=" + content + ", pictureId=" + pictureId + ", videoId="
                + videoId + ", videoID=" + videoID + ", replyCount=" + replyCount + ", replyList="
                + replyList + ", videoThumbId=" + videoThumbId + ", repleyAndEmotion="
                + repleyAndEmotion + ", isloadLoacl=" + isloadLoacl + ", issendok=" + issendok
                + ", pictureIds=" + pictureIds + ", isok=" + isok + ", reciverList=" + reciverList
                + "]";
    }

}

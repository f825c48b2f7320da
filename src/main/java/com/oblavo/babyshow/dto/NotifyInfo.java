/*
 * Holds one reply notification parsed by fastjson from the reply-list response: message, target
 * and reply ids, the notification type and text, a nested ReplyInfo, and the picture and video ids
 * used for the thumbnail. getPictureToUse chooses a video or image path from videoId and the
 * requested size, the same way the microblog bean does.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;

/**
 * 储存通知回复信息
 */
public class NotifyInfo {
    /**
     * 消息ID
     */
    private String messageId; 
    /**
     *  图片或视频ID
     */
    private String id;
    /**
     * 回复内容 replyInfo
     */
    private ReplyInfo replyInfo;
    /**
     * 通知种类
     */
    private String notifyType;
    /**
     * 回复id
     */
    private String replyId;
    /**
     * 通知内容
     */
    private String content;
    
    
    private String pictureId;
    private String videoId;
    
    
    public NotifyInfo(){
        
    }
    
    /**
     * Leaves pictureId and videoId null. With videoId null, getPictureToUse throws inside its try
     * block and returns the small-image fallback URL.
     */
    public NotifyInfo(String messageId, String id, ReplyInfo replyInfo,
            String notifyType, String replyId, String content ) {
        super();
        this.messageId = messageId;
        this.id = id;
        this.replyInfo = replyInfo;
        this.notifyType = notifyType;
        this.replyId = replyId;
        this.content = content;
    }
    
    
    
    
    public String getMessageId() {
        return messageId;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }
    public void setReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }
    public String getNotifyType() {
        return notifyType;
    }
    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }
    public String getReplyId() {
        return replyId;
    }
    public void setReplyId(String replyId) {
        this.replyId = replyId;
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
    
    
    /**
     * A non-empty videoId selects the small video-image path. Otherwise Small and Original pick
     * image paths, and Original keeps only the text after pictureId's last underscore, so
     * "p_7.png" gives "7.png".
     */
    public String getPictureToUse(Constants.MicroBlogPicSize type) {
        try {
            String imageUrl;
            if(!videoId.equals("")) {
                imageUrl = "http://media.example:8181/Pictures/resources/videos/small/" + pictureId;
            } else if(type == Constants.MicroBlogPicSize.Small) {
                // 小图
                imageUrl = "http://media.example:8181/Pictures/resources/weiboimage/small/" + pictureId;
            } else if(type == Constants.MicroBlogPicSize.Original){
                // 原图
                imageUrl = "http://media.example:8181/Pictures/resources/weiboimage/inital/" + pictureId.substring(pictureId.lastIndexOf("_") +1); 
            } else {
                imageUrl = pictureId;
            }
            return imageUrl;
        } catch (Exception e) {
            // Reached on any exception, such as a null videoId or pictureId, and always uses the
            // small image path.
            return "http://media.example:8181/Pictures/resources/weiboimage/small/" + pictureId;
        }
        
    }
    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }
    public String getVideoId() {
        return videoId;
    }
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}

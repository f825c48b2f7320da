/*
 * Pairs a picture id with the microblog id it belongs to. It is a Serializable bean with a
 * no-argument constructor for deserializing and a full constructor for building one directly.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 发微博的图片id
 * 
 */
public class PictureList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pictureId;
    private String weiboId;

    public PictureList() {

    }

    public PictureList(String pictureId, String weiboId) {
        super();
        this.pictureId = pictureId;
        this.weiboId = weiboId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    @Override
    public String toString() {
        // Prints both ids, so a null id shows as "null".
        return "PictureList [pictureId=" + pictureId + ", weiboId=" + weiboId + "]";
    }

}

/*
 * Single-post response: fastjson maps its content key to one MicroBlogInfo beside the base
 * GeneralResp fields.
 */
package com.oblavo.babyshow.dto;

/**
 * 返回结果
 *
 */
public class MicroBlogInfoResp extends GeneralResp{
    private MicroBlogInfo content;

    public MicroBlogInfo getContent() {
        return content;
    }



    public void setContent(MicroBlogInfo content) {
        this.content = content;
    }
}

/*
 * List response for microblogs: fastjson fills list with MicroBlogInfo items, and it stays null
 * when the key is absent.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 返回结果
 *
 */
public class MicroBlogListResp extends GeneralResp {

    private ArrayList<MicroBlogInfo> list;

    public ArrayList<MicroBlogInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MicroBlogInfo> list) {
        this.list = list;
    }

}

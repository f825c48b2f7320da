/*
 * Serializable profile of one child: id, age text, names, picture link, phone, four lists of one
 * shared entry type for family, happy, daily and weekly items, and a memoryIdsHappy list.
 * getAgeShow turns the stored "years.months" age into display text.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BabyDetailInfo implements Serializable {
    private int id;
    private String age;
    private String sname;
    private String name;
    private String imgUrl;
    private String phone;

    /**
     * Returns the live list, so changes the caller makes show up in this object.
     */
    public ArrayList<MemoryId> getMemoryIdsHappy() {
        return memoryIdsHappy;
    }

    public void setMemoryIdsHappy(ArrayList<MemoryId> memoryIdsHappy) {
        this.memoryIdsHappy = memoryIdsHappy;
    }

    /**
     * These lists start empty, not null, so callers can add or loop without a null check unless a
     * setter puts null in.
     */
    private List<BabyDetailInfoCommon> family = new ArrayList<BabyDetailInfoCommon>();
    private List<BabyDetailInfoCommon> happy = new ArrayList<BabyDetailInfoCommon>();
    private List<BabyDetailInfoCommon> daily = new ArrayList<BabyDetailInfoCommon>();
    private List<BabyDetailInfoCommon> weekly = new ArrayList<BabyDetailInfoCommon>();

    private ArrayList<MemoryId> memoryIdsHappy = new ArrayList<MemoryId>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAge() {
        return age;
    }

    /**
     * Splits the age on the dot: "3.5" gives "3岁5个月" and "2.0" gives "2岁". A null age, one with no
     * dot, or one starting with a dot keeps the default "0岁"; "3." splits to one part, the s[1]
     * read throws, and the empty catch also leaves "0岁".
     */
    public String getAgeShow() {
        String strRet = "0岁";
        try {
            if (age != null && age.indexOf(".") > 0) {
                String[] s = age.split("\\.");
                if ("0".equals(s[1])) {
                    strRet = s[0] + "岁";
                } else {
                    strRet = s[0] + "岁" + s[1] + "个月";
                }

            }
        } catch (Exception e) {
        }

        return strRet;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSName() {
        return sname;
    }

    public void setSName(String sname) {
        this.sname = sname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<BabyDetailInfoCommon> getFamily() {
        return family;
    }

    public void setFamily(List<BabyDetailInfoCommon> family) {
        this.family = family;
    }

    public List<BabyDetailInfoCommon> getHappy() {
        return happy;
    }

    public void setHappy(List<BabyDetailInfoCommon> happy) {
        this.happy = happy;
    }

    public List<BabyDetailInfoCommon> getDaily() {
        return daily;
    }

    public void setDaily(List<BabyDetailInfoCommon> daily) {
        this.daily = daily;
    }

    public List<BabyDetailInfoCommon> getWeekly() {
        return weekly;
    }

    public void setWeekly(List<BabyDetailInfoCommon> weekly) {
        this.weekly = weekly;
    }

}

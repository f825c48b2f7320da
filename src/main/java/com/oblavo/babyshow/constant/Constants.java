/*
 * Central settings: the server base address, the protocol version string, remote picture and video
 * path prefixes built from that address, local database names, and enums for icon sizes, picture
 * sizes and which app variant this build is.
 */
package com.oblavo.babyshow.constant;

public class Constants {

    public static final boolean ISTEST = false;

    public static final String SERVER_IP = "http://babyshow.example:8181";
    public static final String PROTOCOL_VERSION = "3.0.1.Android";

    public static final String HEAD_ICON_ORIGINAL = SERVER_IP + "/Pictures/resources/initalheadicon/";

    /**
     * These three end in a size prefix and an underscore; the caller appends the file name, so the
     * full URL is prefix plus name.
     */
    public static final String HEAD_ICON_SMALL = SERVER_IP + "/Pictures/resources/headicon/6060_";
    public static final String HEAD_ICON_MIDDLE = SERVER_IP + "/Pictures/resources/headicon/120120_";
    public static final String HEAD_ICON_LARGE = SERVER_IP + "/Pictures/resources/headicon/200200_";

    public static final String HEAD_ICON_PATH1 = SERVER_IP + "/Pictures/resources/headicon/";
    public static final String HEAD_ICON_PATH2 = SERVER_IP + "/Pictures/resources/initalheadicon/";

    public static final String WEIBO_IMAGE_ORIGINAL = SERVER_IP + "/Pictures/resources/weiboimage/inital/";
    public static final String WEIBO_IMAGE_SMALL = SERVER_IP + "/Pictures/resources/weiboimage/small/";

    public static final String WEIBO_VIDEO = SERVER_IP + "/Pictures/resources/videos/";
    public static final String WEIBO_VIDEO_IMAGE = SERVER_IP + "/Pictures/resources/videos/small/";
    /**
     * Ends with the session query key, so a session id must be appended to form a usable link.
     */
    public static final String ABOUT_URL = SERVER_IP + "/mobile/index?session=";

    public static final String DB_PATH = "sqllite";
    public static final String DB_NAME = "babyshow.db";//数据库名称
    public static final String DB_INIT_SQL = "init.sql";
    public static final int DB_VERSION = 1;

    public enum HeadIconSize {
        Small, Middle, Large, Original
    }

    /**
     * 版本类型
     */
    public enum VersionType {
        Teacher, Guardian
    }

    public enum MicroBlogPicSize {
        Small, Original
    }

    /**
     * Not final, so it can be switched at run time; it starts as Guardian.
     */
    public static VersionType VERSION_TYPE = VersionType.Guardian;


}

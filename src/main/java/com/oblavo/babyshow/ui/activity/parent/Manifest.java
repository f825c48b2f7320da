/*
 * Holds the custom permission string for receiving JPush messages as a constant.
 */
package com.oblavo.babyshow.ui.activity.parent;

public final class Manifest {

    public static final class permission {

        /**
         * 接收 JPush 消息 permission
         */
        public static final String JPUSH_MESSAGE = "com.oblavo.babyshow.ui.activity.parent.permission.JPUSH_MESSAGE";
    }
}

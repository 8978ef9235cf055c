/*
 * Stored gesture-lock settings for a jdPin. mGestureState is GESTURE_NOT_SET (-1), GESTURE_CLOSED
 * (0) or GESTURE_OPEN (1). mGesture is compared with Md5.md5Salted of the drawn pattern, and
 * mGestureWrongTimes carries failed attempts across launches.
 */
package com.selroza.library.common.gesture;

import com.selroza.library.base.SerializableBean;

/**
 * 手势密码
 *
 */
public class GestureData extends SerializableBean {

    private static final long serialVersionUID = -3658418069431615056L;

    /***
     * 手势未设置
     */
    public static final int GESTURE_NOT_SET = -1;
    /**
     * 手势关闭
     */
    public static final int GESTURE_CLOSED = 0;
    /**
     * 手势开启
     */
    public static final int GESTURE_OPEN = 1;

    /**
     * 手势密码
     */
    public String mGesture = null;
    /**
     * 手势密码状态
     */
    public int mGestureState = GESTURE_NOT_SET;
    /**
     * 手势密码错误次数
     */
    public int mGestureWrongTimes = 0;
}

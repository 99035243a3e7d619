/*
 * Shared constants: broadcast action names, wheel labels, channel and mode codes, format and
 * update status codes, dialog and handler ids, user authority levels, and the four flags the wheel
 * subclasses pass to setDrawable. Several constants share a value, so code that receives only the
 * value cannot tell those apart.
 */
package com.elrolia.vwifi.util;

public class StringConstUtil {
    /**
     * Four labels in steps of 15, from 00 to 45.
     */
    public static final String SINGAL_WHEEL_00 = "00";
    public static final String SINGAL_WHEEL_15 = "15";
    public static final String SINGAL_WHEEL_30 = "30";
    public static final String SINGAL_WHEEL_45 = "45";
    /**
     * Broadcast action names; a sender and its receiver must use the same string for an intent
     * filter to match.
     */
    public static final String CHANNEL_SET_BROADCASE = "com.elrolia.vwifi.ui.channelsetactivity.finish";
    public static final String SIGNAL_STRENGTH_BROADCASE = "com.elrolia.vwifi.ui.signalstrengthactivity.finish";
    public static final String SETPASSWORD_BROADCASE = "com.elrolia.vwifi.ui.setpasswordactivity.finish";

    // 通道
    public static final String DEFAULT_RECOMEND_CHANNEL = "0";
    public static final String NORMAL_MODE = "15";
    public static final int FREQ_2_4GHZ = 0;
    /**
     * DEFAULT_CHANNEL and HEALTH_MODE are both 6, and NORMAL_MODE equals SINGAL_WHEEL_15, so these
     * string codes are distinguished only by where they are used.
     */
    public static final String DEFAULT_CHANNEL = "6";

    public static final String FORMAT_FAILURE_ONE = "1";
    public static final String FORMAT_FAILURE_TWO = "2";
    public static final String FORMAT_FAILURE_THREE = "3";
    public static final String FORMAT_FAILURE_FOUR = "4";
    public static final String FORMAT_FAILURE_FIVE = "5";
    public static final String FORMAT_FAILURE_SIX = "6";
    /**
     * FORMAT_COMPLETE has the same value as FORMAT_FAILURE_THREE, and FORMAT_FAILURE below matches
     * FORMAT_FAILURE_ONE, so a received 3 or 1 alone does not say which one was meant.
     */
    public static final String FORMAT_COMPLETE = "3";
    public static final String FORMAT_SUCCESS = "0";
    /**
     * 这里对应格式化成功
     */
    public static final int FORMAT_SUCCESS_ONE = 1;
    public static final int FORMAT_SUCCESS_TWO = 2;
    public static final int FORMAT_SUCCESS_THREE = 3;
    /**
     * 这里对应格式化失败
     */
    public static final String FORMAT_FAILURE = "1";
    /**
     * Int fail codes run 4 to 9 in order after the success codes 1 to 3. FORMAT_FAILURE_UPDATE at
     * 2 shares its value with FORMAT_SUCCESS_TWO, and FORMAT_UPDATE and FORMAT_UPDATE_DATA reuse 1
     * and 3.
     */
    public static final int FORMAT_FAILURE_UPDATE = 2;
    public static final int FORMAT_FAIL_ONE = 4;
    public static final int FORMAT_FAIL_TWO = 5;
    public static final int FORMAT_FAIL_THREE = 6;
    public static final int FORMAT_FAIL_FOUR = 7;
    public static final int FORMAT_FAIL_FIVE = 8;
    public static final int FORMAT_FAIL_SIX = 9;

    public static final int FORMAT_UPDATE = 1;
    // 用于显示升级后的升级成功数据
    public static final int FORMAT_UPDATE_DATA = 3;
    /**
     * 启动对话框
     */
    // 重启
    public static final int RESTART_DIALOG = 0;
    // 重置
    public static final int RESET_DIALOG = 1;
    // 绑定
    public static final int BIND_DIALOG = 2;
    // channelSet
    public static final int CHANNEL_SET_DIALOG = 3;
    // 个人中心的wifi设置
    public static final int SETPASSWORD_DIALOG = 4;
    // 干扰
    public static final int SIGNAL_STRENGTH_DIALOG = 5;
    // 个人中心的意见反馈
    public static final int FEED_BACK_DIALOG = 6;
    // 个人中心的wifi设置返回键
    public static final int SETPASSWORD_BACK_DIALOG = 7;

    /**
     * 中断处理handler的id
     */
    public static final int MESSAGE_ONE = 1;// 对应常规信道
    public static final int MESSAGE_TWO = 2;// 对应智能信道
    /**
     * Handler ids must differ from each other to be told apart in a switch; 0 sits beside the two
     * channel messages.
     */
    public static final int MESSAGE_ZERO = 0;

    /**
     * 穿墙和常规信道 对应穿墙
     */
    public static final int THROUGH_WALL = 2;
    // 常规 对应常规
    public static final int NORMAL = 1;
    public static final String THROUGH_WALL_MODE = "20";

    public static final String HEALTH_MODE = "6";
    public static final int HEALTH = 0;
    public static final int SEND_MESSAGE_SUCCESS = 1;
    /**
     * Authority levels ascend: -1 for a visitor, 0 for NO_LANDING, 1 for LANDING and 2 for BIND,
     * so a numeric comparison orders them. SEND_MESSAGE_SUCCESS shares 1 with LANDING.
     */
    public static final int BIND_USER_AUTHORITY = 2;
    // 可操作用户（登陆未绑定权限和注册用户）
    public static final int LANDING_USER_AUTHORITY = 1;
    public static final int NO_LANDING_USER_AUTHORITY = 0;
    /**
     * 进行解绑广播,即刷新绑定路由器界面
     */
    public static final String UNBIND_BROADCAST = "com.elrolia.vwifi.ui.myrouteractivity.unbind";
    // 左侧小时画布标志
    public static final int WHEEL_LEFT_LEFT = 1;
    // 左侧分钟画布标志
    public static final int WHEEL_LEFT_RIGHT = 2;
    // 右侧小时画布标志
    public static final int WHEEL_RIGHT_LEFT = 3;
    // 右侧分钟画布标志
    public static final int WHEEL_RIGHT_RIGHT = 4;

    /**
     * 进行帖子或者话题或者用户名的长度设置
     */
    public static final int INPUT_MAX_LENGTH = 400;
    // 访客用户（未登录的用户）
    public static final int VISITOR_USER_AUTHORITY = -1;
    /**
     * isRead用于查看信息是否被读，即标红或者不标红,标红是read，即isread为1
     */
    public static final int MARKISREAD = 1;

    /**
     * AUTO_SLEEP and UNLOADD_DISK are both 1, while BEGIN_FORMAT is 2 and HIBERNATION_STATE is 3.
     */
    public static final String AUTO_SLEEP = "1";

    public static final String BEGIN_FORMAT = "2";
    public static final String HIBERNATION_STATE = "3";
    public static final String UNLOADD_DISK = "1";

    /**
     * 删除私信界面的list用到的
     */
    public static final int DELETEMESSAGE = 0;
}

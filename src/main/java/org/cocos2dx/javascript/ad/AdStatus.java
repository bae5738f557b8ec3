package org.cocos2dx.javascript.ad;

/**
 * Ad lifecycle states. This enum itself enforces no transition order.
 */
public enum AdStatus {

    /**
     * 新建create
     */
    NEW_CREATE,

    /**
     * 正在LOADING
     */
    LOADING,

    /**
     * LOAD完毕
     */
    LOAD_FINISH,

    /**
     * 正在展示视频
     */
    SHOWING,

    /**
     * 展示完毕
     */
    SHOW_FINISH,

    /**
     * 手动关闭
     */
    CLOSED,

    /**
     * 展示错误
     */
    AD_ERROR

}

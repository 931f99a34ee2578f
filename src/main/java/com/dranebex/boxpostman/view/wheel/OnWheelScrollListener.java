package com.dranebex.boxpostman.view.wheel;

/**
 * wheel滚动监听
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始时回调
     * 
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动已经完成时回调
     * 
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}

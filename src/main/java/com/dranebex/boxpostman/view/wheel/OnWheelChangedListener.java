package com.dranebex.boxpostman.view.wheel;

/**
 * wheel滚动变化监听
 */
public interface OnWheelChangedListener {

    /**
     * 在新的数字选中时回调这个接口
     * 
     * @param wheel
     *            选中的的wheel
     * @param oldValue
     *            之前选中的值
     * @param newValue
     *            当前选中的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

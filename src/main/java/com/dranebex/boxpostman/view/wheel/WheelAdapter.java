package com.dranebex.boxpostman.view.wheel;

/**
 * 定义了一个wheel 数组的适配器接口
 */

public interface WheelAdapter {

    /**
     * 获取可用的items数
     *
     * @return items的数量
     */
    int getItemsCount();

    /**
     * 获取某个索引的item
     * 
     * @param index
     *            数据条目索引
     * @return item的文本
     */
    String getItem(int index);

    /**
     * 获取最大长度
     * 
     * @return 最大长度
     */
    int getMaximumLength();
}

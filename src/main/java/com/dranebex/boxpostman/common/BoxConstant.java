package com.dranebex.boxpostman.common;

/**
 * 类描述：常量
 */
public class BoxConstant {
}

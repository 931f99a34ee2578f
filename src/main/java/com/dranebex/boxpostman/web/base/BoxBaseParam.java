package com.dranebex.boxpostman.web.base;

import com.dranebex.boxpostman.web.core.BaseParam;

/**
 * 所有请求参数的基类；单独发送时为空的JSON对象
 */
public class BoxBaseParam extends BaseParam {
}

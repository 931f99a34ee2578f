/*
 * Holds the centre of a locker search; the constructor takes longitude first, then latitude.
 */
package com.dranebex.boxpostman.web.param;

import com.dranebex.boxpostman.web.base.BoxBaseParam;

/**
 * 查找附近快递柜的参数：中心点经纬度
 */
public class GetBoxesParam extends BoxBaseParam {

	private double lng;

	private double lat;

	public GetBoxesParam(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}
}

/*
 * Holds one locker's id, coordinates and three size counts as read-only values; with no setters,
 * fields are only set reflectively and stay 0 when the source omits them.
 */
package com.dranebex.boxpostman.entity;

/**
 * 快递柜：位置与大中小空闲格口数，由Gson按服务端字段填充
 */
public class BoxEntity {

	private long boxid;
	private double lat;
	private double lng;
	private int big;
	private int middle;
	private int small;

	public long getBoxid() {
		return boxid;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getBig() {
		return big;
	}

	public int getMiddle() {
		return middle;
	}

	public int getSmall() {
		return small;
	}
}

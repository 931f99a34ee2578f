/*
 * Mutable bean with one getter and one setter per field and no logic, so every value passes
 * through unchanged and unchecked.
 */
package com.dranebex.boxpostman.entity;

/**
 * 运单，由Gson按服务端字段填充，也由本地数据库读写
 */
public class WaybillEntity {

	/**
	 * Both id and uuid serve as identifiers; nothing here links them, and id reads 0 until set.
	 */
	private long id;
	private String checkCode;
	/**
	 * Longitude comes before latitude here, the reverse of BoxEntity; only the names, not the
	 * order, matter when fields are filled.
	 */
	private double lng;
	private double lat;
	private String boxInfo;
	private String address;
	private long userId;
	private String sendPhone;
	/**
	 * The three time fields are raw strings with no parsing or format check, so ordering or
	 * comparing them is left to callers.
	 */
	private String sendTime;
	private String lockerTime;
	private String recvTime;
	private String uuid;
	/**
	 * The setter accepts any int, and an unset status reads as 0.
	 */
	private int billStatus;
	private double chargecount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getBoxInfo() {
		return boxInfo;
	}

	public void setBoxInfo(String boxInfo) {
		this.boxInfo = boxInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSendPhone() {
		return sendPhone;
	}

	public void setSendPhone(String sendPhone) {
		this.sendPhone = sendPhone;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getLockerTime() {
		return lockerTime;
	}

	public void setLockerTime(String lockerTime) {
		this.lockerTime = lockerTime;
	}

	public String getRecvTime() {
		return recvTime;
	}

	public void setRecvTime(String recvTime) {
		this.recvTime = recvTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getBillStatus() {
		return billStatus;
	}

	public void setBillStatus(int billStatus) {
		this.billStatus = billStatus;
	}

	public double getChargecount() {
		return chargecount;
	}

	public void setChargecount(double chargecount) {
		this.chargecount = chargecount;
	}
}

/*
 * Carries only a read-only score, which stays 0 when the source omits it.
 */
package com.dranebex.boxpostman.entity;

/**
 * 用户信息，由Gson按服务端字段填充
 */
public class UserInfoEntity {

	private int score;

	public int getScore() {
		return score;
	}
}

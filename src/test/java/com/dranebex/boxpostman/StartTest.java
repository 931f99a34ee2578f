package com.dranebex.boxpostman;

import static org.junit.Assert.*;

import com.dranebex.boxpostman.activity.GuideActivity;
import com.dranebex.boxpostman.activity.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void welcomeLoadsConfigAndOpensGuideOnFirstRun() {
		app.overTime = 0;
		WelcomeActivity welcome = start(WelcomeActivity.class);
		idleFor(2000);
		assertStarted(GuideActivity.class, welcome);
		waitUntil("the config", () -> app.overTime == OVERTIME);
		assertTrue(Math.abs(app.curTime - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void loginWorks() {
		login(PHONE);
		assertEquals(PHONE, app.userPhone);
		assertEquals(1, app.userId);
	}
}

/*
 * Starts the app through Robolectric and prints what a user would see before and after the splash.
 * It builds WelcomeActivity and prints it, then advances the main looper past the splash delay. It
 * next launches whatever activity the welcome screen asked for, using that same intent. A
 * real-time pause lets network answers arrive on other threads before a final looper idle, and the
 * second screen is printed after that. Printing walks the view tree depth first, skipping hidden
 * branches.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranebex.boxpostman.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as its host does, against the box service that -Dbox.host names,
 * lets the 2-second splash pass and prints the screen that then shows with its visible texts.
 * Run by the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Fails at once with this message when the property is missing, before any request is
		// made.
		assertNotNull("start the box service and give its address as -Dbox.host", System.getProperty("box.host"));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(welcome);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The started intent is only recorded, so the activity it names is built here with that
		// intent, which keeps its extras.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Background requests run in real time; the sleep gives them a chance to answer, and the
		// idle then runs the callbacks they posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("After the splash:");
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view with text prints that text. Any other view prints its content description in
		// brackets, if it has one. Children are visited either way.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("   [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Checks the points page, its screens and the courier's QR code against the service. Scores come
 * from the service for courier 1 and for the negative-score courier. The QR tests decode the shown
 * bitmap with ZXing, so they check the content of the image, not just that one is there. Screens
 * without a session, or without an auth code, are expected to show an error.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranebex.boxpostman.activity.GoldActivity;
import com.dranebex.boxpostman.activity.IntegarexapleActivity;
import com.dranebex.boxpostman.activity.IntegerActivity;
import com.dranebex.boxpostman.activity.ShowQrCodeActivity;
import com.dranebex.boxpostman.fragment.LeftMenuFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

/** Points and my QR code. */
public class PointsTest extends AppTest {

	/**
	 * Copies the bitmap into an ARGB pixel array and decodes it as one QR code. ZXing throws a
	 * NotFoundException when no code is found, which fails the test.
	 */
	static String decode(ImageView image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	@Test
	public void pointsShowTheScoreFromTheService() {
		login(PHONE);
		TextView score = openPage(LeftMenuFragment.LEFTMENU_INDEX_INTEGRAL).getView().findViewById(R.id.textView_integral_integral);
		waitUntil("the score", () -> "120".equals(score.getText().toString()));
		// The score request names the courier by taUid; courier 1 is id 1.
		assertTrue(logged("toEntity", "\"taUid\":1"));
	}

	@Test
	public void aNegativeScoreShowsZero() {
		login(PHONE_NEGATIVE);
		TextView score = openPage(LeftMenuFragment.LEFTMENU_INDEX_INTEGRAL).getView().findViewById(R.id.textView_integral_integral);
		// Courier 2's score is −5 in the data and is shown as 0.
		waitUntil("the score", () -> "0".equals(score.getText().toString()));
	}

	@Test
	public void theRowsOpenTheirScreens() {
		// No login; these rows only open screens.
		View page = openPage(LeftMenuFragment.LEFTMENU_INDEX_INTEGRAL).getView();
		page.findViewById(R.id.integral_activitys).performClick();
		assertStarted(IntegerActivity.class, main);
		page.findViewById(R.id.integral_gold).performClick();
		assertStarted(GoldActivity.class, main);
		page.findViewById(R.id.integral_explain).performClick();
		assertStarted(IntegarexapleActivity.class, main);

		IntegerActivity activities = start(IntegerActivity.class);
		// Expects fixed page addresses, not ones built from box.host.
		assertEquals("http://203.0.113.1/box/scoreActivity/activity.html",
				shadowOf((WebView) activities.findViewById(R.id.web_inter)).getLastLoadedUrl());
		GoldActivity gold = start(GoldActivity.class);
		assertEquals("http://203.0.113.1/box/scoreActivity/requite.html",
				shadowOf((WebView) gold.findViewById(R.id.web_gold)).getLastLoadedUrl());
		IntegarexapleActivity explain = start(IntegarexapleActivity.class);
		// The explanation screen has no id for its title, so its text is searched for.
		assertNotNull(findText(explain.getWindow().getDecorView(), "抵扣说明"));
		explain.findViewById(R.id.exit).performClick();
		assertTrue(explain.isFinishing());
	}

	/**
	 * Depth-first search in child order; returns the first TextView whose whole text equals the
	 * given text, or null.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void myQrCodeShowsTheAuthCodeAsTextAndQrImage() throws Exception {
		login(PHONE);
		View page = openPage(LeftMenuFragment.LEFTMENU_INDEX_QRCODE).getView();
		// The label may not exist or may be empty until the auth code arrives, so both are
		// awaited.
		waitUntil("the auth code", () -> page.findViewById(R.id.myshouquan) != null
				&& ((TextView) page.findViewById(R.id.myshouquan)).getText().length() > 0);
		assertEquals("我的授权码：QB7K2M9X", ((TextView) page.findViewById(R.id.myshouquan)).getText().toString());
		assertEquals("QB7K2M9X", decode(page.findViewById(R.id.imageView_myqrcode)));

		ShowQrCodeActivity show = start(ShowQrCodeActivity.class);
		assertEquals("QB7K2M9X", ((TextView) show.findViewById(R.id.qr_anthcode)).getText().toString());
		ImageView image = show.findViewById(R.id.img_qr);
		// The larger QR image must still decode to the code.
		assertEquals("QB7K2M9X", decode(image));
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The test expects the launcher icon at the centre of the image, over the code.
		assertEquals("the launcher icon at the centre", 0xfff08c00, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
	}

	@Test
	public void theQrScreenWithoutACodeShowsAnError() {
		// resetApp cleared the auth code and no one logged in, so there is no code to show.
		ShowQrCodeActivity show = start(ShowQrCodeActivity.class);
		assertEquals("出错！", toast());
		// No QR image is set when there is no code.
		assertNull(((ImageView) show.findViewById(R.id.img_qr)).getDrawable());
	}
}

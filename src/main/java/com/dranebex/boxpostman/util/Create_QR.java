/*
 * Encodes text as a QR code with ZXing, copies the module matrix into an ARGB pixel array and
 * optionally scales an icon over the center.
 */
package com.dranebex.boxpostman.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class Create_QR {

	/** 二维码边长(像素) */
	private static final int QR_SIZE = 400;

	/**
	 * 将文本编码为二维码位图；icon不为空时缩小画在中间。纠错等级H，中间的图标不影响识别。
	 */
	public static Bitmap cretaeBitmap(String str, Bitmap icon) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A one-module quiet zone instead of the library's wider default leaves more of the 400 px
		// to the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major order: pixel (x, y) sits at y * width + x, the layout setPixels reads with a
		// stride of width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		if (icon != null) {
			// 图标占二维码边长的五分之一
			int half = width / 10;
			new Canvas(bitmap).drawBitmap(icon, null,
					new Rect(width / 2 - half, height / 2 - half, width / 2 + half, height / 2 + half), null);
		}
		return bitmap;
	}
}

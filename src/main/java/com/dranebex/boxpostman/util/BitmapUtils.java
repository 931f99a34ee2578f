package com.dranebex.boxpostman.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图加载工具类
 */
public class BitmapUtils {
	/**
	 * 加载位图
	 * @param bytes 位图的字节数组
	 * @return bm 位图
	 */
	public static Bitmap loadBitmap(byte[] bytes) {
		// 重新加载位图,尽量回收以前的图片
		System.gc();
		Bitmap bitmap = null;

		if (bytes != null) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}

		return bitmap;
	}
	/**
	 * 加载位图
	 * @param bytes 位图的字节数组
	 * @param width 目标宽度
	 * @param height 目标高度
	 * @return bm 位图
	 */
	public static Bitmap loadBitmap(byte[] bytes, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this first decode only fills outWidth and outHeight and
		// returns no pixels, so the real decode runs after it is cleared.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

		// 获取位图的压缩比
		int widthRatio = opts.outWidth / width;
		int heightRatio = opts.outHeight / height;
		// The larger ratio wins so both sides fit the target, e.g. 1000x600 into 200x200 gives
		// ratios 5 and 3, sample size 5. A source smaller than the target gives 0, which the
		// decoder treats as 1. A width or height of 0 throws ArithmeticException.
		opts.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;

		opts.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}
	/**
	 * 加载位图
	 * @param path 图片文件路径
	 * @return bm 位图
	 */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
	
	/**
	 * 加载位图
	 * @param bytes 位图的字节数组
	 * @param icon 图标,按其宽高缩放
	 * @return bm 位图
	 */
	public static Bitmap loadBitmap(byte[] bytes, Bitmap icon) {

		//获取加载后的位图
		Bitmap temp = loadBitmap(bytes);
		Bitmap bitmap = null;

		// Null or undecodable bytes end here, and icon is read only after a successful decode.
		if (temp == null) {
			bitmap = null;
		} else {
			//获取位图的宽和高
			int srcWidth = temp.getWidth();
			int srcHeight = temp.getHeight();
			
			//获取图标的宽和高
			int iconWidth = icon.getWidth();
			int iconHeight = icon.getHeight();
			
			
			//计算宽高缩放率
			float scaleWidth = ((float) iconWidth) / srcWidth;
			float scaleHeight = ((float) iconHeight) / srcHeight;
			
			
			//缩放图片动作
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			bitmap = Bitmap.createBitmap(temp, 0, 0, srcWidth, srcHeight,
					matrix, true);
		}
		
		return bitmap;
	}
	/**
	 * 保存图片
	 * @param bm 位图
	 * @param file 保存到的图片文件
	 * @throws IOException
	 */
	public static void save(Bitmap bm, File file) throws IOException {
		//保存原始地址
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		
		FileOutputStream fos = new FileOutputStream(file);
		
		//将图片压缩保存
		if (bm != null) {
			// JPEG at quality 80. A null bitmap still leaves the file created or truncated to
			// empty.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		}
		
		fos.close();
	}
	/**
	 * 加载图片的缩略图
	 * @param bmFinal 加载的图片
	 * @param bm 底图
	 * @return 缩放后的图片,加载的图片为null时返回底图
	 */
	public static Bitmap getThumbnailBitmap(Bitmap bmFinal, Bitmap bm) {
		// 重新加载位图,尽量回收以前的图片
		System.gc();

		// 根据底图缩放加载来的图片
		if (bmFinal != null) {
			// bm supplies only the target size. It is returned unchanged when bmFinal is null.
			int srcWidth = bmFinal.getWidth();
			int srcHeight = bmFinal.getHeight();
			int scaledWidth = bm.getWidth();
			int scaledHeight = bm.getHeight();
			float srcScaleWidth = (float) scaledWidth / srcWidth;
			float srcScaleHeight = (float) scaledHeight / srcHeight;
			Matrix srcMatrix = new Matrix();
			srcMatrix.postScale(srcScaleWidth, srcScaleHeight);
			bm = Bitmap.createBitmap(bmFinal, 0, 0, srcWidth, srcHeight,
					srcMatrix, true);
		}
		return bm;
	}
	/**
	 * 请求垃圾回收
	 */
	public static void clean() {
		System.gc();
	}
}

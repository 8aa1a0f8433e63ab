/*
 * Loads photos at reduced size and gives the folder they live in; getSmallBitmap reads the size
 * first, then decodes with the sampling step that calculateInSampleSize picks.
 */
package com.sydatec.pailida.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class PictureUtil {

	/**
	 * Decodes the picture scaled down to about 480x800, small enough to upload.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds only: no pixels are allocated; just outWidth and outHeight are filled in.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int heightRatio = Math.round((float) options.outHeight / reqHeight);
			int widthRatio = Math.round((float) options.outWidth / reqWidth);
			// The smaller ratio is taken: a 3000x4000 photo gives round(4000/800)=5 and
			// round(3000/480)=6, so 5, and an image already within 480x800 keeps 1.
			inSampleSize = Math.min(heightRatio, widthRatio);
		}
		return inSampleSize;
	}

	/**
	 * The pictures folder, where photos are taken and the small copies are written.
	 */
	public static File getAlbumDir() {
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return dir;
	}
}

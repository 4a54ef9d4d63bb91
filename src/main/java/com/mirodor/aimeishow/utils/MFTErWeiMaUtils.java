/*
 * Builds QR code bitmaps and reads QR codes from image files with ZXing. createImage encodes the
 * text as UTF-8 into a bit matrix and paints set modules opaque black and the others opaque white
 * on an ARGB_8888 bitmap. scanningImage first reads only the image bounds, decodes a sub-sampled
 * bitmap, and copies out its pixels before recycling it. It then runs QRCodeReader with UTF-8 and
 * try-harder hints. Each failure in reading or decoding returns null.
 */
package com.mirodor.aimeishow.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码工具: 生成二维码图片, 识别图片中的二维码
 */
public final class MFTErWeiMaUtils {

	/** 识别前图片的最长边不超过此值 */
	private static final int MAX_SCAN_SIDE = 1024;

	private MFTErWeiMaUtils() {
	}

	/**
	 * 把text编码成width x height的二维码图片, text为空或编码失败时返回null
	 */
	public static Bitmap createImage(String text, int width, int height) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// The UTF-8 hint makes non-ASCII text, such as Chinese, go into the code as UTF-8 bytes.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The matrix can be larger than requested when the code needs more modules, so its own
		// size is used for the bitmap.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: in a 3-wide matrix, x=1 and y=2 land at 2*3+1 = 7.
				pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 识别图片文件中的二维码, 返回其文本; 读不出图片或没有二维码时返回null
	 */
	public static String scanningImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A bounds-only decode returns no bitmap, and a missing or undecodable file leaves the
		// sizes non-positive.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Large photos are read sub-sampled, so the pixel array stays small.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SCAN_SIDE);
		options.inJustDecodeBounds = false;
		// For a 4000x3000 photo the sample size is 4000/1024 = 3, which the decoder rounds down to
		// a power of two, 2, giving about 2000x1500.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The pixels are copied out first, so the bitmap's memory can be freed before the slower
		// decoding.
		bitmap.recycle();

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (Exception e) {
			// NotFoundException, ChecksumException or FormatException: no readable code.
			return null;
		}
	}
}

/*
 * libHairManager: the native half of com.mirodor.aimeishow.views.MainActivity.
 * Bitmaps are read and written through their Java methods (getWidth, getHeight, getPixels,
 * setPixels), so the same code runs on a device and on host (Robolectric) Bitmaps.
 * Pixels are unpremultiplied ARGB ints, as getPixels returns them.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define A(c) (((c) >> 24) & 0xff)
#define R(c) (((c) >> 16) & 0xff)
#define G(c) (((c) >> 8) & 0xff)
#define B(c) ((c) & 0xff)
#define ARGB(a, r, g, b) ((jint) (((unsigned) (a) << 24) | ((r) << 16) | ((g) << 8) | (b)))

static int clamp255(double v) {
	return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5);
}

static int imin(int a, int b) {
	return a < b ? a : b;
}

/* Size of a bitmap; 0 with a pending Java exception when bmp is null or a call throws. */
static int bmSize(JNIEnv *env, jobject bmp, int *w, int *h) {
	jclass cls;
	jmethodID gw, gh;
	if (bmp == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "bitmap is null");
		return 0;
	}
	cls = (*env)->GetObjectClass(env, bmp);
	gw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	gh = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	*w = (*env)->CallIntMethod(env, bmp, gw);
	if (!(*env)->ExceptionCheck(env)) {
		*h = (*env)->CallIntMethod(env, bmp, gh);
	}
	return !(*env)->ExceptionCheck(env);
}

/* Calls Bitmap.getPixels or setPixels for the w x h rectangle at (x, y), rows stride apart in px. */
static int bmPixels(JNIEnv *env, jobject bmp, const char *name, jint *px, int stride, int x, int y, int w, int h) {
	jint len = stride * (h - 1) + w;
	jintArray arr = (*env)->NewIntArray(env, len);
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), name, "([IIIIIII)V");
	if (arr == NULL) {
		return 0;
	}
	if (name[0] == 's') {
		(*env)->SetIntArrayRegion(env, arr, 0, len, px);
	}
	(*env)->CallVoidMethod(env, bmp, mid, arr, 0, stride, x, y, w, h);
	if (name[0] == 'g' && !(*env)->ExceptionCheck(env)) {
		(*env)->GetIntArrayRegion(env, arr, 0, len, px);
	}
	(*env)->DeleteLocalRef(env, arr);
	return !(*env)->ExceptionCheck(env);
}

/* All pixels of a bitmap in a new buffer (free it), or NULL with a pending Java exception. */
static jint *bmRead(JNIEnv *env, jobject bmp, int *w, int *h) {
	jint *px;
	if (!bmSize(env, bmp, w, h) || *w <= 0 || *h <= 0) {
		return NULL;
	}
	px = malloc(sizeof(jint) * (size_t) *w * *h);
	if (px != NULL && !bmPixels(env, bmp, "getPixels", px, *w, 0, 0, *w, *h)) {
		free(px);
		px = NULL;
	}
	return px;
}

static double hue2rgb(double p, double q, double t) {
	if (t < 0) t += 1;
	if (t > 1) t -= 1;
	if (t < 1.0 / 6) return p + (q - p) * 6 * t;
	if (t < 0.5) return q;
	if (t < 2.0 / 3) return p + (q - p) * (2.0 / 3 - t) * 6;
	return p;
}

/*
 * Colorize (as the Hue/Saturation "colorize" of photo editors): the pixel keeps its alpha and
 * its lightness (luma), shifted by l in -100..100 (negative darkens toward black, positive
 * lightens toward white), and takes hue h in degrees and saturation s in 0..100.
 */
static jint colorize(jint c, double h, double s, double l) {
	double L = (0.299 * R(c) + 0.587 * G(c) + 0.114 * B(c)) / 255.0, q, p;
	l = l < -100 ? -100 : l > 100 ? 100 : l;
	L = l < 0 ? L * (1 + l / 100) : L + (1 - L) * l / 100;
	s = s < 0 ? 0 : s > 100 ? 1 : s / 100;
	h = h / 360 - (long long) (h / 360);
	if (h < 0) h += 1;
	q = L < 0.5 ? L * (1 + s) : L + s - L * s;
	p = 2 * L - q;
	return ARGB(A(c), clamp255(255 * hue2rgb(p, q, h + 1.0 / 3)), clamp255(255 * hue2rgb(p, q, h)),
			clamp255(255 * hue2rgb(p, q, h - 1.0 / 3)));
}

/* Normal blend: top over bottom (source-over on unpremultiplied colours). */
static jint over(jint t, jint b) {
	int ta = A(t), ba = A(b), oa = ta + ba * (255 - ta) / 255;
	if (oa == 0) {
		return 0;
	}
#define MIX(ch) clamp255((ch(t) * ta + ch(b) * ba * (255 - ta) / 255.0) / oa)
	return ARGB(oa, MIX(R), MIX(G), MIX(B));
#undef MIX
}

/* 提亮: each channel is screened with itself, c' = 255 - (255 - c)^2 / 255, so dark hair lifts most. */
JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_lighten(JNIEnv *env, jclass cls, jobject output) {
	int w, h, i;
	jint *px = bmRead(env, output, &w, &h);
	if (px == NULL) {
		return;
	}
	for (i = 0; i < w * h; i++) {
		jint c = px[i];
#define SCR(ch) (255 - (255 - ch(c)) * (255 - ch(c)) / 255)
		px[i] = ARGB(A(c), SCR(R), SCR(G), SCR(B));
#undef SCR
	}
	bmPixels(env, output, "setPixels", px, w, 0, 0, w, h);
	free(px);
}

/* 染色: writes head, colorized to (h, s, l), into backgroud; both may be the same bitmap. */
JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_toColor(JNIEnv *env, jclass cls, jobject head,
		jobject backgroud, jdouble h, jdouble s, jdouble l) {
	int w, hh, ow, oh, x, y;
	jint *px = bmRead(env, head, &w, &hh);
	if (px == NULL) {
		return;
	}
	if (bmSize(env, backgroud, &ow, &oh) && ow > 0 && oh > 0) {
		ow = imin(w, ow);
		oh = imin(hh, oh);
		for (y = 0; y < oh; y++) {
			for (x = 0; x < ow; x++) {
				px[y * w + x] = colorize(px[y * w + x], h, s, l);
			}
		}
		bmPixels(env, backgroud, "setPixels", px, w, 0, 0, ow, oh);
	}
	free(px);
}

/* 正常混合: out = a drawn over b. out may be a or b. */
JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_toNormalBlend(JNIEnv *env, jclass cls, jobject a,
		jobject b, jobject output) {
	int aw, ah, bw, bh, ow, oh, x, y;
	jint *pa = bmRead(env, a, &aw, &ah), *pb = pa == NULL ? NULL : bmRead(env, b, &bw, &bh);
	if (pb != NULL && bmSize(env, output, &ow, &oh) && ow > 0 && oh > 0) {
		ow = imin(ow, imin(aw, bw));
		oh = imin(oh, imin(ah, bh));
		for (y = 0; y < oh; y++) {
			for (x = 0; x < ow; x++) {
				pa[y * aw + x] = over(pa[y * aw + x], pb[y * bw + x]);
			}
		}
		bmPixels(env, output, "setPixels", pa, aw, 0, 0, ow, oh);
	}
	free(pa);
	free(pb);
}

/*
 * 带模特染色: the hair layer source is laid over the model photo (mask) and that composite is
 * colorized, so semi-transparent hair edges take the model's light and shade; out keeps the
 * source's alpha, so it still covers only the hair.
 */
JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_toColorWithMode(JNIEnv *env, jclass cls,
		jobject mask, jobject source, jobject out, jdouble h, jdouble s, jdouble l) {
	int mw, mh, sw, sh, ow, oh, x, y;
	jint *pm = bmRead(env, mask, &mw, &mh), *ps = pm == NULL ? NULL : bmRead(env, source, &sw, &sh);
	if (ps != NULL && bmSize(env, out, &ow, &oh) && ow > 0 && oh > 0) {
		ow = imin(ow, imin(mw, sw));
		oh = imin(oh, imin(mh, sh));
		for (y = 0; y < oh; y++) {
			for (x = 0; x < ow; x++) {
				jint c = ps[y * sw + x];
				jint d = colorize(over(c, pm[y * mw + x]), h, s, l);
				ps[y * sw + x] = (d & 0x00ffffff) | (c & 0xff000000);
			}
		}
		bmPixels(env, out, "setPixels", ps, sw, 0, 0, ow, oh);
	}
	free(pm);
	free(ps);
}

/*
 * 头发变形 (liquify / forward warp). DeformInit takes a copy of the hair bitmap, DeformSet sets
 * the brush, DeformButtonDown starts a stroke, each DeformMouseMove drags the pixels under the
 * brush along the finger's step and writes the changed square back, DeformDispose frees the copy.
 */
static jint *dfPx;
static int dfW, dfH, dfRadius;
static double dfStrength;

JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_DeformDispose(JNIEnv *env, jclass cls) {
	free(dfPx);
	dfPx = NULL;
	dfW = dfH = 0;
}

JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_DeformInit(JNIEnv *env, jclass cls, jobject b) {
	free(dfPx);
	dfPx = bmRead(env, b, &dfW, &dfH);
	if (dfPx == NULL) {
		dfW = dfH = 0;
	}
}

/* (模式，范围，大小): mode (0, the only one, brush warp), brush radius in pixels, strength 0..1 at its centre. */
JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_DeformSet(JNIEnv *env, jclass cls, jint x, jint y,
		jdouble f) {
	dfRadius = y;
	dfStrength = f;
}

/* A stroke starts from what the bitmap shows now. */
JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_DeformButtonDown(JNIEnv *env, jclass cls,
		jobject b, jint x, jint y) {
	int w, h;
	if (dfPx != NULL && bmSize(env, b, &w, &h) && w == dfW && h == dfH) {
		bmPixels(env, b, "getPixels", dfPx, dfW, 0, 0, dfW, dfH);
	}
}

/* Bilinear sample of the copy at (fx, fy), edges clamped, interpolated on premultiplied colour. */
static jint sample(double fx, double fy) {
	int x0, y0, i, k;
	double ax, ay, acc[4] = { 0, 0, 0, 0 };
	fx = fx < 0 ? 0 : fx > dfW - 1 ? dfW - 1 : fx;
	fy = fy < 0 ? 0 : fy > dfH - 1 ? dfH - 1 : fy;
	x0 = imin((int) fx, dfW - 2 < 0 ? 0 : dfW - 2);
	y0 = imin((int) fy, dfH - 2 < 0 ? 0 : dfH - 2);
	ax = fx - x0;
	ay = fy - y0;
	for (k = 0; k < 4; k++) {
		int x = imin(x0 + (k & 1), dfW - 1), y = imin(y0 + (k >> 1), dfH - 1);
		jint c = dfPx[y * dfW + x];
		double wt = ((k & 1) ? ax : 1 - ax) * ((k >> 1) ? ay : 1 - ay) * A(c);
		acc[0] += wt;
		for (i = 1; i < 4; i++) {
			acc[i] += wt * ((c >> (24 - 8 * i)) & 0xff);
		}
	}
	if (acc[0] <= 0) {
		return 0;
	}
	return ARGB(clamp255(acc[0]), clamp255(acc[1] / acc[0]), clamp255(acc[2] / acc[0]), clamp255(acc[3] / acc[0]));
}

/*
 * The caller passes the finger's current point as (sx, sy) and its previous one as (x, y). Each
 * pixel p within the radius of the current point takes the colour found at p - d * weight, where d
 * is the step and weight = strength * (1 - r^2 / radius^2)^2, so the hair follows the finger.
 */
JNIEXPORT void JNICALL Java_com_mirodor_aimeishow_views_MainActivity_DeformMouseMove(JNIEnv *env, jclass cls,
		jobject b, jint sx, jint sy, jint x, jint y) {
	int x0 = sx - dfRadius, y0 = sy - dfRadius, x1 = sx + dfRadius, y1 = sy + dfRadius, bw, bh, i, j;
	double dx = sx - x, dy = sy - y, r2 = (double) dfRadius * dfRadius;
	jint *box;
	if (dfPx == NULL || dfRadius <= 0 || (dx == 0 && dy == 0)) {
		return;
	}
	x0 = x0 < 0 ? 0 : x0;
	y0 = y0 < 0 ? 0 : y0;
	x1 = imin(x1, dfW - 1);
	y1 = imin(y1, dfH - 1);
	if (x0 > x1 || y0 > y1) {
		return;
	}
	bw = x1 - x0 + 1;
	bh = y1 - y0 + 1;
	box = malloc(sizeof(jint) * (size_t) bw * bh);
	if (box == NULL) {
		return;
	}
	for (j = 0; j < bh; j++) {
		for (i = 0; i < bw; i++) {
			double px = x0 + i - sx, py = y0 + j - sy, d2 = px * px + py * py, wt;
			if (d2 >= r2) {
				box[j * bw + i] = dfPx[(y0 + j) * dfW + x0 + i];
				continue;
			}
			wt = 1 - d2 / r2;
			wt = dfStrength * wt * wt;
			box[j * bw + i] = sample(x0 + i - dx * wt, y0 + j - dy * wt);
		}
	}
	for (j = 0; j < bh; j++) {
		memcpy(dfPx + (y0 + j) * dfW + x0, box + j * bw, sizeof(jint) * bw);
	}
	bmPixels(env, b, "setPixels", box, bw, x0, y0, bw, bh);
	free(box);
}

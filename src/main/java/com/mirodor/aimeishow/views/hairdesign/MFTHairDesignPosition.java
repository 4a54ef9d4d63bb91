/*
 * Screen where the user lines up a photo of a person with a fixed model outline before the hair
 * design step. After a 500 ms delay it uploads the photo, reads two points from the JSON reply,
 * and builds a scale-and-translate matrix for the touch image view. The rotate, zoom and move
 * buttons then let the user adjust that matrix by hand. On finishing, the view's current matrix is
 * stored in the shared MFTHairDesignInfo singleton and the activity returns RST_PEOPLE_OK.
 */
package com.mirodor.aimeishow.views.hairdesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTHairDesignInfo;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTTouchImageView2;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKUploadLinstener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTHairDesignPosition extends MFTBaseActivity implements
		View.OnClickListener {
	/**
	 * Stores the photo path under the key that applyParams reads back; call it on the Intent
	 * before starting this activity, since applyParams reads the extras directly and needs them
	 * present.
	 */
	public static void initParams(Intent intent, String path) {
		intent.putExtra("photoPath", path);
	}

	private String mPhotoPath;
	private MFTTouchImageView2 imgPerson;
	private ImageView mIvCover;
	private Button mBtnCover;
	/**
	 * True while the mask overlay is shown; onClick toggles it together with the button text.
	 */
	private boolean isCover = true;

	private ViewGroup loTune;

	/**
	 * Horizontal bound for the auto-fit offset, taken from the width of a drawable resource rather
	 * than from the display.
	 */
	private int widthScreen;
	/**
	 * Vertical bound: screen height minus the top bar height.
	 */
	private int heightScreen;

	/**
	 * The two points read from the upload reply, in photo pixels; the upload callback fills them
	 * in.
	 */
	private Point[] peopPoints = new Point[2];

	private Handler mPositionHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_hdesign_position_1, 0);
		setTitleString("人脸识别定位");
		showRightButton(R.drawable.sel_hairbtn_right, "完成", this);
		// Must run before setPersion below, which needs mPhotoPath.
		applyParams();

		imgPerson = (MFTTouchImageView2) findViewById(R.id.imgPerson);
		mIvCover = (ImageView) findViewById(R.id.imgMaskSolid);
		mBtnCover = (Button) findViewById(R.id.btn_cover);
		loTune = (ViewGroup) findViewById(R.id.loTune);

		mBtnCover.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btnTune).setOnClickListener(this);
		findViewById(R.id.btnRot_clock).setOnTouchListener(onTouch_control);
		findViewById(R.id.btnRot_reclock).setOnTouchListener(onTouch_control);
		findViewById(R.id.btnBig).setOnTouchListener(onTouch_control);
		findViewById(R.id.btnSmall).setOnTouchListener(onTouch_control);
		findViewById(R.id.btnDir_left).setOnTouchListener(onTouch_control);
		findViewById(R.id.btnDir_up).setOnTouchListener(onTouch_control);
		findViewById(R.id.btnDir_down).setOnTouchListener(onTouch_control);
		findViewById(R.id.btnDir_right).setOnTouchListener(onTouch_control);

		// The singleton loads the person bitmap from the path, and the view shows that same
		// bitmap, so its size matches the one used in the later bounds check.
		MFTHairDesignInfo.getThis().setImagePatnType(MFTHairDesignInfo.SRC_MODEL_ALBUM);
		MFTHairDesignInfo.getThis().setPersion(mPhotoPath);
		Bitmap bm = MFTHairDesignInfo.getThis().getBmPerson();
		imgPerson.setImageBitmap(bm);
		
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.hairdesign_mode1);
		widthScreen = bitmap.getWidth();
		// Only the width is needed, so the decoded bitmap is recycled at once.
		bitmap.recycle();
		heightScreen = MFTUtil.getScreenH() - this.getResources().getDimensionPixelSize(R.dimen.topbar_height);
		
		// Any message on this handler runs initPosition, so the empty message sent 500 ms later
		// starts the automatic positioning.
		mPositionHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				initPosition();
			}
		};
		mPositionHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed message so initPosition cannot start after the activity is
		// gone.
		mPositionHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initPosition() {
		// Fresh Point objects are created on each run because the callback writes into their
		// fields.
		peopPoints[0] = new Point();
		peopPoints[1] = new Point();
		MFTUIHelper.showProDialog(MFTHairDesignPosition.this, "正在定位...");
		MFTNetSend.UploadHairDesign(new JKUploadLinstener() {

			@Override
			public void ReciveStatus(int nCode) {
				// Codes 0, -4 and -5 are left alone, so for them only ReciveOK closes the progress
				// dialog; any other code shows the manual-positioning toast and closes the dialog
				// here.
				if (nCode != 0 && nCode != -4 && nCode != -5) {
					MFTUIHelper.showToast("定位失败，请手动定位！");
					MFTUIHelper.dismissProDialog();
				}
			}

			@Override
			public void ReciveProgress(int nCurrentSize, int nTotalSize) {

			}

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				String strResult = MFTNetResult.UploadHairDesign(tBody);

				// Only an empty result string from MFTNetResult leads to parsing; the body is then
				// read as a JSON array, of which only the objects at indices 31 and 36 are used,
				// and a shorter array throws into the catch.
				if (strResult.equals("")) {
					try {
						JSONArray jaPoints = new JSONArray(tBody);
						JSONObject joPoint = jaPoints.getJSONObject(31);
						peopPoints[0].x = joPoint.getInt("x");
						peopPoints[0].y = joPoint.getInt("y");
						joPoint = jaPoints.getJSONObject(36);
						peopPoints[1].x = joPoint.getInt("x");
						peopPoints[1].y = joPoint.getInt("y");

						// Straight-line distance between the two points, e.g. (100, 200) and (160,
						// 280) give sqrt(3600 + 6400) = 100.
						float dis2Points = (float) Math.sqrt((float) (peopPoints[1].x - peopPoints[0].x)
								* (peopPoints[1].x - peopPoints[0].x)
								+ (float) (peopPoints[1].y - peopPoints[0].y)
								* (peopPoints[1].y - peopPoints[0].y));
						float modelDis2Eye = MFTHairDesignInfo.dis2Eyes_outline;
						float modelEyePositionX = MFTHairDesignInfo.disLeft_outline;
						float modelEyePositionY = MFTHairDesignInfo.disTop_outline;

						// The scale makes the photo distance equal dis2Eyes_outline, and the
						// translation moves the first scaled point onto (disLeft_outline,
						// disTop_outline); with a model distance of 120 and the 100 above, scale =
						// 1.2 and distanceX = disLeft_outline - 120.
						float scale = modelDis2Eye / dis2Points;
						float distanceX = modelEyePositionX - scale * peopPoints[0].x;
						float distanceY = modelEyePositionY - scale * peopPoints[0].y;
						
						int selfWidth = MFTHairDesignInfo.getThis().getBmPerson().getWidth();
						int selfHeight = MFTHairDesignInfo.getThis().getBmPerson().getHeight();
						
						
						// Rejects offsets that would push the photo's top-left corner past the
						// right or bottom bound, or that shift it left or up by more than the
						// unscaled bitmap size; the dialog is closed here because the return skips
						// the final dismiss.
						if ((distanceX > 0  && distanceX >= widthScreen)
								|| (distanceX < 0 && distanceX < -selfWidth) ||
								(distanceY > 0  && distanceY > heightScreen)
								|| (distanceY < 0 && distanceY < -selfHeight)) {
							MFTUIHelper.showToast("定位失败，请手动定位！");
							MFTUIHelper.dismissProDialog();
							return;
						}

						// postScale followed by postTranslate applies the scale first, so the
						// offsets are in view pixels, not photo pixels.
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						matrix.postTranslate(distanceX,	distanceY);

						imgPerson.setPeopMatrix(matrix);
					} catch (Exception e) {
						e.printStackTrace();
						MFTUIHelper.showToast("定位失败，请手动定位！");
					}
				} else {
					MFTUIHelper.showToast("定位失败，请手动定位！");
				}

				MFTUIHelper.dismissProDialog();
			}
		}, mPhotoPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reverses the interruptTouchEvent(true) made on the finish path, so touch works again if
		// this screen is shown anew.
		interruptTouchEvent(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cover:
			if (isCover) {
				mBtnCover.setText("显示背景");
				mIvCover.setVisibility(View.GONE);
				isCover = false;
			} else {
				mBtnCover.setText("去背景");
				mIvCover.setVisibility(View.VISIBLE);
				isCover = true;
			}
			break;
		case R.id.btn_next:
		case R.id.btnRight:
			interruptTouchEvent(true);
			System.out.println("dsfffffsdfsdfsdfsdfsdfsfd");
			// A fast repeat click returns before the matrix is saved or the activity finishes.
			if (MFTUtil.isFastDoubleClick(0))
				return;
			// Saves whatever matrix the view holds now, auto-fitted or hand-adjusted, for the
			// later screens.
			MFTHairDesignInfo.getThis().setPeopMatrix(imgPerson.getImageMatrix());

			setResult(RST_PEOPLE_OK);
			finish();
			break;
		case R.id.btnTune:
			// Shows or hides the panel of fine-tune buttons.
			loTune.setVisibility(loTune.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void applyParams() {
		mPhotoPath = getIntent().getExtras().getString("photoPath");
	}

	View.OnTouchListener onTouch_control = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Each touch event the button receives, whether down, move or up, applies one step;
			// returning false lets the button keep its own touch handling.
			switch (v.getId()) {
			case R.id.btnRot_clock:
				imgPerson.rotate(1);
				break;

			case R.id.btnRot_reclock:
				imgPerson.rotate(-1);
				break;

			case R.id.btnBig:
				// Zoom changes by 1% per event, up or down.
				imgPerson.zoom(1.01f);
				break;

			case R.id.btnSmall:
				imgPerson.zoom(0.99f);
				break;

			case R.id.btnDir_up:
				imgPerson.move(0, -1);
				break;

			case R.id.btnDir_left:
				imgPerson.move(-1, 0);
				break;

			case R.id.btnDir_down:
				imgPerson.move(0, 1);
				break;

			case R.id.btnDir_right:
				imgPerson.move(1, 0);
				break;
			}
			return false;
		}
	};

	/**
	 * Result code 0x0b (11) sent to the calling activity when positioning is confirmed.
	 */
	public static final int RST_PEOPLE_OK = 0x0b;
}

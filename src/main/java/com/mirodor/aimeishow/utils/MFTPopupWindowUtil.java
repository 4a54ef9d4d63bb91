/*
 * Shows a small popup offering gallery or camera, launches the matching pick or capture activity
 * from either a fragment or a JKBaseActivity, and turns the returned result into an image file
 * path. The init methods build and keep the PopupWindow and, for the stock camera, insert an empty
 * MediaStore row that the camera writes into. The host must then forward its results to
 * onActivityResult (fragment) or onActivityResultForActivity (activity). Those handlers resolve
 * the image path, pass it to the IPopup callback and, when built with an IPopupCutBitmap, start a
 * crop into a temp file and signal Working when the crop returns; getImagePath then reports the
 * cropped file.
 */
package com.mirodor.aimeishow.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.aimeishow.views.hairdesign.util.MFTTakePictureActivity;
import com.mirodor.mfthd.R;
import com.dalbeto.activity.JKBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class MFTPopupWindowUtil {
	/**
	 * Codes are offset from 10, giving gallery 11, camera 12, crop 13 and custom camera 14; hosts
	 * route their results by comparing against these values, while the crop code stays private
	 * because only this class starts a crop.
	 */
	private static final int REQ_BASE = 10;
	public static final int REQ_FROM_GALLERY = REQ_BASE + 1;
	public static final int REQ_FROM_CAM = REQ_BASE + 2;
	private static final int REQ_FROM_CUT = REQ_BASE + 3;
	public static final int REQ_FROM_CUSTOM_CAM = REQ_BASE + 4;

	/**
	 * Set when a stock camera row is clicked and read back in the camera result case, so the same
	 * instance must receive the result that its popup started.
	 */
	private Uri photoUri;
	private Fragment fragment;
	/**
	 * Crop output size, cast to int as the x and y arguments of cropImageByUri_a; only the
	 * cutIMGsize constructors set it.
	 */
	private PointF mPoint;
	/**
	 * Crop destination, recreated for each gallery or camera result; getImagePath prefers it over
	 * the raw path when the file exists.
	 */
	private File tempFile1;
	private PopupWindow mPopupWindow;
	private IPopup ipopup;
	private String imgToSend;
	/**
	 * True only for the IPopupCutBitmap constructors and gates the crop step in both result
	 * handlers.
	 */
	private boolean isCutBitmap;
	private IPopupCutBitmap CutBitmap;
	private JKBaseActivity activity;
	
	/**
	 * Fragment host with cropping: results are cropped to cutIMGsize and CutBitmap is signalled
	 * after the crop, while ipopup stays null.
	 */
	public MFTPopupWindowUtil(Fragment fragment, PointF cutIMGsize,
			IPopupCutBitmap cutBitmap) {
		super();
		this.fragment = fragment;
		this.mPoint = cutIMGsize;
		isCutBitmap = true;
		CutBitmap = cutBitmap;
	}

	/**
	 * Activity host with no size or callbacks; results are still stored and readable through
	 * getImagePath.
	 */
	public MFTPopupWindowUtil(JKBaseActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Fragment host without cropping: the chosen path goes straight to ipopup.
	 */
	public MFTPopupWindowUtil(Fragment fragment, PointF cutIMGsize, IPopup ipopup) {
		super();
		this.fragment = fragment;
		this.mPoint = cutIMGsize;
		this.ipopup = ipopup;
	}
	
	/**
	 * Activity host with cropping, the activity counterpart of the first constructor.
	 */
	public MFTPopupWindowUtil(JKBaseActivity activity, PointF cutIMGsize,
			IPopupCutBitmap cutBitmap) {
		super();
		this.activity = activity;
		this.mPoint = cutIMGsize;
		isCutBitmap = true;
		CutBitmap = cutBitmap;
	}

	public MFTPopupWindowUtil(JKBaseActivity activity,
			PointF cutIMGsize, IPopup ipopup) {
		super();
		this.activity = activity;
		this.mPoint = cutIMGsize;
		this.ipopup = ipopup;
	}


	/**
	 * Two-row popup sized 200 by 100 scaled by the dpi factor; each row launches through the
	 * fragment so the result lands in the fragment, and each click dismisses the popup.
	 */
	public PopupWindow initPopupWindowForFragment() {
		View contentView = LayoutInflater.from(fragment.getActivity()).inflate(
				R.layout.custom_popup, null);
		TextView tuku = (TextView) contentView.findViewById(R.id.tukuPopup);
		TextView shiping = (TextView) contentView.findViewById(R.id.shipingPopup);

		mPopupWindow = new PopupWindow(contentView,
				(int) (200 * MFTUtil.getDpiScale()),
				(int) (100 * MFTUtil.getDpiScale()));
		mPopupWindow.setFocusable(true);
		// Giving the window a background together with outside-touchable lets a tap outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		tuku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				fragment.startActivityForResult(intent, REQ_FROM_GALLERY);
				mPopupWindow.dismiss();
			}
		});
		shiping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// Inserting empty ContentValues creates a new image row, and EXTRA_OUTPUT tells
				// the camera to write the full picture there; photoUri keeps that row for the
				// result handler.
				photoUri = fragment.getActivity().getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new ContentValues());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				fragment.startActivityForResult(intent, REQ_FROM_CAM);
				mPopupWindow.dismiss();
			}
		});

		return mPopupWindow;
	}

	/**
	 * Rows are 50 units tall, so two rows give 100 and a listener adds a third for 150, all scaled
	 * by the dpi factor; here the gallery and camera clicks leave the popup open and only the
	 * extra row dismisses it.
	 */
	public PopupWindow initPopupWindowForFragment(final View.OnClickListener listener) {
		View contentView = LayoutInflater.from(fragment.getActivity()).inflate(
				R.layout.custom_popup, null);
		TextView tuku = (TextView) contentView.findViewById(R.id.tukuPopup);
		TextView shiping = (TextView) contentView
				.findViewById(R.id.shipingPopup);
		int height = 2;
		if(listener != null)
		{
			height++;
		}

		mPopupWindow = new PopupWindow(contentView,
				(int) (200 * MFTUtil.getDpiScale()),
				(int) (50*height * MFTUtil.getDpiScale()));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		tuku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				fragment.startActivityForResult(intent, REQ_FROM_GALLERY);
			}
		});
		shiping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				photoUri = fragment.getActivity().getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new ContentValues());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				fragment.startActivityForResult(intent, REQ_FROM_CAM);
			}
		});
		if(listener != null)
		{
			// The extra row and its separator are made visible only when a listener is supplied,
			// matching the third row counted in the height.
			TextView model = (TextView) contentView
					.findViewById(R.id.modelPopup);
			model.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.view).setVisibility(View.VISIBLE);
			model.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					mPopupWindow.dismiss();
				}
			});
			
		}

		return mPopupWindow;
	}

	/**
	 * Activity variant where isCustomTakePicture swaps the stock camera for MFTTakePictureActivity
	 * under REQ_FROM_CUSTOM_CAM; that branch sets no photoUri because the path comes back in the
	 * result's imgPath extra.
	 */
	public PopupWindow initPopupWindow(final View.OnClickListener listener, final boolean isCustomTakePicture) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.custom_popup, null);
		TextView tuku = (TextView) contentView.findViewById(R.id.tukuPopup);
		TextView shiping = (TextView) contentView.findViewById(R.id.shipingPopup);
		int height = 2;
		if(listener != null)
		{
			height++;
		}

		mPopupWindow = new PopupWindow(contentView,
				(int) (200 * MFTUtil.getDpiScale()),
				(int) (50*height * MFTUtil.getDpiScale()));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		tuku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				
				activity.StartActivityForResult(intent, REQ_FROM_GALLERY);
				mPopupWindow.dismiss();
			}
		});
		shiping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 自定义相机
				if (isCustomTakePicture) {
					Intent intent = new Intent(activity,MFTTakePictureActivity.class);
					activity.StartActivityForResult(intent, REQ_FROM_CUSTOM_CAM);
					mPopupWindow.dismiss();
				}else {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					photoUri = activity.getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new ContentValues());
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					activity.StartActivityForResult(intent, REQ_FROM_CAM);
					mPopupWindow.dismiss();
				}
			}
		});
		if(listener != null)
		{
			TextView model = (TextView) contentView
					.findViewById(R.id.modelPopup);
			model.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.view).setVisibility(View.VISIBLE);
			model.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					mPopupWindow.dismiss();
				}
			});
			
		}

		return mPopupWindow;
	}

	/**
	 * Reuses the popu_billservice layout, relabelling its two rows as gallery and camera, in a 120
	 * by 80 window scaled by the dpi factor.
	 */
	public PopupWindow initPopupWindow() {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popu_billservice, null);
		TextView tuku = (TextView) contentView.findViewById(R.id.toProduct);
		tuku.setText("打开图库");
		TextView shiping = (TextView) contentView.findViewById(R.id.toService);
		shiping.setText("视频拍照");

		mPopupWindow = new PopupWindow(contentView,(int) (120 * MFTUtil.getDpiScale()),(int) (80 * MFTUtil.getDpiScale()));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		tuku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				activity.StartActivityForResult(intent, REQ_FROM_GALLERY);
				mPopupWindow.dismiss();
			}
		});
		shiping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				photoUri = activity.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new ContentValues());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				activity.StartActivityForResult(intent, REQ_FROM_CAM);
				mPopupWindow.dismiss();
			}
		});

		return mPopupWindow;
	}

	/**
	 * Null until a stock camera row has been clicked.
	 */
	public Uri getPhotoURl() {
		return photoUri;
	}

	/**
	 * Fragment result handler; any result other than RESULT_OK, such as a cancelled pick, is
	 * ignored and leaves the popup as it is.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case REQ_FROM_GALLERY:// gallery
				tempFile1 = MFTUtil.getTmpFile("jpg");
				uri = data.getData();
				// The DATA column gives the file path; a null cursor or a missing column ends in
				// the catch, which falls back to the Uri's own path.
				Cursor c = fragment.getActivity().getContentResolver()
						.query(uri, null, null, null, null);
				try {

					c.moveToFirst();
					imgToSend = c.getString(c
							.getColumnIndex(MediaStore. Images.Media.DATA));
				} catch (Exception e) {
					e.printStackTrace();
					imgToSend = uri.getPath();
				}

				if (c != null)
					c.close();
				// With inJustDecodeBounds only the header is read, and outWidth and outHeight stay
				// at -1 when the file cannot be decoded, so this checks the path is an image
				// without loading its pixels.
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;// 只取得大小
				BitmapFactory.decodeFile(imgToSend, op);
				if (op.outWidth != -1 && op.outHeight != -1) {
					File file = new File(imgToSend);
					if (ipopup != null) {
						ipopup.getString(imgToSend);
						mPopupWindow.dismiss();
					}
					// Crops the picked file into tempFile1; the crop reports back under
					// REQ_FROM_CUT, which triggers Working.
					if (isCutBitmap) {
						MFTUtil.cropImageByUri_a(fragment, Uri.fromFile(file),
								Uri.fromFile(tempFile1), (int)mPoint.x,
								(int)mPoint.y, REQ_FROM_CUT);
					}
					mPopupWindow.dismiss();
				}else {
					MFTUIHelper.showToast("请选择正确的图片");
					mPopupWindow.dismiss();
				}
				break;
			case REQ_FROM_CAM:// camera
				tempFile1 = MFTUtil.getTmpFile("jpg");
				ContentResolver cr = fragment.getActivity()
						.getContentResolver();

				// The path is read from the row photoUri points to; with a null cursor neither the
				// callback nor the crop runs and the popup is not dismissed here.
				Cursor cursor = cr.query(photoUri, null, null, null, null);

				if (cursor != null) {
					cursor.moveToFirst();
					imgToSend = cursor.getString(1);
					cursor.close();
					File file1 = new File(imgToSend);

					if (ipopup != null) {
						ipopup.getString(imgToSend);
						mPopupWindow.dismiss();
					}
					if (isCutBitmap) {
						MFTUtil.cropImageByUri_a(fragment, Uri.fromFile(file1),
								Uri.fromFile(tempFile1), (int)mPoint.x,
								(int)mPoint.y, REQ_FROM_CUT);
					}
				}
				break;
			// The crop has written into tempFile1, and Working carries no data, so the receiver
			// fetches the result through getImagePath.
			case REQ_FROM_CUT:
				if (CutBitmap != null) {
					CutBitmap.Working();
				}
				mPopupWindow.dismiss();
				break;
			}
		}
	}

	/**
	 * Same flow as onActivityResult but through the activity, plus handling for the custom camera.
	 */
	public void onActivityResultForActivity(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case REQ_FROM_GALLERY:// gallery
				tempFile1 = MFTUtil.getTmpFile("jpg");
				uri = data.getData();
				Cursor c = activity.getContentResolver().query(uri, null, null,
						null, null);
				try {

					c.moveToFirst();
					imgToSend = c.getString(c
							.getColumnIndex(MediaStore. Images.Media.DATA));
				} catch (Exception e) {
					e.printStackTrace();
					imgToSend = uri.getPath();
				}

				if (c != null)
					c.close();
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;// 只取得大小
				BitmapFactory.decodeFile(imgToSend, op);
				if (op.outWidth != -1 && op.outHeight != -1) {
					File file = new File(imgToSend);
					if (ipopup != null) {
						ipopup.getString(imgToSend);
						mPopupWindow.dismiss();
					}
					if (isCutBitmap) {
						MFTUtil.cropImageByUri_a(activity, Uri.fromFile(file),
								Uri.fromFile(tempFile1), (int)mPoint.x,
								(int)mPoint.y, REQ_FROM_CUT);
					}
					mPopupWindow.dismiss();
				}else {
					MFTUIHelper.showToast("请选择正确的图片");
					mPopupWindow.dismiss();
				}
				break;
			case REQ_FROM_CAM:// camera
				tempFile1 = MFTUtil.getTmpFile("jpg");
				ContentResolver cr1 = activity.getContentResolver();

				Cursor cursor = cr1.query(photoUri, null, null, null, null);

				if (cursor != null) {
					cursor.moveToFirst();
					imgToSend = cursor.getString(1);
					cursor.close();
					File file1 = new File(imgToSend);

					if (ipopup != null) {
						ipopup.getString(imgToSend);
						mPopupWindow.dismiss();
					}
					if (isCutBitmap) {
						MFTUtil.cropImageByUri_a(activity, Uri.fromFile(file1),
								Uri.fromFile(tempFile1), (int)mPoint.x,
								(int)mPoint.y, REQ_FROM_CUT);
					}
				}
				break;
			case REQ_FROM_CUT:
				if (CutBitmap != null) {
					CutBitmap.Working();
				}
				mPopupWindow.dismiss();
				break;
			// The custom camera returns its path in the imgPath extra; this case never crops, even
			// when isCutBitmap is set.
			case REQ_FROM_CUSTOM_CAM:
			// 自定义相机
				imgToSend = data.getStringExtra("imgPath");
				if (ipopup != null) {
					ipopup.getString(imgToSend);
				}
				mPopupWindow.dismiss();

			break;
			}
		}
	}

	/**
	 * Delegates the resize to MFTUtil.cropImage and returns the absolute path of the file it
	 * produces.
	 */
	public String changeImageSize(String path, PointF point) {
		File tempFile = MFTUtil.cropImage(new File(path),point);
		return tempFile.getAbsolutePath();
	}

	/**
	 * Returns the crop output when tempFile1 exists and otherwise the last raw path, which is null
	 * until a result has been handled.
	 */
	public String getImagePath() {
		if (tempFile1 != null && tempFile1.exists()) {
			imgToSend = tempFile1.getAbsolutePath();
		}

		return imgToSend;
	}

	/**
	 * Quoting IMG keeps it literal, giving names of the form IMG_yyyyMMdd_HHmmss.jpg from the
	 * current time.
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Scale factors are target size over source size: a 400 by 200 bitmap resized to 200 by 200
	 * scales by 0.5 and 1.0, and the filter flag smooths the result into a new bitmap.
	 */
	public Bitmap changeSize(Bitmap bmp, float newWidth, float newHeight) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}

	/**
	 * Deletes any existing temp file before writing a JPEG at quality 100; errors are only
	 * printed, and the File is returned either way.
	 */
	public static File saveImage(Bitmap mBitmap,String name){
		File tempFile = MFTUtil.getTmpFile("temp");
		if (tempFile.exists()) {
			tempFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tempFile);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			System.out.println("saveBmp is here");
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempFile;
	}

	/**
	 * Receives the raw chosen path, before any crop.
	 */
	public interface IPopup {
		public void getString(String imgPath);
	}

	/**
	 * Signalled with no arguments once a crop result returns.
	 */
	public interface IPopupCutBitmap {
		public void Working();
	}
}

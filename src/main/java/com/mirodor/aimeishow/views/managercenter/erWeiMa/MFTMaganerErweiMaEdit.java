/*
 * Edits a single QR code record (a name, two descriptions and the encoded content), either as a
 * new entry or on an existing bean passed in before the view is built. The QR content can come
 * from a gallery image decoded to text, from text typed into a dialog, or from a scanner activity.
 * Each source ends in setBitmap, which draws the code and stores the content in bean.qr_url.
 * Confirming copies the trimmed fields into the bean, checks the required ones and sends the bean
 * to the server, closing the screen only when the reply parses with no message.
 */
package com.mirodor.aimeishow.views.managercenter.erWeiMa;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTErWeiMaUtils;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.utils.erweima.activity.MFTCaptureActivity;
import com.mirodor.aimeishow.widget.MFTEdittextDialog;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.Map;

/**二维码管理编辑界面
 */
public class MFTMaganerErweiMaEdit extends MFTBaseFragment  implements View.OnClickListener, MFTEdittextDialog.MyInterface{
	private EditText name;
	private EditText describe1;
	private EditText describe2;
	private Button ok,cancal,changePic;
	private MFTRecycleImageView image;
	private PopupWindow mPopupWindow;
	private MFTEdittextDialog mydialog;
	/**
	 * Each flag is false until its field first gains focus. That first focus wipes the prefilled
	 * text, so later focus changes only toggle the hint.
	 */
	private boolean isFirst1;
	private boolean isFirst2;
	private boolean isFirst3;

	/**
	 * Side of the square QR preview in dp, converted to pixels in setBitmap.
	 */
	private static final int Imagewidth=136;
	/**
	 * Written on the worker thread in OnThread and read in OnMain. An empty string there means the
	 * save succeeded.
	 */
	private String tMsg=null;//保存从网络里取到的消息
	private final int REQ_FROM_GALLERYOWN=1;//从相册选择
	/**
	 * Request code for the scanner activity, whose text comes back in the "result" extra.
	 */
	private final int EDITTEXTAPP=10;
	protected final int MSG_GET=0;
	private String imgToSend;
	private MFTTwoDCodesBean bean=new MFTTwoDCodesBean();
	/**
	 * Read by initView and by the bean handling, so it must be set through applyPrames before
	 * onCreateView runs.
	 */
	private int choose;//0为新增界面  1为编辑界面
	private View root;//根视图
	
	public MFTMaganerErweiMaEdit()
	{

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: the views must exist before the listeners are attached, and setText fills
		// them from whatever bean applyPrames left in the field.
		root=inflater.inflate(R.layout.erweima_edit, container,false);
		initView();
		initlistener();
		setText();
		return root;
	}
	/**
	 * @param choose  0:新增     1:编辑  	
	 * @param bean	 传递过来的二维码列表对象，只在choose为编辑模式时有效   
	 */
	public void applyPrames(int choose,MFTTwoDCodesBean bean)
	{
		this.choose=choose;
		if(choose==0)
		{
			bean=new MFTTwoDCodesBean();
		}else
		{
			this.bean=bean;
		}
	}
	/**
	 * All three text fields share one focus pattern. The first focus clears the prefilled value
	 * and hint. A later focus clears only the hint, and only when the field is empty. Losing focus
	 * restores the prompt hint.
	 */
	private void initlistener() {
		ok.setOnClickListener(this);
		cancal.setOnClickListener(this);
		changePic.setOnClickListener(this);
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasfocus) {
				if(hasfocus)
				{
					if(isFirst1==false)
					{
						isFirst1=true;
						name.setText("");//清空
						name.setHint("");
					}else if(TextUtils.isEmpty(name.getText().toString()))
					{
						name.setHint("");
					}
				}else
				{
					name.setHint("请输入名称");
					
				}
			}
		});
		describe1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasfocus) {
				if(hasfocus)
				{
					if(isFirst2==false)
					{
						isFirst2=true;
						describe1.setText("");//清空
						describe1.setHint("");
					}else if(TextUtils.isEmpty(describe1.getText().toString()))
					{
						describe1.setHint("");
					}
				}else
				{
					describe1.setHint("请输入二维码描述");
					
				}
			}
		});
		describe2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasfocus) {
				if(hasfocus)
				{
					if(isFirst3==false)
					{
						isFirst3=true;
						describe2.setText("");//清空
						describe2.setHint("");
					}else if(TextUtils.isEmpty(describe2.getText().toString()))
					{
						describe2.setHint("");
					}
				}else
				{
					describe2.setHint("请输入二维码描述");
					
				}
			}
		});
		
		
	}
	
	private void initView() {
		name=(EditText) root.findViewById(R.id.erweima_name);
		describe1=(EditText) root.findViewById(R.id.erweima_describe1);
		describe2=(EditText) root.findViewById(R.id.erweima_describe2);
		ok=(Button) root.findViewById(R.id.btn_ok);
		cancal=(Button) root.findViewById(R.id.btn_cancal);
		changePic=(Button) root.findViewById(R.id.changeImage);
		// In add mode the image button reads as an upload action instead of a change.
		if(choose==0)
		{
			changePic.setText("上传二维码");	
		}
		image=(MFTRecycleImageView) root.findViewById(R.id.recycleImageView1);

		mydialog=new MFTEdittextDialog(getActivity(), R.style.MyDialog);
		mydialog.setListener(this);
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.custom_popup,null);
		TextView modelPopup=(TextView) view.findViewById(R.id.modelPopup);
		TextView tuKu=(TextView) view.findViewById(R.id.tukuPopup);
		TextView paiZhao=(TextView) view.findViewById(R.id.shipingPopup);
		modelPopup.setVisibility(View.VISIBLE);//设置从模版库选那一项可见
		modelPopup.setText("打开图库");
		tuKu.setText("输入网址,自动生成");
		paiZhao.setText("扫描二维码");
		modelPopup.setTextSize(MFTUtil.getPixelFromDp(20));
		tuKu.setTextSize(MFTUtil.getPixelFromDp(20));
		paiZhao.setTextSize(MFTUtil.getPixelFromDp(20));
		// The three popup rows pick the QR source: gallery, typed text via the dialog (answered in
		// setString), or the scanner.
		mPopupWindow=new PopupWindow(view, (int)(200*MFTUtil.getDpiScale()), (int)(100*MFTUtil.getDpiScale()));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		modelPopup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The item handlers read mPopupWindow when clicked, so they dismiss whichever
				// popup the field holds at that moment.
				mPopupWindow.dismiss();
				Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQ_FROM_GALLERYOWN);
				
			}
		});
		tuKu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				mydialog.show();
			}
		});
		paiZhao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				Intent openCameraIntent2 = new Intent(getActivity(), MFTCaptureActivity.class);
				startActivityForResult(openCameraIntent2, EDITTEXTAPP);
			}
		});
		// This popup, 140 dp tall, is the one onClick shows under changePic.
		mPopupWindow=new PopupWindow(view, (int)(200*MFTUtil.getDpiScale()), (int)(140*MFTUtil.getDpiScale()));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}

	private void getText() {
		// Trimming means whitespace-only input counts as empty in updata's checks.
		bean.qr_name=name.getText().toString().trim();
		bean.qr_des_01=describe1.getText().toString().trim();
		bean.qr_des_02=describe2.getText().toString().trim();
	}

	private void setText() {
		name.setText(bean.qr_name);
		describe1.setText(bean.qr_des_01);
		describe2.setText(bean.qr_des_02);
		// An empty qr_url leaves the preview blank, because setBitmap ignores empty content.
		setBitmap(bean.qr_url, image);				
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			updata();
			break;
		case R.id.btn_cancal:
			this.finish();
			break;
		case R.id.changeImage:
			mPopupWindow.showAsDropDown(changePic);
			break;
		default:
			break;
		}
	}

	/**
	 * Fields are checked in order: name, first description, QR content. Only the first missing one
	 * is reported, and the second description is optional.
	 */
	private void updata() {
		getText();
		
		if(TextUtils.isEmpty(bean.qr_name))
		{
			MFTUIHelper.showToast("请填写二维码名称");
		}else if(TextUtils.isEmpty(bean.qr_des_01))
		{
			MFTUIHelper.showToast("请填写二维码描述1");
		}else if(TextUtils.isEmpty(bean.qr_url))
		{
			MFTUIHelper.showToast("请上传二维码");
		}else
		{
			MFTUIHelper.showProDialog(getActivity(), "更新中");
			MFTNetSend.AddTwoCodes(new JKSocketLinstener() {

				@Override
				public void ReciveOK(Map<String, String> headers, final String tBody,
						final byte[] bodyBytes) {
					// The reply is parsed off the main thread in OnThread. The toast and screen
					// closing then happen in OnMain on the main thread.
					new JKThread().Start(new JKThread.JKThreadListener() {
						
						@Override
						public void OnThread() {
							tMsg=MFTNetResult.AddTwoCodes(tBody,bean);
						}
						
						@Override
						public void OnMain() {
							if (tMsg.equals("")) {
								MFTUIHelper.showToast("上传成功！");
							    // FRG_RESULT_OK tells the opener the record was saved before this
							    // fragment finishes.
							    setResult(FRG_RESULT_OK);
							    finish();
							} else {
								MFTUIHelper.showToast(tMsg);
							}
							MFTUIHelper.dismissProDialog();
						}
										});
			
			  
			  }

				@Override
				public void ReciveFaild(int code) {
					MFTUIHelper.showToast("网络异常");
					MFTUIHelper.dismissProDialog();
				}
			},bean);
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and scans are ignored, so the bean keeps its previous QR content.
		if(resultCode==Activity.RESULT_OK)
		{
			switch (requestCode) {
			//从相册获取
			case REQ_FROM_GALLERYOWN:
				startforresult(data);
				break;
				
			//扫描二维码
			case EDITTEXTAPP:
				String scanResult=data.getExtras().getString("result");
				// The scanned text is stored here and again inside setBitmap, which also redraws
				// the preview.
				bean.qr_url=scanResult;
				setBitmap(bean.qr_url, image);
				break;
			default:
				break;
			}
			
		}
	}

	private void startforresult(Intent data) {
		Uri uri=data.getData();
		ContentResolver cr=getActivity().getContentResolver();
		// The gallery Uri is resolved to a file path through its "_data" column. If the query or
		// the column lookup throws, the raw Uri path is used instead.
		Cursor cursor=cr.query(uri, null, null, null, null);
		try {
			cursor.moveToFirst();
			imgToSend=cursor.getString(cursor.getColumnIndex("_data"));
		} catch (Exception e) {
			e.printStackTrace();
			imgToSend=uri.getPath();
		}
		
		
		if(cursor!=null)
		{
			cursor.close();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
//		  设置为ture只获取图片大小
		  options.inJustDecodeBounds = true;
		  BitmapFactory.decodeFile(imgToSend, options);
//		  返回为空
		  if (options.outWidth != -1 && options.outHeight != -1) {
		        // The QR decoder runs only on readable images. An empty result means no code was
		        // found, and the previous content is kept.
		        String result = MFTErWeiMaUtils.scanningImage(imgToSend);
		        if (TextUtils.isEmpty(result)) {
					MFTUIHelper.showToast("未识别出二维码，请选择清晰的图片");
				}else
				{
					bean.qr_url=result;
					setBitmap(result, image);
				}
		  }else
			  MFTUIHelper.showToast("请选择正确的图片");
	}
	/**
	 * Renders content as a QR bitmap of 136 dp square and makes it the bean's qr_url. Empty
	 * content changes neither the image nor the bean.
	 */
	private void setBitmap(String content,MFTRecycleImageView imageView) {
		if(!TextUtils.isEmpty(content))
		{
			Bitmap qrBitmap=MFTErWeiMaUtils.createImage(content, (int)MFTUtil.getPx_byDp(Imagewidth), (int)MFTUtil.getPx_byDp(Imagewidth));
			imageView.setImageBitmap(qrBitmap);
			bean.qr_url=content;
		}
	}
	//接受二维码生成器传递的数据
	@Override
	public void setString(String text) {
		setBitmap(text, image);
		MFTUIHelper.showToast("已成功生成二维码");
	}


	

}

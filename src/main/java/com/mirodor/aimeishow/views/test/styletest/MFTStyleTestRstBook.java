/*
 * Shows the style-test result page. It reads the answer array from the launching Intent and looks
 * up each answer's option description in the shared style-test question list. These fill fixed
 * text views, together with the type and style texts of the computed result. The head image is
 * loaded from MFTStyleTestQues.PeopleImgPath when that path is set. Otherwise the result type is
 * used as a keyword to search a remote hair service, and the first thumbnail is shown once the
 * reply has been parsed. A caller must store the answers with initParams before starting this
 * activity.
 */
package com.mirodor.aimeishow.views.test.styletest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTQuesBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.test.util.MFTITestManager;
import com.mirodor.aimeishow.views.test.util.MFTStyleTestMnger;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.variable.JKInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 结果-书籍显示
 *
 */

public class MFTStyleTestRstBook extends MFTBaseActivity {

	/**
	 * Written by the parser in OnThread and read in OnMain. An empty string is taken as a
	 * successful parse, and any other text is shown to the user as a toast.
	 */
	private String tChinaMsg=null;
	private MFTRecycleImageView imageView;
	/**
	 * Thumbnail URL of the first search result, kept after it is set on the image view.
	 */
	private String imageUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_styletest_rst_book, 0);
		// Runs after setContentView because setTextValue looks its views up in the inflated
		// layout.
		applyParams();
	}
	
	/**
	 * Field initializers run before onCreate. The manager comes from getThis, so every result page
	 * reads the same cached question list.
	 */
	private MFTITestManager<Object> testMnger=MFTStyleTestMnger.getThis();
	private List<MFTQuesBean> listQueses=testMnger.getQueses();
	/**
	 * Stores the answers under "ans". applyParams reads indices 0 to 16, so the array needs at
	 * least 17 entries. Entries 0 to 15 must each be a valid option index for the question at that
	 * position.
	 */
	public static void initParams(Intent i,int[] ans){
		i.putExtra("ans", ans);
	}
	
	private void applyParams() {
		int[] ans=getIntent().getIntArrayExtra("ans");
		// The cast is needed because the manager interface is typed Object, and it fails if getRst
		// returns another type.
		MFTStyleTestMnger.Result rst=(MFTStyleTestMnger.Result)testMnger.getRst(ans);
		// Answers 2 to 15 map one to one onto info1 to info14, so question n fills info(n-1). For
		// example, ans[2]=1 shows option 1's desc of question 2 in info1.
		setTextValue(R.id.tv_result_info1, listQueses.get(2).getListOptions().get(ans[2]).desc);
		setTextValue(R.id.tv_result_info2, listQueses.get(3).getListOptions().get(ans[3]).desc);
		setTextValue(R.id.tv_result_info3, listQueses.get(4).getListOptions().get(ans[4]).desc);
		setTextValue(R.id.tv_result_info4, listQueses.get(5).getListOptions().get(ans[5]).desc);
		setTextValue(R.id.tv_result_info5, listQueses.get(6).getListOptions().get(ans[6]).desc);
		setTextValue(R.id.tv_result_info6, listQueses.get(7).getListOptions().get(ans[7]).desc);
		setTextValue(R.id.tv_result_info7, listQueses.get(8).getListOptions().get(ans[8]).desc);
		setTextValue(R.id.tv_result_info8, listQueses.get(9).getListOptions().get(ans[9]).desc);
		setTextValue(R.id.tv_result_info9, listQueses.get(10).getListOptions().get(ans[10]).desc);
		setTextValue(R.id.tv_result_info10, listQueses.get(11).getListOptions().get(ans[11]).desc);
		setTextValue(R.id.tv_result_info11, listQueses.get(12).getListOptions().get(ans[12]).desc);
		setTextValue(R.id.tv_result_info12, listQueses.get(13).getListOptions().get(ans[13]).desc);
		setTextValue(R.id.tv_result_info13, listQueses.get(14).getListOptions().get(ans[14]).desc);
		setTextValue(R.id.tv_result_info14, listQueses.get(15).getListOptions().get(ans[15]).desc);
		// Info16 to info18 come from the computed result, not from any single answer.
		setTextValue(R.id.tv_result_info16, rst.type);
		setTextValue(R.id.tv_result_info17, rst.suitStyle);
		setTextValue(R.id.tv_result_info18, rst.tryStyle);
		// Info15 joins the descriptions chosen for questions 0 and 1 with "、" and ends with "。".
		// Then ans[16] chooses the last phrase: 0 gives "五官偏动" and any other value gives "五官偏静".
		// ans[16] is not looked up in the question list.
		setTextValue(R.id.tv_result_info15, "属于"+listQueses.get(0).getListOptions().get(ans[0]).desc
				+"、"+listQueses.get(1).getListOptions().get(ans[1]).desc+"。"+(ans[16]==0?"五官偏动":"五官偏静"));
		imageView= (MFTRecycleImageView) findViewById(R.id.iv_result_head);
		if(!TextUtils.isEmpty(MFTStyleTestQues.PeopleImgPath)){
			imageView.setImageBitmap(MFTUtil.loadBm_limitSize(MFTStyleTestQues.PeopleImgPath));
		}else {
			final ArrayList<MFTMyWorkBean> beans=new ArrayList<>();
			ArrayList<String> keywords=new ArrayList<>();
			// The keyword drops the last two characters of the type, so a 6-character type gives
			// its first 4. A type shorter than 2 characters makes substring throw
			// StringIndexOutOfBoundsException.
			keywords.add(rst.type.substring(0,rst.type.length()-2));
			MFTNetSend.GetChinaHairs(new JKSocketLinstener() {
				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
					// Passed to the parser as a counter; its value is not read afterwards here.
					final JKInt jkiInt = new JKInt(0);
					// OnThread fills beans and tChinaMsg, and OnMain reads them, so OnMain has to
					// run after OnThread has finished.
					new JKThread().Start(new JKThread.JKThreadListener() {
						@Override
						public void OnThread() {
							tChinaMsg= MFTNetResult.GetChinaHairs(tBody,beans, jkiInt);
						}

						@Override
						public void OnMain() {
							// On success only the first parsed bean's thumbnail is shown. The
							// progress dialog is dismissed on both branches.
							if(tChinaMsg.equals("")){
								imageUri=beans.get(0).getThumb_url();
								imageView.setImageUri(imageUri);
							}else{
								MFTUIHelper.showToast(tChinaMsg);
							}
							MFTUIHelper.dismissProDialog();
						}
					});
				}

				@Override
				public void ReciveFaild(int nCode) {
					// On a network failure the user gets a toast and the image view is left unset.
					MFTUIHelper.showToast("数据获取失败，请检查网络");
					MFTUIHelper.dismissProDialog();
				}
			},1,keywords,0,false);
		}
	}
	
	/**
	 * Finds the view in the current layout and casts it, so resId must name a TextView in
	 * lo_styletest_rst_book.
	 */
	private void setTextValue(int resId,String value){
		TextView tv=(TextView) findViewById(resId);
		tv.setText(value);
	}
}

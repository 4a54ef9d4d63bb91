/*
 * Lets the user edit a salon's profile: name, address, phone, opening and closing times,
 * introduction, features, photo list and logo. initParams must hand over the MFTSalonBean before
 * the view is created, because onCreateView fills every field from it. Photos live in lists as
 * Pictrue entries marked as network or local, and the adapter draws from that list. Saving copies
 * the form into bean, uploads local photos one at a time while swapping each path for its returned
 * URL, joins the paths with "||", sends ChangeSalonInfo and then SyncSalonInfo. Returning from the
 * logo manager re-syncs, reloads bean from the database and redraws only the logo views.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.shalong;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTUpdateMain;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil.IPopupCutBitmap;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTMyListview;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTSalonEditFrg extends MFTBaseFragment implements OnClickListener {
    // 获取数据
    protected static final int    GETDATA               = 0x004;
    private EditText              dianming;
    private EditText              address;
    private EditText              tel;
    /**
     * Opening-time field. Clicking it opens a 24-hour TimePickerDialog, and its text becomes the
     * part of businessTime before "||".
     */
    private EditText              timeold;
    /**
     * Closing-time field. Its text becomes the part of businessTime after "||".
     */
    private EditText              timenew;
    private EditText              jianjie;
    private EditText              teshe;
    private Button                pic;
    private Button                ok;
    private MFTMyListview         mlistView;
    private View                  root;
    private Button                cancal;
    /**
     * Salon record being edited. initParams sets it, setData reads it, getInfo writes the form
     * into it, and UpdateSuccessData or FailData replace it with a fresh copy from the database.
     */
    private MFTSalonBean          bean;
    /**
     * Holds the parsed SyncSalonInfo result in getData. An empty string or "无需同步" counts as
     * success.
     */
    private String                tMsg                  = null;

    private MFTPopupWindowUtil    popupWindowUtil;
    private PopupWindow           mPopupWindow;

    private MFTRecycleImageView   rivLogoPicture;                                      // logo展示图
    private TextView              tvLogoText;                                          // logo文字
    private Button                btn_logo;
    /**
     * Raw photo paths from bean.getPhotoslists(). changeListTOPic turns them into lists entries,
     * which the adapter and the save chain actually use.
     */
    private java.util.List<String> pictrueList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setData, because setData writes into the views and notifies the
        // adapter that initView attached. bean must already be set, since setData dereferences it.
        root = inflater.inflate(R.layout.shalongedit, container, false);
        initView();
        setData();
        initListener();
        return root;
    }

    private void initListener() {
        pic.setOnClickListener(this);
        ok.setOnClickListener(this);
        timeold.setOnClickListener(this);
        timenew.setOnClickListener(this);
        cancal.setOnClickListener(this);
        btn_logo.setOnClickListener(this);
    }

    private void initView() {
        mlistView = (MFTMyListview) root.findViewById(R.id.lv_shalong);
        dianming = (EditText) root.findViewById(R.id.ET_shalong_name);
        address = (EditText) root.findViewById(R.id.ET_shalong_address);
        tel = (EditText) root.findViewById(R.id.ET_shalong_tel);
        timeold = (EditText) root.findViewById(R.id.ET_shalong_old);
        timenew = (EditText) root.findViewById(R.id.ET_shalong_new);
        jianjie = (EditText) root.findViewById(R.id.ET_shalong_jianjie);
        teshe = (EditText) root.findViewById(R.id.ET_shalong_tese);
        pic = (Button) root.findViewById(R.id.btn_tuku);
        ok = (Button) root.findViewById(R.id.btn_shalong_complite);

        rivLogoPicture = (MFTRecycleImageView) root.findViewById(R.id.rivLogoPicture);
        btn_logo = (Button) root.findViewById(R.id.btn_logo);
        tvLogoText = (TextView) root.findViewById(R.id.tvLogoText);

        // After an image is picked, Working appends it as a local entry (isNet false) so that
        // SetImagePath uploads it on save. mPoint is passed on as the target size.
        popupWindowUtil = new MFTPopupWindowUtil(this, mPoint, new IPopupCutBitmap() {

            @Override
            public void Working() {
                Pictrue p = new Pictrue();
                p.isNet = false;
                p.path = popupWindowUtil.getImagePath();
                lists.add(p);
                adapter.notifyDataSetChanged();
            }
        });
        mPopupWindow = popupWindowUtil.initPopupWindowForFragment();

        mlistView.setAdapter(adapter);
        // Found after the popup setup; initListener runs after initView, so cancal is bound by the
        // time its listener is set.
        cancal = (Button) root.findViewById(R.id.btn_cancal);
    }

    /**
     * Must be called before the fragment's view is created, or setData has no bean to read.
     */
    public void initParams(MFTSalonBean bean) {
        this.bean = bean;
    }

    /** 提交信息 */
    public void upData() {

        // The progress dialog shown here is closed by whichever branch of the upload or save chain
        // ends the work.
        MFTUIHelper.showProDialog(getActivity(), "提交中...");
        getInfo();
        SetImagePath(0);
    }

    /**
     * Walks lists recursively from nIndex. A network entry moves straight to the next index, while
     * a local entry is uploaded and the walk resumes only from that upload's ReciveOK. Example:
     * [network A, local B] skips 0, uploads B, stores its URL, reaches index 2 and sends photoUrl
     * "A||URL".
     */
    private void SetImagePath(final int nIndex) {
        if (nIndex >= lists.size()) {
            // Rebuilt here because the value getInfo set may still hold local paths from before
            // the uploads.
            bean.photoUrl = changeListTOString();
            // An empty list gives an empty string, so a salon with no photos is rejected before
            // anything is sent.
            if (TextUtils.isEmpty(bean.photoUrl)) {
                MFTUIHelper.showToast("请输入店家图片！");
                MFTUIHelper.dismissProDialog();
            } else {
                MFTNetSend.ChangeSalonInfo(new JKSocketLinstener() {

                    @Override
                    public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                        // The ChangeSalonInfo parser returns an empty string on success and
                        // otherwise a message, which is shown as a toast.
                        String tMsg = MFTNetResult.ChangeSalonInfo(tBody);
                        if (tMsg.equals("")) {
                            // Once the change is accepted, the salon info is re-synced. The reply
                            // is parsed on a JKThread worker, and the UI is finished in OnMain.
                            MFTNetSend.SyncSalonInfo(new JKSocketLinstener() {

                                @Override
                                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                                    new JKThread().Start(new JKThreadListener() {

                                        @Override
                                        public void OnThread() {
                                            MFTNetResult.SyncSalonInfo(tBody);
                                        }

                                        @Override
                                        public void OnMain() {
                                            MFTUIHelper.showToast("保存成功");
                                            // The result is set and MFTUpdateMain is posted so
                                            // listeners refresh before this screen closes.
                                            setResult(Activity.RESULT_OK);
                                            EventBus.getDefault().post(new MFTUpdateMain());
                                            finish();
                                            MFTUIHelper.dismissProDialog();
                                        }
                                    });
                                }

                                @Override
                                public void ReciveFaild(int nCode) {
                                    // A failed sync is still reported as saved, because the server
                                    // has already accepted the change.
                                    MFTUIHelper.showToast("保存成功");
                                    setResult(Activity.RESULT_OK);
                                    EventBus.getDefault().post(new MFTUpdateMain());
                                    finish();
                                    MFTUIHelper.dismissProDialog();
                                }
                            });
                        } else {
                            MFTUIHelper.showToast(tMsg);
                            MFTUIHelper.dismissProDialog();
                        }
                    }

                    @Override
                    public void ReciveFaild(int nCode) {
                        MFTUIHelper.dismissProDialog();
                    }
                }, bean);
            }
        } else {
            if (lists.get(nIndex).isNet == false) {
                // Resizes the local image against mPoint and passes the resulting string to
                // UploadImage.
                final String str = popupWindowUtil.changeImageSize(lists.get(nIndex).path, mPoint);
                MFTNetSend.UploadImage(new JKUploadLinstener() {

                    @Override
                    public void ReciveStatus(int nCode) {
                        // Codes 0 and -5 do not advance the chain. Any other status stops the
                        // save, so no local path is sent to the server.
                        if (nCode == 0 || nCode == -5) {
                        } else {
                            MFTUIHelper.showToast("图片上传失败");
                            MFTUIHelper.dismissProDialog();
                        }
                    }

                    @Override
                    public void ReciveProgress(int nCurrentSize, int nTotalSize) {

                    }

                    @Override
                    public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody) {
                        // The UploadImage parser writes the server URL into this buffer.
                        StringBuffer tImageUrl = new StringBuffer();
                        MFTNetResult.UploadImage(tBody, tImageUrl);
                        SCpath = tImageUrl.toString();
                        // An empty URL stops the save, so no local path is sent to the server.
                        if (SCpath == null || SCpath.length() == 0) {
                            MFTUIHelper.showToast("图片上传失败");
                            MFTUIHelper.dismissProDialog();
                            return;
                        } else {
                            // Marks the entry as a network path so a later save does not upload it
                            // again and the adapter loads it from the server.
                            lists.get(nIndex).path = SCpath;
                            lists.get(nIndex).isNet = true;
                        }
                        // Advancing only from this callback keeps the uploads strictly sequential.
                        SetImagePath(nIndex + 1);
                    }
                }, str, "");
            } else {
                // Already a server path, so nothing is uploaded.
                SetImagePath(nIndex + 1);
            }
        }
    }

    /** 获取信息 */
    private void getInfo() {
        // Reads every field trimmed into bean. Times are joined with "||", so "09:00" and "21:30"
        // give "09:00||21:30", and two empty fields give "||".
        bean.shopName = dianming.getText().toString().trim();
        bean.address = address.getText().toString().trim();
        bean.telephone = tel.getText().toString().trim();
        bean.businessTime = timeold.getText().toString().trim() + "||" + timenew.getText().toString().trim();
        bean.shopInterduce = jianjie.getText().toString().trim();
        bean.shopCharacter = teshe.getText().toString().trim();
        // May contain local file paths at this point; SetImagePath overwrites it after the
        // uploads.
        bean.photoUrl = changeListTOString();
    }

    private void setData() {
        dianming.setText(bean.shopName);
        address.setText(bean.address);
        tel.setText(bean.telephone);
        // Splits at the first "|": "09:00||21:30" has indexOf("|") = 5, giving "09:00" and
        // substring(7) "21:30". Without "||", both time fields keep their layout text.
        if (!TextUtils.isEmpty(bean.businessTime) && bean.businessTime.contains("||")) {
            timeold.setText(bean.businessTime.substring(0, bean.businessTime.indexOf("|")));
            timenew.setText(bean.businessTime.substring((bean.businessTime.indexOf("|") + 2), bean.businessTime.length()));
        }
        jianjie.setText(bean.shopInterduce);
        teshe.setText(bean.shopCharacter);
        // Every stored photo becomes a network entry in changeListTOPic.
        pictrueList = bean.getPhotoslists();

        changeListTOPic();
        adapter.notifyDataSetChanged();

        initLogoInf(bean);
    }

    private void initLogoInf(MFTSalonBean bean) {
        // show_logo 0 shows the text logo. Any other value shows the image logo, using
        // bean.getLogo() or the default topbar drawable when logo is empty.
        if (bean.show_logo == 0) {
            tvLogoText.setText(bean.logo_text);
            tvLogoText.setVisibility(View.VISIBLE);
            rivLogoPicture.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(bean.logo)) {
                rivLogoPicture.setImageUri(bean.getLogo());
            } else {
                rivLogoPicture.setImageResource(R.drawable.topbar_logo);
            }
            tvLogoText.setVisibility(View.GONE);
            rivLogoPicture.setVisibility(View.VISIBLE);
        }
    }

    private void changeListTOPic() {
        // Cleared first so that rebuilding replaces entries instead of appending duplicates.
        lists.clear();
        if (pictrueList.size() != 0) {
            for (String str : pictrueList) {
                Pictrue p = new Pictrue();
                p.isNet = true;
                p.path = str;
                lists.add(p);
            }
        }
    }

    /** listview数据集合转字符串 */
    private String changeListTOString() {
        // Joins the paths with "||": ["a","b","c"] gives "a||b||c", a single entry gives "a", and
        // an empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lists.size(); i++) {
            if (i == 0) {
                sb.append(lists.get(i).path);
            } else {
                sb.append("||" + lists.get(i).path);
            }
        }
        return sb.toString();
    }

    /**
     * One photo row. path is a server path or URL when isNet is true, and a local file path
     * otherwise.
     */
    class Pictrue {
        String  path;
        boolean isNet;
    }

    /** 装图片实体类的集合 */
    private List<Pictrue> lists                 = new ArrayList<MFTSalonEditFrg.Pictrue>();

    private String        SCpath;

    /**
     * Request code for the logo manager; onActivityResult sends every other request code to
     * popupWindowUtil.
     */
    private static final int RST_MANGAELOGO     = 0X001;

    /**
     * Size passed both to the popup utility and to changeImageSize before each upload.
     */
    private PointF        mPoint                = new PointF(1024, 410);

    /**
     * Reads lists directly, so every change to lists is followed by notifyDataSetChanged.
     */
    private BaseAdapter   adapter               = new BaseAdapter() {

                                                    @Override
                                                    public int getCount() {
                                                        return lists.size();
                                                    }

                                                    @Override
                                                    public Object getItem(int position) {
                                                        return lists.get(position);
                                                    }

                                                    @Override
                                                    public long getItemId(int position) {
                                                        return position;
                                                    }

                                                    @Override
                                                    public View getView(final int position, View convertView, ViewGroup parent) {
                                                        ViewHolder vh = null;
                                                        // Standard holder reuse: inflate and tag only when
                                                        // no recycled row is given.
                                                        if (convertView == null) {
                                                            vh = new ViewHolder();
                                                            convertView = getActivity().getLayoutInflater().inflate(R.layout.shalonglv_item1, null);
                                                            vh.image = (MFTRecycleImageView) convertView.findViewById(R.id.rivImage);
                                                            vh.btn = (ImageButton) convertView.findViewById(R.id.btn_ok);
                                                            convertView.setTag(vh);
                                                        } else {
                                                            vh = (ViewHolder) convertView.getTag();
                                                        }
                                                        String str = lists.get(position).path;
                                                        if (!TextUtils.isEmpty(str)) {
                                                            // 判断是否从网络上加载
                                                            if (lists.get(position).isNet) {
                                                                vh.image.setImageUri((str.startsWith("http") ? "" : "http://pic.photo-host.example/") + str);
                                                            } else {
                                                                vh.image.setImageUri("file://" + str);
                                                            }
                                                        }
                                                        final ImageButton btn = vh.btn;
                                                        // The listener is set again on every bind so it
                                                        // captures this row's position. Removal happens only
                                                        // after the confirmation dialog, and removed photos
                                                        // are left out of the next photoUrl.
                                                        btn.setOnClickListener(new OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                MFTUtil.showDialog(getActivity(), "是否确定删除？", new OnClickListener() {

                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        lists.remove(position);
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                }, null, false);
                                                            }

                                                        });
                                                        return convertView;
                                                    }
                                                };

    class ViewHolder {
        MFTRecycleImageView image;
        ImageButton         btn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The logo request reloads salon data, and other requests are
        // handed to popupWindowUtil.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RST_MANGAELOGO) {
                getData();
            } else {
                popupWindowUtil.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** 获取数据 */
    public void getData() {
        MFTUIHelper.showProDialog(getActivity(), "更新中");
        // When MFTNetSync.bSalonInfo is already true, the network call is skipped and the database
        // is read directly.
        if (!MFTNetSync.bSalonInfo) {
            MFTNetSend.SyncSalonInfo(new JKSocketLinstener() {

                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                    new JKThread().Start(new JKThreadListener() {

                        @Override
                        public void OnThread() {
                            // Stored in the field so that OnMain can read it.
                            tMsg = MFTNetResult.SyncSalonInfo(tBody);
                        }

                        @Override
                        public void OnMain() {
                            EventBus.getDefault().post(new MFTUpdateMain());
                            // Both outcomes reload bean from the database; they differ only in
                            // which thread replaces bean.
                            if (!tMsg.equals("") && !tMsg.equals("无需同步")) {
                                FailData();
                            } else {
                                UpdateSuccessData();
                            }
                        }
                    });
                }

                @Override
                public void ReciveFaild(int nCode) {
                    FailData();
                }
            });
        } else {
            UpdateSuccessData();
        }
    }

    /**
     * Fills a new bean from the database on the worker and assigns it there, then redraws only the
     * logo views on the main thread. The other form fields are left unchanged.
     */
    private void UpdateSuccessData() {
        new JKThread().Start(new JKThreadListener() {

            @Override
            public void OnThread() {
                MFTSalonBean b = new MFTSalonBean();
                MFTDBManager.getThis().getSalonInfo(b);
                bean = b;
            }

            @Override
            public void OnMain() {
                initLogoInf(bean);
                MFTUIHelper.dismissProDialog();
            }
        });
    }

    /**
     * On failure, the database is still read on the worker thread; bean is replaced and the logo
     * views are refreshed as in UpdateSuccessData, and then the progress dialog is closed.
     */
    private void FailData() {
        final MFTSalonBean b = new MFTSalonBean();
        new JKThread().Start(new JKThreadListener() {

            @Override
            public void OnThread() {
                MFTDBManager.getThis().getSalonInfo(b);
            }

            @Override
            public void OnMain() {
                // Unlike UpdateSuccessData, bean is replaced here on the main thread.
                bean = b;
                initLogoInf(bean);
                MFTUIHelper.dismissProDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancal:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.ET_shalong_old:// 营业开始时间
                String time = timeold.getText().toString();
                // The current text gives the picker's initial time; empty or unparsable text
                // starts it at 00:00.
                int[] t = splitTime(time);

                TimePickerDialog dialog1 = new TimePickerDialog(getActivity(), new OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // "00" pads both parts, so 9 and 5 become "09:05", which is the "HH:mm"
                        // form splitTime parses back.
                        timeold.setText(new DecimalFormat("00").format(hourOfDay) + ":" + new DecimalFormat("00").format(minute));
                    }
                }, t[0], t[1], true);
                dialog1.show();
                break;
            case R.id.ET_shalong_new:// 营业结束时间
                String time2 = timenew.getText().toString();
                int[] t2 = splitTime(time2);

                TimePickerDialog dialog2 = new TimePickerDialog(getActivity(), new OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        timenew.setText(new DecimalFormat("00").format(hourOfDay) + ":" + new DecimalFormat("00").format(minute));
                    }
                }, t2[0], t2[1], true);
                dialog2.show();
                break;
            case R.id.btn_shalong_complite:
                upData();
                break;
            case R.id.btn_logo:
                // The logo is edited in a separate activity, and its result returns through
                // RST_MANGAELOGO.
                startActivityForResult(new Intent(getActivity(), MFTLogoManager.class), RST_MANGAELOGO);
                break;
            case R.id.btn_tuku:
                // The picture-source popup drops down beneath the pic button.
                mPopupWindow.showAsDropDown(pic);
                break;

            default:
                break;
        }
    }

    /** 分割时间 */
    private int[] splitTime(String time) {
        // 默认时间
        int[] ret = { 0, 0 };
        // "09:30" gives {9, 30} and "abc" gives {0, 0}. For "9:xx", hour 9 is stored before the
        // minute parse throws, giving {9, 0}. Parts after the second are ignored.
        if (!TextUtils.isEmpty(time)) {
            String[] s = time.split(":");
            if (s.length >= 2) {
                try {
                    ret[0] = Integer.parseInt(s[0]);
                    ret[1] = Integer.parseInt(s[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}

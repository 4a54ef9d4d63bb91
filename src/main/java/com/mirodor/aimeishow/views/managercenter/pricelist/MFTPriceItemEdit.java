/*
 * A fragment for editing a single price item: its name, base price, description, the parent type
 * chosen from a popup list, up to five discounts and an optional image. initData must run before
 * onCreateView, because initView reads the copied bean and fillPopWindow builds its rows from the
 * types map only once, when the popup is first created. Chosen discounts live in chooseCounts, and
 * the selects flags mirror the fixed discounts presets; adpChoosed and adpAll redraw from these
 * two after each change. Confirm validates the input and writes it into bean. If a new image was
 * picked, it is uploaded first, and its result is stored in the bean before AddPrice is sent. An
 * empty parse message sets RESULT_OK and finishes the fragment.
 */
package com.mirodor.aimeishow.views.managercenter.pricelist;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MFTPriceItemEdit extends MFTBaseFragment implements OnClickListener, MFTOnInnerClickListener
{

    /**
     * Image picker popup returned by MFTPopupWindowUtil; chooseImg shows it under the image view.
     */
    private PopupWindow mPopupWindow;
    private GridView gv_choosed, gv_all;
    /**
     * Dropdown listing the parent types; built once by initPopWindow and filled from types.
     */
    private PopupWindow popWindow;
    private TextView tv_type;
    private EditText et_name, et_price, et_description, et_discount;
    private MFTRecycleImageView iv_img;
    private TextView tv_warnning;

    /**
     * Nine preset discounts shown as check boxes in gv_all; indexes here line up with the selects
     * array.
     */
    private static final float[] discounts = { 9f, 8.8f, 8.5f, 8.0f, 7.0f, 6.8f, 6.0f, 5.0f, 3.8f };
    
    /**
     * Message from parsing the AddPrice reply; it is written in OnThread and read in OnMain, so
     * the two callbacks share it through this field.
     */
    private String tMsg = null;
    private PointF mPoint = new PointF(155, 210);
    private MFTPopupWindowUtil util;

    /**
     * Set when the picker delivers a new image; uploadData uploads imgToSend only while this is
     * true, and clears it once the upload returns a thumbnail.
     */
    private boolean hasChange = false;
    private String imgToSend;
    private MFTPriceBean bean;
    
    
    /**
     * Parent type id to display name, in insertion order; the popup rows follow this order, and
     * initView looks names up here by parentID.
     */
    private LinkedHashMap<Long,String> types= new LinkedHashMap<Long, String>();
    private List<Float> chooseCounts = new ArrayList<Float>();//已经选择的打折
    /**
     * One flag per entry of discounts (nine), true while that preset is checked; adpAll reads it
     * to set each check box.
     */
    private boolean[] selects = {false,false,false,false,false,false,false,false,false};    
    private Animation anim;
    private Animator animator;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up first, because initView, the adapters and the watchers below all use
        // these fields.
        View root = inflater.inflate(R.layout.lo_priceitemedit, container, false);
        tv_type = (TextView) root.findViewById(R.id.tv_price_type);
        et_name = (EditText) root.findViewById(R.id.et_name);
        et_description = (EditText) root.findViewById(R.id.et_description);
        et_price = (EditText) root.findViewById(R.id.et_price);
        et_discount = (EditText) root.findViewById(R.id.et_discount);
        iv_img = (MFTRecycleImageView) root.findViewById(R.id.iv_img);
        gv_choosed = (GridView) root.findViewById(R.id.gv_choosed_discount);
        gv_all = (GridView) root.findViewById(R.id.gv_discounts);
        tv_warnning = (TextView) root.findViewById(R.id.tv_wranning);
        
        gv_choosed.setAdapter(adpChoosed);
        gv_all.setAdapter(adpAll);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);
        root.findViewById(R.id.btn_back).setOnClickListener(this);
        root.findViewById(R.id.btn_clear).setOnClickListener(this);
        root.findViewById(R.id.btn_add_discount).setOnClickListener(this);
        root.findViewById(R.id.ly_chooseType).setOnClickListener(this);
        iv_img.setOnClickListener(this);
        // The watchers are attached before initView sets the saved name, so a stored name longer
        // than 8 characters is cut at once. initAnimation runs later, so anim and animator are
        // still null at that point.
        et_discount.addTextChangedListener(textWatcher);
        et_name.addTextChangedListener(nameWatcher);
        initPopWindow();
        initView();
        initPopWindowUtil();
        initAnimation();
        return root;
    }
    
    /**
     * Copies the given bean into a new instance owned by this fragment, or starts empty when bean
     * is null, and forces its class id to Type_item. Types are merged with putAll, so a second
     * call adds to the map rather than replacing it.
     */
    public void initData(MFTPriceBean bean,LinkedHashMap<Long,String> type){
        
        this.bean = new MFTPriceBean();
        this.types.putAll(type);
        if(null != bean){
            bean.cloneTo(this.bean);
        }
        this.bean.setClassID(MFTPriceBean.Type_item);
    }
    
    private void initView(){
        
        // A fallback for when initData was never called, so the field reads below have a bean to
        // work with.
        if(null == bean){
            bean = new MFTPriceBean();
        }
        
        et_name.setText(bean.getClassName());
        et_price.setText(bean.getBasePrice());
        et_description.setText(bean.getDescription());
        // A parentID of 0 means no type has been picked yet, so a prompt is shown instead of a map
        // lookup.
        if(bean.getParentID() == 0){
            tv_type.setText("请选择");
        }else{
            tv_type.setText(types.get(bean.getParentID()));
        }
       
        initDiscount(bean.getDiscout());
        String url = bean.getSrcHttp();
        // The image view is only loaded when the bean already has a remote source; otherwise it
        // keeps its layout default.
        if(!MFTUtil.isStringEmply(url)){
            iv_img.setImageUri(url);
            
        }
            
    }
    
    private void initPopWindowUtil()
    {
        if (null == util)
        {
            util = new MFTPopupWindowUtil(this, mPoint, new MFTPopupWindowUtil.IPopupCutBitmap()
            {
                @Override
                public void Working()
                {
                    imgToSend = util.getImagePath();
                    iv_img.setImageUri("file://" + imgToSend);
                    hasChange = true;
                }
            });
            mPopupWindow = util.initPopupWindowForFragment();
        }
    }

    /**
     * Limits the item name to 8 characters and flashes a warning when longer text is typed or
     * pasted.
     */
    private TextWatcher nameWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String str = s.toString();
            if (str.length() > 8)
            {
                // setText calls this watcher again, but the text is then exactly 8 characters, so
                // the second pass does nothing.
                et_name.setText(str.substring(0, 8));
                et_name.startAnimation(anim);
                // The warning is only shown and scheduled while it is hidden, so repeated
                // overflows do not restart the fade.
                if (tv_warnning.getVisibility() == View.GONE)
                {
                    tv_warnning.setVisibility(View.VISIBLE);
                    // The fade starts after a delay of 1 × 60000 ms, that is one minute, and then
                    // runs for 500 ms.
                    animator.setStartDelay(1 * 60000);
                    animator.start();
                }
            }
        }
    };

    /**
     * 初始化动画
     */
    private void initAnimation()
    {
        // Loads the shake animation for the name field and builds the fade-out for the warning.
        // The guard keeps this from running twice.
        if (null == anim)
        {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_shake);
            animator = ObjectAnimator.ofFloat(tv_warnning, "alpha", 1f, 0f);
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener()
            {
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Once faded, the warning is hidden and its alpha reset to 1, so the next time
                    // it is shown it is fully visible.
                    tv_warnning.setVisibility(View.GONE);
                    tv_warnning.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                }
            });
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////打折
    private Comparator<Float> comparator = new Comparator<Float>()
    {

        @Override
        public int compare(Float lhs, Float rhs)
        {
            // Sorts from high to low; for example [5.0, 8.8, 7.0] becomes [8.8, 7.0, 5.0].
            return lhs < rhs ? 1 : -1;
        }
    };

    /**
     * Parses a comma-separated discount string such as "8.8,5.0" (the format getDiscount writes)
     * into chooseCounts. Each value equal to a preset also sets that preset's flag. An empty or
     * null string leaves the lists untouched.
     */
    private void initDiscount(String count)
    {
        if (!MFTUtil.isStringEmply(count))
        {
            chooseCounts.clear();
            String[] tmpArr = count.split(",");
            int len = tmpArr.length;
            int len_float = discounts.length;
            float f_count;
            for (int i = 0; i < len; i++)
            {
                String c = tmpArr[i];
                // Empty pieces, for example from "8.8,,5.0", are skipped. Any other piece that is
                // not a number makes parseFloat throw.
                if (!MFTUtil.isStringEmply(c))
                {
                    f_count = Float.parseFloat(c);
                    chooseCounts.add(f_count);
                    for (int j = 0; j < len_float; j++)
                    {
                        if (f_count == discounts[j])
                            selects[j] = true;
                    }
                }
            }
            adpChoosed.notifyDataSetChanged();
            adpAll.notifyDataSetChanged();
        }
    }

    /**
     * Adds a discount when fewer than five are chosen and it is not already in the list. It
     * returns false after a toast in either refused case, so onInnerClick can revert the check
     * box.
     */
    private boolean addDiscount(float count)
    {
        int size = chooseCounts.size();
        if (size < 5)
        {
            for (int i = 0; i < size; i++)
            {
                if (count == chooseCounts.get(i))
                {
                    MFTUIHelper.showToast("该折扣已添加哦！~");
                    return false;
                }
            }
            chooseCounts.add(count);
            adpChoosed.notifyDataSetChanged();
            // The list is kept in descending order, so getDiscount and the chosen grid show the
            // highest discount first.
            Collections.sort(chooseCounts, comparator);
            // A discount typed by hand that equals a preset also checks that preset; for example,
            // typing 8.8 ticks the 8.8 box.
            for (int i = 0; i < discounts.length; i++)
            {
                if (discounts[i] == count && !selects[i])
                {
                    selects[i] = true;
                    adpAll.notifyDataSetChanged();
                }
            }
            return true;
        } else
        {
            MFTUIHelper.showToast("至多只能添加5种折扣哦！~");
        }
        return false;
    }
    
    /**
     * Turns the typed text into a discount. It strips leading and trailing dots, reads the rest as
     * a float, and treats two-digit values as tenths. Example: "..85." gives start=2 and end=4, so
     * "85" is read, and 85 ≥ 10 becomes 8.5, which is then added.
     */
    private void transformDiscount(String disc)
    {
        et_discount.setText("");
        int length = disc.length();
        int start = 0;
        int end = length;
        for (int i = 0; i < length; i++)
        {
            char c = disc.charAt(i);
            if (c == '.')
                start++;
            else
                break;
        }
        for (int i = length - 1; i >= 0; i--)
        {
            char c = disc.charAt(i);
            if (c == '.')
                end--;
            else
                break;
        }
        // All-dot input such as "...." moves start to 4 and end to 0, so it is rejected here
        // rather than passed to parseFloat.
        if (start >= end)
            MFTUIHelper.showToast("亲，请输入正确的折扣");
        else
        {
            float f_disc;
            try
            {
                f_disc = Float.parseFloat(disc.substring(start, end));
            } catch (NumberFormatException e)
            {
                MFTUIHelper.showToast("亲，请输入正确的折扣");
                return;
            }
            // Only one division is applied: "100" becomes 10.0 and is still rejected below, as is
            // "0". The accepted range is greater than 0 and less than 10.
            if (f_disc >= 10)
                f_disc = f_disc / 10;
            if (f_disc >= 10 || f_disc <= 0)
                MFTUIHelper.showToast("亲，请输入正确的折扣");
            else
            {
                addDiscount(f_disc);
            }
        }
    }
    
    /**
     * Removes the last matching entry from chooseCounts. The caller clears the matching selects
     * flag itself.
     */
    private void removeDiscount(float count)
    {
        for (int i = chooseCounts.size() - 1; i >= 0; i--)
        {
            if (chooseCounts.get(i) == count)
            {
                chooseCounts.remove(i);
                adpChoosed.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Empties the chosen list and unchecks every preset, then redraws both grids.
     */
    private void clearDiscounts()
    {
        chooseCounts.clear();
        for (int i = 0; i < selects.length; i++)
        {
            selects[i] = false;
        }
        adpAll.notifyDataSetChanged();
        adpChoosed.notifyDataSetChanged();
    }
    
    private TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String str = s.toString();
            // A lone "." is cleared at once, so the field never holds just a dot.
            if (".".equals(str))
            {
                et_discount.setText("");
            }
        }

    };

    // //////////////////////////////////////////////////////////////////////popwindow
    private BaseAdapter adpAll = new BaseAdapter()
    {

        // A new CheckBox is built on each call and convertView is ignored. Each box takes its
        // checked state from selects[position] and passes its clicks to onInnerClick along with
        // that position.
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            OnClickListener click = new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    onInnerClick(v, position);
                }
            };
            CheckBox cb = new CheckBox(getActivity());
            // A transparent button drawable hides the default check mark; sel_checkbox_discount,
            // drawn on the left, shows the state instead.
            cb.setButtonDrawable(new ColorDrawable(0));
            cb.setCompoundDrawablePadding(MFTUtil.getPixelFromDp(5));
            cb.setPadding(MFTUtil.getPixelFromDp(5), 0, 0, 0);
            cb.setLayoutParams(new AbsListView.LayoutParams(MFTUtil.getPixelFromDp(80), MFTUtil.getPixelFromDp(20)));
            cb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sel_checkbox_discount, 0, 0, 0);
            cb.setTextColor(0xff282d30);
            cb.setTextSize(16);
            cb.setText(discounts[position] + "折");
            cb.setChecked(selects[position]);
            cb.setOnClickListener(click);
            return cb;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public Object getItem(int position)
        {
            return discounts[position];
        }

        public int getCount()
        {
            return discounts.length;
        }
    };

    /**
     * Shows chooseCounts as fixed-size labels, reusing convertView when the grid passes one in.
     */
    private BaseAdapter adpChoosed = new BaseAdapter()
    {

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv;
            if (convertView == null)
            {
                tv = new TextView(getActivity());
            } else
            {
                tv = (TextView) convertView;
            }

            tv.setLayoutParams(new AbsListView.LayoutParams(MFTUtil.getPixelFromDp(60), MFTUtil.getPixelFromDp(30)));
            tv.setText(chooseCounts.get(position) + "折");
            tv.setBackgroundResource(R.drawable.btn_order);
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            return tv;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public int getCount()
        {
            return chooseCounts.size();
        }
    };

    /**
     * Builds the type popup: a white vertical LinearLayout inside a ScrollView, 180 dp wide,
     * focusable and dismissed by outside touches. fillPopWindow then adds one row per type.
     */
    private void initPopWindow()
    {
        if (null == popWindow)
        {
            popWindow = new PopupWindow(getActivity());
            popWindow.setWidth(MFTUtil.getPixelFromDp(180));
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);

            ScrollView scroll = new ScrollView(getActivity());
            scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout ly = new LinearLayout(getActivity());
            ly.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ly.setOrientation(LinearLayout.VERTICAL);
            ly.setBackgroundColor(Color.WHITE);
            scroll.addView(ly);
            popWindow.setContentView(scroll);
            fillPopWindow();
        }
    }

    /**
     * Adds one 36 dp row per entry of types, tagged with its id. A tap copies the row text into
     * tv_type, stores the id as the bean's parent, and closes the popup.
     */
    private void fillPopWindow()
    {
        OnClickListener click = new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                tv_type.setText(((TextView) v).getText());
                // The tag was set from a Long key below, so this cast matches what fillPopWindow
                // stored.
                bean.setParentID((Long) v.getTag());
                popWindow.dismiss();
            }
        };
        // The content view is the ScrollView set in initPopWindow, and its only child is the
        // LinearLayout that holds the rows.
        LinearLayout view = (LinearLayout) ((ScrollView) popWindow.getContentView()).getChildAt(0);
        TextView tv = null;

        Iterator<Long> iterator = types.keySet().iterator();
        Long key;

        while (iterator.hasNext())
        {
            key = iterator.next();
            tv = new TextView(getActivity());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MFTUtil
                    .getPixelFromDp(36)));
            tv.setGravity(Gravity.CENTER);
            tv.setText(types.get(key));
            tv.setTag(key);
            tv.setTextColor(Color.GRAY);
            tv.setTextSize(18);
            tv.setOnClickListener(click);
            view.addView(tv);
        }
        // The height fits the rows up to ten; beyond that it stays at ten rows plus 20 px and the
        // list scrolls. For example, 4 types give 4 × 36 dp, 15 types give 360 dp + 20. With no
        // types the height is 0.
        int size = types.size();
        if (size <= 10)
            popWindow.setHeight(size * MFTUtil.getPixelFromDp(36));
        else
            popWindow.setHeight(MFTUtil.getPixelFromDp(36) * 10 + 20);
    }
    
    /**
     * Fields are validated in this order: name, then price. The first failure shows a toast and
     * stops. The price must parse as a float greater than 0; text that is not a number shows the
     * invalid price toast.
     */
    private void uploadData()
    {
        String classname = et_name.getText().toString();
        classname = classname.trim();
        if (MFTUtil.isStringEmply(classname))
        {
            MFTUIHelper.showToast("请输入系列名称");
            return;
        }

        String price = et_price.getText().toString();

        if (MFTUtil.isStringEmply(price))
        {
            MFTUIHelper.showToast("请输入项目价格");
            return;
        }

        float p;
        try
        {
            p = Float.parseFloat(price);
        } catch (NumberFormatException e)
        {
            MFTUIHelper.showToast("请输入正确的项目价格");
            return;
        }

        if (p <= 0)
        {
            MFTUIHelper.showToast("请输入正确的项目价格");
            return;
        }

        // The price is stored in float form, so "12" is sent as "12.0".
        price = String.valueOf(p);

        String description = et_description.getText().toString().trim();

        String discount = getDiscount();
        bean.setClassName(classname);
        bean.setBasePrice(price);
        bean.setDescription(description);
        bean.setDiscout(discount);
        // The progress dialog is dismissed on every reported failure and after the AddPrice reply
        // is handled. It stays up after an upload status of 0 or -5, until one of the later
        // callbacks runs.
        MFTUIHelper.showProDialog(getActivity(), "操作中");

        if (hasChange)
        {
            MFTNetSend.UploadImage(new JKUploadLinstener()
            {

                @Override
                public void ReciveStatus(int nCode)
                {
                    // Status codes other than 0 and -5 end the flow here with an upload failure.
                    if (nCode != 0 && nCode != -5)
                    {
                        MFTUIHelper.showToast("图片上传失败");
                        MFTUIHelper.dismissProDialog();
                    }
                }

                @Override
                public void ReciveProgress(int nCurrentSize, int nTotalSize)
                {
                }

                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody)
                {
                    StringBuffer tThumb = new StringBuffer();
                    // UploadImage fills tThumb from the reply body; an empty buffer is treated as
                    // a failed upload.
                    MFTNetResult.UploadImage(tBody, tThumb);
                    if (tThumb.toString().equals(""))
                    {
                        MFTUIHelper.showToast("图片上传失败");
                        MFTUIHelper.dismissProDialog();
                        return;
                    } else
                    {
                        // hasChange is cleared only after a thumbnail comes back, so if AddPrice
                        // then fails, a retry reuses the stored source instead of uploading again.
                        hasChange = false;
                        bean.setSrc(tThumb.toString());
                    }

                    // AddPrice is sent from inside the upload reply, so the bean already carries
                    // the new image source.
                    MFTNetSend.AddPrice(new JKSocketLinstener()
                    {

                        @Override
                        public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody)
                        {
                            new JKThread().Start(new JKThread.JKThreadListener()
                            {

                                @Override
                                public void OnThread()
                                {
                                    // The reply is parsed in OnThread, and the message is left in
                                    // tMsg for OnMain.
                                    tMsg = MFTNetResult.AddPrice(tBody, bean);
                                }

                                @Override
                                public void OnMain()
                                {
                                    // An empty message means the add succeeded: the result is set
                                    // and the fragment closes. Otherwise the message is shown and
                                    // the user stays on the form.
                                    if (tMsg.equals(""))
                                    {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    } else
                                    {
                                        MFTUIHelper.showToast(tMsg);
                                    }
                                    MFTUIHelper.dismissProDialog();
                                }
                            });
                        }

                        @Override
                        public void ReciveFaild(int nCode)
                        {
                            MFTUIHelper.showToast("网络异常");
                            MFTUIHelper.dismissProDialog();
                        }
                    }, bean); 
                }
            }, imgToSend, "");
        } else
        {
            // With no new image, the bean is sent as it is, keeping any source it already had. The
            // reply is handled just as in the upload branch.
            MFTNetSend.AddPrice(new JKSocketLinstener()
            {

                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody)
                {
                    new JKThread().Start(new JKThread.JKThreadListener()
                    {

                        @Override
                        public void OnThread()
                        {
                            tMsg = MFTNetResult.AddPrice(tBody, bean);
                        }

                        @Override
                        public void OnMain()
                        {
                            if (tMsg.equals(""))
                            {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else
                            {
                                MFTUIHelper.showToast(tMsg);
                            }
                            MFTUIHelper.dismissProDialog();
                        }
                    });
                }

                @Override
                public void ReciveFaild(int nCode)
                {
                    MFTUIHelper.showToast("网络异常");
                    MFTUIHelper.dismissProDialog();
                }
            },bean);
        }
    }
    
    /**
     * Joins chooseCounts with commas, for example [8.8, 5.0] gives "8.8,5.0". An empty list gives
     * "", which initDiscount ignores on the next load.
     */
    private String getDiscount(){
        String str = "";
        int size = chooseCounts.size();
        for(int i=0;i<size;i++){
            if(i>0)
                str+= ",";
            str += String.valueOf(chooseCounts.get(i));
        }
        return str;
    }
    
    private void chooseImg(View v){
        mPopupWindow.showAsDropDown(v);
    }
    
    /**
     * Forwards picker results to util, which calls back into Working when an image has been chosen
     * and cropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        util.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * The CheckBox has already toggled itself when its click arrives, so isChecked is the new
     * state.
     */
    @Override
    public void onInnerClick(View v, int position)
    {
        CheckBox cb = (CheckBox) v;
        if (null != cb )
        {
            if (cb.isChecked())
            {
                // When the add is refused (duplicate or the five-item limit), selects is still
                // false for this position, and redrawing the grid unchecks the box again.
                boolean success = addDiscount(discounts[position]);
                if(!success){
                     adpAll.notifyDataSetChanged();
                }
            }else{
                // Unchecking drops the value from the chosen list and clears its flag. The box
                // already shows as unchecked, so adpAll is not redrawn.
                removeDiscount(discounts[position]);
                selects[position] = false; 
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ly_chooseType:
            popWindow.showAsDropDown(v);
            break;
        case R.id.btn_confirm:
            uploadData();
            break;
        case R.id.btn_clear:
            clearDiscounts();
            break;
        case R.id.btn_back:
            finish();
            break;
        case R.id.iv_img:
            chooseImg(v);
            break;
        case R.id.btn_add_discount:
            // The add button reads the discount field; transformDiscount clears it before it
            // validates the value.
            transformDiscount(et_discount.getText().toString());
            break;
        }
    }



}

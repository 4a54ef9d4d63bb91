/*
 * Shows a popup list of MFTChooseBean names and reports the picked one to a callback.
 * initPopupListSign inflates the layout, attaches the adapter and creates the PopupWindow. It has
 * to be called before notifyDataSetChange, which needs the adapter. A tap passes the item's name
 * and list position to Isettext and then dismisses the popup. The adapter reads the popupStr field
 * on every call, so swapping the list and notifying refreshes the rows.
 */
package com.mirodor.aimeishow.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTChooseBean;
import com.mirodor.mfthd.R;

import java.util.List;

public class MFTListPopupWindow {

    private ListView popuplistview;

    /**
     * The id argument receives the tapped row's position in the list, not any id carried by the
     * bean.
     */
    public interface Isettext {
        void settext(String value, long id);
    }

    private Activity activity;
    private popuplva adapter;
    private List<MFTChooseBean> popupStr;
    private PopupWindow popupListsign;
    private Isettext msettext;

    public MFTListPopupWindow(Activity activity, List<MFTChooseBean> popupStr,
            Isettext setText) {
        this.activity = activity;
        this.popupStr = popupStr;
        this.msettext = setText;
    }

    public PopupWindow initPopupListSign() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.popup_signlist, null);
        popuplistview = (ListView) v.findViewById(R.id.signList);
        adapter = new popuplva();
        popuplistview.setAdapter(adapter);
        popuplistview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // A null callback is allowed; the popup still dismisses.
                        if (msettext != null)
                            msettext.settext(popupStr.get(position).name,
                                    position);
                        popupListsign.dismiss();
                    }

                });

        // Fixed size of 150 by 134 pixels, regardless of how many items the list holds.
        popupListsign = new PopupWindow(v, 150, 134);
        popupListsign.setTouchable(true);
        popupListsign.setOutsideTouchable(true);
        // Giving the popup a background drawable, even one without a bitmap, is what lets outside
        // touches dismiss it on older Android versions.
        popupListsign.setBackgroundDrawable(new BitmapDrawable(activity
                .getResources(), (Bitmap) null));
        // Focusable so the popup receives key events such as Back before the activity does.
        popupListsign.setFocusable(true);

        return popupListsign;
    }

    private class popuplva extends BaseAdapter {

        @Override
        public int getCount() {
            return popupStr.size();
        }

        @Override
        public Object getItem(int position) {
            return popupStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A fresh row is inflated for every position and convertView is not reused; the text
            // view id comes from the com.dalbeto R class.
            View v = inflater.inflate(R.layout.signlist_item, null);
            TextView tv = (TextView) v
                    .findViewById(com.dalbeto.R.id.text);
            tv.setText(popupStr.get(position).name);
            return v;
        }
    }

    /**
     * The new list replaces the field the adapter reads, so the count and the rows follow it after
     * the notify call.
     */
    public void notifyDataSetChange(List<MFTChooseBean> list) {
        this.popupStr = list;
        adapter.notifyDataSetChanged();
    }

}

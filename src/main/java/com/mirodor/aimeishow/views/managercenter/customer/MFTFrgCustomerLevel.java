/*
 * Shows eight VIP levels with their amount thresholds in a grid and lets the user edit them in
 * place. Pressing btnOk toggles its selected state, and Adp mirrors that as edit mode. In edit
 * mode the EditText fields are enabled and the delete icons are shown. Typed numbers go back into
 * Adp's in-memory array through a TextWatcher that is attached once for each row view.
 */
package com.mirodor.aimeishow.views.managercenter.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.mfthd.R;

//会员等级设置
public class MFTFrgCustomerLevel extends MFTBaseFragment implements View.OnClickListener {

    private View root;
    private GridView gvLevels;
    private Adp adp = new Adp();
    private Button btnOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frg_customer_level, null);
        gvLevels = (GridView) root.findViewById(R.id.gvLevels);
        btnOk = (Button) root.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        gvLevels.setAdapter(adp);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk://切换编辑状态
                // The button's selected state holds the mode: the first click turns editing on,
                // the next turns it off.
                boolean editable = v.isSelected() ? false : true;

                adp.setEditable(editable);
                v.setSelected(editable);


                break;
        }
    }

    /**
     * position is the row a recycled view currently shows, which tells the view's single
     * TextWatcher which array slot to write.
     */
    private class Holder {
        TextView tvVIP;
        EditText et;
        ImageView imgDel;
        int position;
    }

    private class Adp extends BaseAdapter {

        /**
         * One threshold per level: index 0 is VIP1 and index 7 is VIP8.
         */
        private int[] list = {1000, 5000, 10000, 50000, 100000, 200000, 500000, 800000};
        private boolean editable;

        @Override
        public int getCount() {
            // A fixed count that matches the eight entries in list.
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            // Notifying redraws every row, so each EditText and delete icon picks up the new mode.
            this.editable = editable;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            View.OnClickListener onClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            };

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_cu_level, null);
                holder = new Holder();
                holder.tvVIP = (TextView) convertView.findViewById(R.id.tvVIP);
                holder.et = (EditText) convertView.findViewById(R.id.et);
                holder.imgDel = (ImageView) convertView.findViewById(R.id.imgDel);
                final Holder h = holder;
                // Added only when the row is first inflated; a recycled view keeps its one
                // watcher, which reads h.position to find its current row.
                holder.et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Typing "3000" in the VIP2 row sets list[1] to 3000.
                            list[h.position] = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            // Keep the last valid value while the text is not a number.
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tvVIP.setText("VIP" + (position + 1));
            // Must be set before setText below, because setText fires the watcher; the watcher
            // then writes this row's own value back into its slot instead of overwriting the slot
            // of the row the view showed before.
            holder.position = position;
            holder.et.setText(list[position] + "");
            holder.et.setEnabled(editable);

            // INVISIBLE rather than GONE keeps the icon's space, so rows keep their layout when
            // the mode changes.
            holder.imgDel.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
            holder.imgDel.setOnClickListener(onClick);

            return convertView;
        }
    }

}

/*
 * Lists customer notes in a ListView whose rows each show a stack of bordered note text views,
 * with a button that opens MFTFrgAddNote. The adapter is created with the fragment but reaches the
 * activity through getActivity() on every row build, so it only works while the fragment is
 * attached. Each time a row is bound, refreshSubNotes clears its note container and fills it
 * again.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

public class MFTFrgCustomerNotes extends MFTBaseFragment implements View.OnClickListener{
    private View root;
    private ListView lvNotes;
    /**
     * Row views are inflated once and reused, and a Holder on the row's tag keeps the looked-up
     * child views.
     */
    private BaseAdapter adpNotes = new BaseAdapter() {
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder vh;
            if(convertView == null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_cu_note, null);
                vh = new Holder();
                vh.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                vh.loNoteContainer = (LinearLayout) convertView.findViewById(R.id.loNoteContainer);
                convertView.setTag(vh);
            }else{
                vh = (Holder) convertView.getTag();
            }
            // Rebuilt on every bind, because a recycled row's container still holds the note views
            // of the row it showed before.
            refreshSubNotes(vh.loNoteContainer);
            return convertView;
        }
        
        private void refreshSubNotes(LinearLayout loContainer){
            // Without this clearing, each rebind of a recycled row would add three more note views
            // to the ones already there.
            loContainer.removeAllViews();
            //TODO 动态创建view
            for (int i = 0; i < 3; i++) {
                TextView tv = newNoteTv("过敏体质,染发时一定要注意、！");
                loContainer.addView(tv);
            }
            
        }
        
        // Builds one note line with a bordered background, padding in raw pixels and opaque dark
        // grey text (ARGB 0xff393939). It spans the full width, with a top margin from
        // MFTUtil.getDpiScale(13) separating it from the line above.
        private TextView newNoteTv(String content){
            TextView tv = new TextView(getActivity());
            tv.setBackgroundResource(R.drawable.sh_cu_note_border);
            tv.setPadding(27, 10, 27, 10);
            tv.setTextColor(0xff393939);
            tv.setText(content);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = MFTUtil.getDpiScale(13);
            tv.setLayoutParams(lp);
            return tv;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public int getCount() {
            return 100;
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not turned into
        // layout params here.
        root = inflater.inflate(R.layout.frg_cu_notes, null);
        lvNotes = (ListView) root.findViewById(R.id.lvNotes);
        root.findViewById(R.id.imgAddNote).setOnClickListener(this);
        lvNotes.setAdapter(adpNotes);
        return root;
    }
    
    /**
     * Per-row cache of child views, stored as the row's tag.
     */
    private class Holder{
        private TextView tvNickName, tvTime;
        private LinearLayout loNoteContainer;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.imgAddNote:
            // Opened with plain startFragment rather than for a result, so this list gets no
            // callback when the add screen closes.
            MFTFrgAddNote frg = new MFTFrgAddNote();
            startFragment(frg);
            break;
        }
    }
}

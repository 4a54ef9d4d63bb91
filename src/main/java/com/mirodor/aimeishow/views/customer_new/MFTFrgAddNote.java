package com.mirodor.aimeishow.views.customer_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.mfthd.R;

/**
 * 添加备注. The app has no note table or server action yet (MFTFrgCustomerNotes shows placeholder
 * rows), so the typed note goes back to the opener as the "note" extra of an FRG_RESULT_OK result.
 */
public class MFTFrgAddNote extends MFTBaseFragment implements View.OnClickListener {
    private EditText et_note;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lo_cu_note_add, container, false);
        et_note = (EditText) root.findViewById(R.id.et_note);
        root.findViewById(R.id.ibtn_back).setOnClickListener(this);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_confirm:
                String note = et_note.getText().toString().trim();
                if (TextUtils.isEmpty(note)) {
                    MFTUIHelper.showToast("请填写备注内容!~");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("note", note);
                setResult(FRG_RESULT_OK, data);
                finish();
                break;
        }
    }
}

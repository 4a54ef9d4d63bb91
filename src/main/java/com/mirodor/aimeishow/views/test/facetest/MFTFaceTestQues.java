/*
 * Collects a face shape, hair length and curl choice from radio buttons and hands them to
 * MFTHairLibrary. onCreate sets the layout and title button, then initView binds the views and
 * wires the submit button. On submit, onClick builds an index array and a label list from the
 * current selections before starting the library screen. Each label getter maps the checked button
 * to an entry of its own label array, or returns null when nothing matches.
 */
package com.mirodor.aimeishow.views.test.facetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.widget.MFTMyRadioGroup;
import com.mirodor.aimeishow.widget.MFTRadioGroupMultiLine;
import com.mirodor.mfthd.R;

import java.util.ArrayList;

/**
 * 面型特征页面
 */
public class MFTFaceTestQues extends MFTBaseActivity implements View.OnClickListener {
    public static final String TAG = "FaceCharacterAnalyse";
    private RadioButton rbFace1;
    private RadioButton rbFace2;
    private RadioButton rbFace3;
    private RadioButton rbFace4;
    private RadioButton rbFace5;
    private RadioButton rbFace6;
    private RadioButton rbFace7;

    private Button btn;

    /**
     * Labels are picked by position: strFace[i] belongs to rbFace(i+1), and strHair and strCurl
     * follow the hair1..hair4 and curl1..curl4 button ids in the same order.
     */
    private String[] strFace = {"蛋形", "圆形", "菱形", "瓜子", "洋梨", "方形", "长形"};
    private String[] strHair = {"长发", "中发", "短发", "盘发"};
    private String[] strCurl = {"大卷", "中卷", "小卷", "直发"};
    private MFTMyRadioGroup rgHaieLong;
    private MFTMyRadioGroup rgJuandu;
    private MFTRadioGroupMultiLine radioMulFaceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_character_analyse, 0);
        setTitleString("脸型特征分析");
        // This activity is passed as the listener argument, and onClick handles the btnRight case.
        showRightButton(R.drawable.sel_hairbtn_right,
                "发型库", this);
        initView();
    }

    private void initView() {
        rbFace1 = (RadioButton) findViewById(R.id.activity_face_character_analyse_rb_face1);
        rbFace2 = (RadioButton) findViewById(R.id.activity_face_character_analyse_rb_face2);
        rbFace3 = (RadioButton) findViewById(R.id.activity_face_character_analyse_rb_face3);
        rbFace4 = (RadioButton) findViewById(R.id.activity_face_character_analyse_rb_face4);
        rbFace5 = (RadioButton) findViewById(R.id.activity_face_character_analyse_rb_face5);
        rbFace6 = (RadioButton) findViewById(R.id.activity_face_character_analyse_rb_face6);
        rbFace7 = (RadioButton) findViewById(R.id.activity_face_character_analyse_rb_face7);
        btn = (Button) findViewById(R.id.face_character_btn);
        rgHaieLong = (MFTMyRadioGroup) findViewById(R.id.rgHaieLong);
        rgJuandu = (MFTMyRadioGroup) findViewById(R.id.rgJuandu);
        radioMulFaceType = (MFTRadioGroupMultiLine) findViewById(R.id.radioMulFaceType);
        // Only the submit button gets a listener here, because the radio groups are read on demand
        // in onClick rather than tracked as they change.
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_character_btn:
                // Index order is face type, hair length, curl, each taken from its group's
                // getCheckIndex.
                int[] selIndex = new int[]{radioMulFaceType.getCheckIndex(), rgHaieLong.getCheckIndex(), rgJuandu.getCheckIndex()};

                // The label list uses a different order: hair length first, then face shape, then
                // curl. Any entry may be null when its group has no matching checked button.
                ArrayList<String> strList = new ArrayList<String>();
                strList.add(getHairString());
                strList.add(getFaceString());
                strList.add(getCurlString());

                Intent intent = new Intent(this, MFTHairLibrary.class);
                MFTHairLibrary.initParams(intent, selIndex, strList);
                StartActivity(intent);
                break;

            case R.id.btnRight:
                // Opens the library with no parameters, ignoring the current selections.
                StartActivity(new Intent(this, MFTHairLibrary.class));
                break;
        }
    }

    private String getFaceString() {
        // Buttons are tested in order and the first checked one wins, and with none checked the
        // result stays null. For example, with rbFace3 checked the method returns strFace[2].
        String str = null;
        if (rbFace1.isChecked()) {
            str = strFace[0];
        } else if (rbFace2.isChecked()) {
            str = strFace[1];
        } else if (rbFace3.isChecked()) {
            str = strFace[2];
        } else if (rbFace4.isChecked()) {
            str = strFace[3];
        } else if (rbFace5.isChecked()) {
            str = strFace[4];
        } else if (rbFace6.isChecked()) {
            str = strFace[5];
        } else if (rbFace7.isChecked()) {
            str = strFace[6];
        }

        return str;

    }

    private String getHairString() {
        String str = null;
        // Maps the length group's checked button id to strHair. An id outside the four cases
        // leaves the result null.
        switch (rgHaieLong.getCheckedRadioButtonId()) {
            case R.id.activity_face_character_analyse_rb_hair1:
                str = strHair[0];
                break;
            case R.id.activity_face_character_analyse_rb_hair2:
                str = strHair[1];
                break;
            case R.id.activity_face_character_analyse_rb_hair3:
                str = strHair[2];
                break;
            case R.id.activity_face_character_analyse_rb_hair4:
                str = strHair[3];
                break;
        }
        return str;
    }

    private String getCurlString() {
        String str = null;
        // Uses the same mapping as getHairString, for the curl group and strCurl.
        switch (rgJuandu.getCheckedRadioButtonId()) {
            case R.id.activity_face_character_analyse_rb_curl1:
                str = strCurl[0];
                break;
            case R.id.activity_face_character_analyse_rb_curl2:
                str = strCurl[1];
                break;
            case R.id.activity_face_character_analyse_rb_curl3:
                str = strCurl[2];
                break;
            case R.id.activity_face_character_analyse_rb_curl4:
                str = strCurl[3];
                break;
        }
        return str;
    }
}

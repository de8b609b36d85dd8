/*
 * Lets the user pick a gender and sends it back to the caller. The incoming "gender" extra marks
 * the current choice: 1 shows the male check, 2 the female check, and any other value shows
 * neither. Tapping a row shows its check and closes the screen at once with RESULT_OK and the new
 * value. The back arrow closes the screen without setting a result.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_setting_usergender)
public class SettingUserGenderActivity extends Activity {
    @ViewInject(R.id.tv_bar_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_bar_right_bt)
    private Button btConfirm;
    /**
     * Holds the current choice: 1 for male, 2 for female, and anything else for none.
     */
    private int gender = 0;
    @ViewInject(R.id.iv_male_check)
    private ImageView ivCheckMale;
    @ViewInject(R.id.iv_female_check)
    private ImageView ivCheckFemale;

    @OnClick(R.id.iv_bar_left_arrow)
    private void clickBack(View v){
        // No setResult is called on this path, so the caller receives RESULT_CANCELED and the
        // value set here is never sent back.
        gender = 0;
        finish();
    }

    @OnClick(R.id.ll_female_layout)
    private void clickFemale(View v){
        gender = 2;
        setGender(gender);
        selectOk(gender);
    }

    @OnClick(R.id.ll_male_layout)
    private void clickMale(View v){
        gender =1;
        setGender(gender);
        selectOk(gender);
    }

    /**
     * Puts the value under the "gender" extra with RESULT_OK, so choosing a row also closes the
     * screen and no separate confirm step is needed.
     */
    private void selectOk(int gender){
        Intent data = new Intent();
        data.putExtra("gender",gender);
        setResult(RESULT_OK,data);
        finish();
    }

    private void setGender(int gender){
        if (gender == 1) {
            ivCheckMale.setVisibility(View.VISIBLE);
            ivCheckFemale.setVisibility(View.INVISIBLE);
        } else if(gender == 2) {
            ivCheckMale.setVisibility(View.INVISIBLE);
            ivCheckFemale.setVisibility(View.VISIBLE);
        } else {
            ivCheckMale.setVisibility(View.INVISIBLE);
            ivCheckFemale.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        tvTitle.setText(R.string.string_select_gender);
        // The right title-bar button stays hidden because a tap on a row already confirms.
        btConfirm.setVisibility(View.INVISIBLE);

        // A missing extra defaults to 0, which shows neither check mark.
        gender =  getIntent().getIntExtra("gender",0);
        setGender(gender);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

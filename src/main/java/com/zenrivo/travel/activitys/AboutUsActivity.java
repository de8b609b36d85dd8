/*
 * Shows the about screen, with a title, the app name followed by the installed version code, and a
 * back button that closes it.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.act_about_us)
public class AboutUsActivity extends Activity {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_about_version)
    private TextView tvVersion;

    @OnClick(R.id.bt_back)
    private void clickBack(View v){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected views and binds clickBack; it must run before the text is set.
        ViewUtils.inject(this);
        tvTitle.setText(R.string.about_us);
        // Gives, for example, the app name, a space and 12; it shows 0 if MyApplication could not
        // read the package info.
        tvVersion.setText(getString(R.string.app_name) + " " + MyApplication.versionCode);
    }
}

/*
 * Displays the service agreement, a bundled HTML page, in a WebView under a titled header whose
 * confirm button is hidden. The back button closes the screen.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.act_sa)
public class SAgreementActivity extends Activity {

    @ViewInject(R.id.wv_sa_content)
    private WebView wvContent;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.bt_confirm)
    private Button btConfirm;

    @OnClick(R.id.bt_back)
    private void clickBack(View v){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        tvTitle.setText(R.string.sa_title);
        btConfirm.setVisibility(View.INVISIBLE);
        wvContent.loadUrl("file:///android_asset/sa_content.html");
    }
}

/*
 * Full-screen viewer that pages through a list of image names passed in the intent, starting at a
 * given index. An ImageSwitcher builds its image views through makeView, and every touch on it
 * goes to a GestureDetector. onFling moves mIndex one step left or right within bounds, then
 * showImg loads that image and updates the "n/total" title.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.act_scan_img)
public class ScanImgActivity extends Activity implements ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.bt_confirm)
    private ImageButton ibConfirm;
    @ViewInject(R.id.is_scan_img)
    private ImageSwitcher isScanImg;

    /**
     * Image names from the "img_list" extra. Each is appended to a fixed URL prefix, and an empty
     * one shows a placeholder cover instead.
     */
    private List<String> imgList;

    /**
     * Position of the shown image, kept between 0 and imgList.size() - 1 by the bounds checks in
     * onFling.
     */
    private int mIndex;

    // 手势
    GestureDetector mGDetector;

    @OnClick(R.id.bt_back)
    private void clickBack(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        imgList = getIntent().getStringArrayListExtra("img_list");
        mIndex = getIntent().getIntExtra("index",0);

        mGDetector = new GestureDetector(this,this);

        // The title shows the 1-based position, so index 0 of 5 images gives "1/5".
        tvTitle.setText((mIndex+ 1) + "/" + imgList.size());
        ibConfirm.setImageResource(R.drawable.btn_close_selector);
        ibConfirm.setVisibility(View.INVISIBLE);

        // The factory must be set before showImg calls getCurrentView, since the switcher has no
        // child views until then.
        isScanImg.setFactory(this);
        showImg(mIndex);
        isScanImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the detector receives the whole gesture
                // from down to up and can report flings.
                mGDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }
    private void showImg(int index){
        // Draws into the switcher's current child instead of calling showNext, so each image
        // replaces the last one in the same view.
        ImageView imageView = (ImageView) isScanImg.getCurrentView();
        if(!TextUtils.isEmpty(imgList.get(mIndex)))
            MyApplication.bitmapUtils.display(imageView,"http://img.photos.example/" + imgList.get(mIndex), MyApplication.photoConfig);
        else
            imageView.setImageResource(R.drawable.ic_choose_cover);

        tvTitle.setText((mIndex + 1) + "/" + imgList.size());
    }
    @Override
    public View makeView() {
        // Each child is stretched with FIT_XY to the full width, keeps its content height and is
        // centred in the switcher's frame.
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        i.setLayoutParams(params);
        return i;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling of more than 10 pixels to the right goes back one image, and more than 10 to the
        // left goes forward. Shorter moves change nothing, and neither does a fling past either
        // end, e.g. a right fling at index 0.
        if (e2.getX() - e1.getX() > 10) {
            if(mIndex - 1 >= 0){
                mIndex --;
                showImg(mIndex);
            }
        }else if(e2.getX() - e1.getX() < -10){
            if(mIndex + 1 < imgList.size()){
                mIndex ++;
                showImg(mIndex);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}

/*
 * Shows a three-page guide in an ImageSwitcher. Horizontal swipes move curPage between 1 and 3,
 * and selectImg shows the matching drawable. The start button leaves for HomeActivity only on page
 * 3, and skip only on pages 1 and 2. makeView supplies the ImageViews the switcher displays, so
 * setFactory must run before the first selectImg.
 */
package com.zenrivo.travel.activitys.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.HomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @ClassName WelcomeActivity.java
 * @TODO 导游画面
 *
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends Activity implements ViewSwitcher.ViewFactory {

	@ViewInject(R.id.isBg)
	ImageSwitcher isBg;
	/**
	 * One-based page index, kept between 1 and 3; the touch handler and both buttons read it.
	 */
	int curPage = 1;

	/**
	 * X position of the last ACTION_DOWN, compared against the finger's X at ACTION_UP.
	 */
	float startPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Fills isBg from the layout; every later use of isBg depends on this running first.
		ViewUtils.inject(this);

		isBg.setFactory(this);
		selectImg(curPage);

		isBg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking drops the pointer-index bits, so multi-touch down and up codes do not
				// match these cases.
				switch (event.getAction()&MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startPosition = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// 向左滑动，下一页
					if (startPosition - event.getX() > 20) {
						// Animations are set even on the edge page, where the page then stays
						// unchanged and false is returned.
						isBg.setInAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.slide_left_in));
						isBg.setOutAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.slide_left_out));
						if (curPage == 3) {
							return false;
						}
						curPage++;
						selectImg(curPage);
					}

					// 向右滑动，上一页
					if (event.getX() - startPosition > 20) {
						isBg.setInAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.slide_right_in));
						isBg.setOutAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.slide_right_out));
						if (curPage == 1) {
							return false;
						}
						curPage--;
						selectImg(curPage);
					}
					break;
				}

				// Returning true for ACTION_DOWN is what makes the view receive the later
				// ACTION_UP.
				return true;
			}
		});
	}

	@OnClick(R.id.btnStart)
	private void clickStart(View v) {
		// Start does nothing before the last page.
		if (curPage == 3) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}

	@OnClick(R.id.btnSkip)
	private void clickSkip(View v) {
		// Skip does nothing on the last page, where start takes over.
		if (curPage < 3) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}

	@Override
	public View makeView() {
		ImageView iView = new ImageView(this);
		// FIT_XY stretches each guide image to fill the switcher, ignoring its aspect ratio.
		iView.setScaleType(ImageView.ScaleType.FIT_XY);
		return iView;
	}

	// 根据业务逻辑 选择所需的图片
	public void selectImg(int curPage) {
		// Any value outside 1 to 3 leaves the current image unchanged.
		switch (curPage) {
		case 1:
			isBg.setImageResource(R.drawable.welcome1);
			break;
		case 2:
			isBg.setImageResource(R.drawable.welcome2);
			break;
		case 3:
			isBg.setImageResource(R.drawable.welcome3);
			break;
		default:
			break;
		}
	}
}

/*
 * Builds a travel list whose first row is a header and whose later rows each show one travel. The
 * header shows a count from setCount, an empty-list hint and the create area, whose label and uid
 * come from setButtonText and setUid and are read by CreateTravelClickListener. Travel rows
 * recycle a CircleViewHolder and tag their cover with the adapter position, which
 * TravelItemClickListener hands to the travel listener. Setting count or travels invalidates the
 * list so everything is redrawn.
 */
package com.zenrivo.travel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.utils.DateUtil;

import java.util.List;

/**
 * 游记列表的适配器，第0行为包含创建游记入口的头部。
 * 
 */
public class UserTravelListAdapter extends BaseAdapter {

	Context context;
	AppSession appState;
	private LayoutInflater inflater;
	private List<TravelInfo> travels;
	
	Resources resources;
	/**
	 * Shown in the header in place of the $count$ placeholder; set separately from travels, so it
	 * can differ from travels.size().
	 */
	private int count;
	private boolean showLoginButtons = true;

	ShowTravelListener travelListener;
	/**
	 * Header button label; when empty the layout's own text stays. CreateTravelClickListener also
	 * compares it with the go-to-home-page string to decide whether uid is passed.
	 */
	String buttonText;
	int uid;

	public UserTravelListAdapter(Context context, List<TravelInfo> travels) {
		this.context = context;
		appState = AppSession.getInstance(context);
		this.travels = travels;
		inflater = LayoutInflater.from(this.context);
		resources = context.getResources();
	}

	public void setCount(int count) {
		this.count = count;
		this.notifyDataSetInvalidated();
	}

	public void setTravelListener(ShowTravelListener travelListener) {
		this.travelListener = travelListener;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setTravels(List<TravelInfo> travels) {
		this.travels = travels;
		notifyDataSetInvalidated();
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty list still gives a count of 1 and shows the
		// header.
		return travels.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no backing item; row n maps to travels index n - 1, so position 3 gives the
		// third travel.
		if (position == 0) {
			return null;
		}
		return travels.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is inflated anew on each call and never tagged, which the row branch relies
		// on to avoid reusing it as a travel row.
		if (position == 0) {
			convertView = inflater.inflate(R.layout.item_top_circle, null);
			TextView countView = (TextView) convertView.findViewById(R.id.item_count);
			// A count of 5, for example, replaces $count$ in the circle_count string with 5.
			countView.setText(resources.getString(R.string.circle_count).replace("$count$", "" + count));

			LinearLayout hintView = (LinearLayout) convertView.findViewById(R.id.travel_hint);
			if (this.travels == null || this.travels.size() == 0) {
				hintView.setVisibility(LinearLayout.VISIBLE);
			} else {
				hintView.setVisibility(LinearLayout.GONE);
			}

			LinearLayout createTravelView = (LinearLayout) convertView.findViewById(R.id.travel_create);
			createTravelView.setOnClickListener(new CreateTravelClickListener(this));
			Button createTravelButton = (Button) createTravelView.findViewById(R.id.travel_createButton);
			if (!TextUtils.isEmpty(this.buttonText)) {
				createTravelButton.setText(this.buttonText);
			}

			LinearLayout loginButtons = (LinearLayout) convertView.findViewById(R.id.user_login_buttons);
			if (this.showLoginButtons) {
				createTravelView.setVisibility(LinearLayout.VISIBLE);
				loginButtons.setVisibility(LinearLayout.VISIBLE);
			} else {
				createTravelView.setVisibility(LinearLayout.GONE);
				loginButtons.setVisibility(LinearLayout.GONE);
			}
		} else {
			CircleViewHolder holder;
			// A view without a tag is the header, so it is passed over and a row layout is
			// inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				holder = (CircleViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_circle, null);
				holder = new CircleViewHolder(this);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.item_avatar);
				holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.item_subtitle);
				holder.detailView = (TextView) convertView.findViewById(R.id.item_detail);
				holder.extraView = (TextView) convertView.findViewById(R.id.item_extra);
				holder.badgeView = (ImageView) convertView.findViewById(R.id.item_badge);
				convertView.setTag(holder);
			}

			final TravelInfo info = travels.get(position - 1);

			String cover = info.getCover();
			if (TextUtils.isEmpty(cover)) {
				holder.avatarView.setImageResource(R.drawable.group_default_icon);
			} else {
				MyApplication.bitmapUtils.display(holder.avatarView, "http://img.photos.example/"+cover, MyApplication.groupIconConfig);
			}
			// The tag holds the adapter position, not the travels index, so a listener receiving 1
			// means the first travel.
			holder.avatarView.setTag(position);
			holder.avatarView.setOnClickListener(new TravelItemClickListener(this));

			holder.titleView.setText(info.getTitle());
			String date = DateUtil.normalizeDate(info.getCreateTime(), "yyyy-MM-dd");
			holder.subtitleView.setText(date);
			// A day count of zero or below is shown as 1; for example 0 days gives the one-day
			// text, followed by the meters value and km.
			int dayCount = info.getDayCount() <= 0 ? 1 : info.getDayCount();
			String text = resources.getString(R.string.circle_date_meter).replace("$count$", dayCount + "");
			holder.detailView.setText(text + " " + info.getMeters() + "km");
			holder.extraView.setText(info.getViewCount() + "");

			// The badge is shown only for travels whose show flag is false.
			if (info.getShow()) {
				holder.badgeView.setVisibility(ImageView.GONE);
			} else {
				holder.badgeView.setVisibility(ImageView.VISIBLE);
			}
		}

		return convertView;
	}
}

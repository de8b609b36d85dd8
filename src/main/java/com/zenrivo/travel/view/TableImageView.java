/*
 * Lays out a list of ImgCacheInfo images as a grid of TableRows, columns cells per row, optionally
 * ending with an add button, and wires each cell's gestures. init stores the list and then runs
 * layoutItems before bindClickListeners, because the second walks the itemViews and addButton that
 * the first builds; refresh repeats that pair after clearing both. A tap opens ScanImgActivity
 * over all image paths at the tapped index. A long press reveals delete buttons whose handler
 * removes the entry from the caller's own list, rebuilds the grid, and passes the image to
 * TravelApiSender.deleteCover or ImgCacheUploader.removeById.
 */
package com.zenrivo.travel.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.activitys.ScanImgActivity;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.controller.ImgCacheUploader;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.http.bean.up.UploadCoverU;
import com.zenrivo.travel.http.bean.up.UploadCoverUTrip;

import java.util.ArrayList;
import java.util.List;

public class TableImageView extends TableLayout {
	
	Context context;

	private LayoutInflater inflater;
	AddClickListener addClickListener;
	
	private ImageView addButton;
	private Resources resources;
	
	/**
	 * Shared with the caller, so deletions remove entries from this same list.
	 */
	List<ImgCacheInfo> items;
	
	/**
	 * One inflated view per non-null item, in list order; getItemImage and setItemBackground use
	 * positions in this list.
	 */
	List<View> itemViews;
	
	/**
	 * Defaults for the three-argument constructor; the sizes go through MyApplication.toPx when
	 * views are built.
	 */
	private int columns = 4;
	
	private int  itemSpacing = 20;
	private int	rowSpacing = 20;
	private boolean showAddButton = true;
	private int itemWidth = 65;
	private int itemHeight = 65;
	
	public TableImageView(Context context, List<ImgCacheInfo> items, boolean showAddButton) {
		super(context);
		init(context,items, showAddButton);
	}
	
	public TableImageView(Context context, List<ImgCacheInfo> items, boolean showAddButton, int columns, int itemWidth, int itemHeight) {
		super(context);
		// Assigned before init because init lays out the grid straight away with these values.
		this.columns = columns;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		init(context,items, showAddButton);
	}

	private void init(Context context, List<ImgCacheInfo> items, boolean showAddButton){
		this.context = context;
		resources = this.context.getResources();
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.itemViews = new ArrayList<View>();
		this.showAddButton = showAddButton;

		layoutItems();
		bindClickListeners();
	}
	
	private void addRowView(View view){
		this.addView(view);
	}
	
	private void applyBackground(View view, int resId){
		view.setBackgroundResource(resId);
	}
	
	private ImageView createAddButton(int rightMargin){
		ImageView button = new ImageView(context);
		button.setScaleType(ImageView.ScaleType.FIT_XY);
		button.setImageResource(R.drawable.add_img);
		
		int width = MyApplication.toPx(itemWidth);
		int height = MyApplication.toPx(itemHeight);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height);
		
		layoutParams.rightMargin = MyApplication.toPx(rightMargin);
				
		button.setLayoutParams(layoutParams);
		return button;
	}
	
	private View createItemView(ImgCacheInfo item, int rightMargin){
		// Inflated without a parent, so the TableRow.LayoutParams set below are what size the
		// cell.
		View view = inflater.inflate(R.layout.activity_post_travel_item, null);
		ImageView image = (ImageView)view.findViewById(R.id.IV_travel_edit_item);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		String img;
		// A pid of zero or less keeps the stored path as is; a positive pid prefixes the path with
		// the fixed image host URL.
		if(item.getPid() <= 0){
			img = item.getImg();
		}else{
			img = "http://img.example/"+item.getImg();
		}
		if(!TextUtils.isEmpty(img)){
			MyApplication.bitmapUtils.display(image, img, MyApplication.tableImageConfig);
		}else{
			image.setImageResource(R.drawable.app_default_img);
		}

		int width = MyApplication.toPx(itemWidth);
		int height = MyApplication.toPx(itemHeight);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height);
		
		layoutParams.rightMargin = MyApplication.toPx(rightMargin);
				
		view.setLayoutParams(layoutParams);
		
		// The tag lets the delete handler find which item a removed cell belonged to.
		view.setTag(item);
		ImageView badge = (ImageView) view.findViewById(R.id.IV_cover_badge);
		// The badge shows only for items without a positive pid.
		if(item.getPid() <= 0){
			badge.setVisibility(View.VISIBLE);
		}else{
			badge.setVisibility(View.GONE);
		}
		return view;
	}
	
	private void addToRow(TableRow row, View  view){
		row.addView(view);
	}
	private void bindClickListeners(){
		if(itemViews != null){
			for(int i = 0; i < itemViews.size(); i++){
				final View view = itemViews.get(i);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The viewer opens only after setOnAddClickListener has supplied a
						// listener; the index is the cell's current position in itemViews.
						if(addClickListener != null){
							int index = itemViews.indexOf(view);
							Intent intent = new Intent(context, ScanImgActivity.class);
							List<String> imgs = new ArrayList<String>();
							for(int i = 0 ; i < items.size() ; i++){
								imgs.add(items.get(i).getImg());
							}
							intent.putStringArrayListExtra("img_list", (ArrayList<String>) imgs);
							intent.putExtra("index", index);
							context.startActivity(intent);
						}
					}
				});
				
				view.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Every cell's delete button is revealed and armed, not just the pressed
						// one; returning true consumes the press so no tap follows.
						for(int i = 0 ; i < itemViews.size() ; i++){
							ImageView btn = (ImageView) itemViews.get(i).findViewById(R.id.IV_travel_edit_delet);
							btn.setVisibility(View.VISIBLE);
							btn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Assumes the delete button sits directly in the FrameLayout
									// cell root, whose parent is the row.
									FrameLayout itemView = (FrameLayout)v.getParent();
									TableRow row = (TableRow) v.getParent().getParent();
									row.removeView(itemView);
									itemViews.remove(itemView);
									ImgCacheInfo item = (ImgCacheInfo) itemView.getTag();
									items.remove(item);
									// Rebuilding creates fresh cells, so the delete buttons are
									// hidden again and the remaining cells reflow to fill the gap.
									refresh();
									// Items with a positive pid go to TravelApiSender.deleteCover
									// with type 3 and no callback; others with a non-null id go to
									// ImgCacheUploader.removeById.
									if(item.getPid() > 0){
										TravelApiSender sender = TravelApiSender.getInstance(context);
										UploadCoverU upc = new UploadCoverU();
										UploadCoverUTrip trip = new UploadCoverUTrip();
										trip.setId(item.getPid());
										trip.setType(3);
										upc.setTrip(trip);
										sender.deleteCover(upc, null);
									}else if(item.getId() != null){
										ImgCacheUploader.getInstance(context).removeById(item.getId());
									}
								}
							});
						}
						return true;
					}
				});
			}
			if(addButton != null){
				addButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addClickListener.onAddClick(v);
					}
				});
			}

		}
	}
	private TableRow createRow(int bottomMargin){
		TableRow row = new TableRow(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(lp);
		return row;
	}

	public ImageView getItemImage(int index){
		ImageView image = null;
		// Returns null for any index outside itemViews rather than throwing.
		if(index >= 0 && index <= itemViews.size()-1){
			image = (ImageView) itemViews.get(index).findViewById(R.id.IV_travel_edit_item);
		}
		return image;
	}
	
	public void layoutItems(){
		// With a null list nothing is laid out, not even the add button.
		if(items == null){
			return;
		}
		TableRow row = createRow(rowSpacing);
		int columnIndex = 0;
		for(ImgCacheInfo item : items){
			if(item == null){
				continue;
			}
			
			// Once the current row holds columns cells, it is added to the table and a new row is
			// started.
			if(columnIndex == columns){
				addRowView(row);
				columnIndex = 0;
				row =  createRow(rowSpacing);
			}
			View view = null;
			// The last column gets no right margin. With columns 4, cells 0 to 2 get itemSpacing
			// and cell 3 gets 0.
			if(columnIndex == columns - 1){
				view = createItemView(item, 0);
			}else{
				view = createItemView(item, itemSpacing);
			}
			//栏目图片
			itemViews.add(view);
			addToRow(row, view);
			columnIndex++;
		}
		// The final row is added even when empty, so an empty list still yields one row to hold
		// the add button.
		addRowView(row);
		
		//添加按钮
		if(showAddButton){
			// The button joins the last row if it has room, else it starts its own row. With
			// columns 4, six items leave two cells, so the button becomes the third cell with
			// spacing; three items leave one slot, so it gets margin 0; four items fill the row,
			// so a new row is made.
			if(row.getChildCount() < columns){
				if(row.getChildCount() == columns - 1){
					addButton = createAddButton(0);
				}else{
					addButton = createAddButton(itemSpacing);
				}
				row.addView(addButton);
			}else{
				TableRow row2 = createRow(0);
				addButton = createAddButton(itemSpacing);
				row2.addView(addButton);
				addRowView(row2);
			}
		}

		
		// Every row except the last gets a bottom margin of rowSpacing, so gaps appear only
		// between rows.
		for(int i=0; i<getChildCount() - 1; i++){
			TableLayout.LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
			params.bottomMargin = MyApplication.toPx(rowSpacing);
		}
	}
	
	public void setBadgeVisibility(int pid, int type){
		View view = getItemViewByPid(pid);
		// type goes straight to setVisibility, so it must be a View visibility constant such as
		// View.GONE.
		ImageView badge = (ImageView) view.findViewById(R.id.IV_cover_badge);
		badge.setVisibility(type);
	}
	
	public View getItemViewByPid(int pid){
		// Returns the cell of the first item whose pid matches, indexing itemViews by that item's
		// list position; returns null when nothing matches.
		for(int i = 0; i<items.size(); i++){
			int itemPid = items.get(i).getPid();
			if(pid == itemPid){
				return itemViews.get(i);
			}
		}
		return null;
	}
	
	public void refresh(){
		// Rows and cached views are cleared first; otherwise layoutItems would append duplicates.
		this.removeAllViews();
		itemViews.clear();
		layoutItems();
		bindClickListeners();
	}
	
	public void setAppIcon(int index, int resId){
		// An index out of range is ignored, as in the other setAppIcon overloads.
		ImageView image = getItemImage(index);
		
		if(image != null){
			image.setImageResource(resId);
		}
	}
	
	public void setAppIcon(int index, Bitmap bm) {
		ImageView image = getItemImage(index);
		if(image != null){
			image.setImageBitmap(bm);
		}
	}
	
	public void setAppIcon(int index, Drawable image) {
		ImageView imageView = getItemImage(index);
		if(imageView != null){
			imageView.setImageDrawable(image);
		}
	}

	public void setItemBackground(int index, int resId){
		if(index >= 0 && index <= itemViews.size()-1){
			View itemView = itemViews.get(index);
			applyBackground(itemView, resId);
		}
	}
	
	public void setOnAddClickListener(AddClickListener addClickListener){
		// Read at click time, so it may be set after construction; it also decides whether cell
		// taps open the viewer.
		this.addClickListener = addClickListener;
	}
}

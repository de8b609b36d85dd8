/*
 * Shows member avatars inside a MembersGroup and keeps a parallel list of the member objects
 * behind them. Each member becomes an inflated row with an avatar, a shortened nickname and a
 * delete icon. When the add button is enabled it stays the last child and new rows go in front of
 * it, so list index i matches child index i. A delete tap removes the view and the list entry at
 * the same position and reports both through MemberActionListener. A long press toggles the delete
 * icons, and setListener must be called before any add or delete tap, because the click handlers
 * call the listener directly.
 */
package com.zenrivo.travel.view.members;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.travel.MyApplication;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.FriendInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelMemberInfo;
import com.zenrivo.travel.bean.UserInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.utils.CommonUtil;
import com.zenrivo.travel.view.MembersGroup;
import com.zenrivo.travel.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MembersView {

	private Context context;
	
	private LayoutInflater inflater;
	
	private Resources resources;
	
	/**
	 * 是否显示添加按钮
	 */
	private boolean showAddButton = false;
	
	MembersGroup membersGroup;
	
	MemberActionListener listener;
	
	/**
	 * Member objects in display order; entries may be FriendInfo, TravelMemberInfo or UserInfo,
	 * and each position matches the same child position in membersGroup.
	 */
	List<Object> members;
	
	/**
	 * Whether the delete icons are currently shown; a long press on any member row flips it.
	 */
	boolean editing = false;
	
	AppSession session;
	
	public MembersView(Context context,MembersGroup group,boolean showAdd){
		this.context = context;
		this.resources = this.context.getResources();
		this.inflater = LayoutInflater.from(this.context);
		this.session = AppSession.getInstance(this.context);
		
		this.membersGroup = group;
		
		members = new ArrayList<Object>();
		
		
		this.showAddButton = showAdd;
		
		this.membersGroup.setDevider(this.resources.getDimensionPixelSize(R.dimen.gd_12),
				this.resources.getDimensionPixelSize(R.dimen.gd_12));
		
		// Adding the button before any member means it ends up last once members are inserted in
		// front of it.
		if(showAdd){
			addAddButton();
		}
		
	}


	
	/**
	 * 添加“添加”按钮动态
	 */
	private void addAddButton(){
		View v = this.inflater.inflate(R.layout.view_list_member_add, null);
		
		ImageView addMember = (ImageView)v.findViewById(R.id.member_add);
		addMember.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null listener here throws a NullPointerException, so setListener has to run
				// first.
				listener.addMember(v);
			}
		});
		
		membersGroup.addView(v);
	}
	
	/**
	 * 设置操作监听
	 * 
	 * @param listener
	 */
	public void setListener(MemberActionListener listener){
		this.listener = listener;
	}
	
	/**
	 * 增加一个成员显示
	 * 
	 * @param obj
	 */
	public void addMember(Object obj,boolean showDel){
		// A null member is ignored, so neither the list nor the views change.
		if(obj == null){
			return;
		}
		
		//保存到队列
		members.add(obj);
		
		//显示图形
		final View v = this.inflater.inflate(R.layout.view_list_member_icon,null);
		// Normalizes the three accepted types to a UserInfo for display; any other type fails with
		// a ClassCastException in the last branch, after it has already been added to members.
		UserInfo user = null;
		if(obj instanceof FriendInfo){
			user = ((FriendInfo)obj).getUserInfo();
		}else if(obj instanceof TravelMemberInfo){
			TravelMemberInfo item = (TravelMemberInfo)obj;
			user = new UserInfo();
			user.setAvator(item.getAvator());
			user.setNickname(item.getNickname());
		}else{
			user = (UserInfo)obj;
		}
		
		final UserInfo member = user;
		
		RoundImageView icon = (RoundImageView)v.findViewById(R.id.icon);
		// An empty avatar name falls back to the bundled default image; otherwise the name is
		// appended to the image host and loaded through the app-wide bitmap loader.
		if(!TextUtils.isEmpty(member.getAvator())){
			MyApplication.bitmapUtils.display(icon, "http://img.photos.example/"
					+ member.getAvator(),MyApplication.friendAvatarConfig);
		}else{
			icon.setImageResource(R.drawable.default_avator);
		}
		
		TextView name = (TextView)v.findViewById(R.id.icon_name);
		
		String nickname = member.getNickname();
		// A name whose CommonUtil length is above 4 is cut to a length of 4 and followed by "...".
		// For example, a name measuring 6 shows a 4-long prefix plus the ellipsis, while a name
		// measuring 4 is shown unchanged.
		if(CommonUtil.getCharLength(nickname) > 4){
			nickname = CommonUtil.truncateToLength(nickname, 4) + "...";
		}
		
		name.setText(nickname);
		
		
		ImageView del = (ImageView)v.findViewById(R.id.icon_del);
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先删除显示部分
				View parent = (View)v.getParent();
				// The delete icon's parent is taken as the row. Its child index equals its list
				// index because rows and list entries are added and removed in step, so removing
				// both at pos keeps them aligned.
				int pos = membersGroup.indexOfChild(parent);
				
				membersGroup.removeView(parent);
				
				Object obj = members.remove(pos);
				
				// The listener receives the position and object only after both have been removed.
				listener.delMember(v, pos, obj);
				
			}
		});
		
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				boolean flag = true;
				TravelInfo info = session.userInfo.getCurTravel();
				//行程已结束或非创建者不能编辑
				if(info != null && (info.getStatus() == 2 || info.getUid() != session.userInfo.getId())){
					flag = true;
				}else{
					flag = false;
					if(editing){
						//结束编辑
						int size = membersGroup.getChildCount();
						// Hides the delete icon on every child except the last.
						for(int i = 0;i < size-1;i++){
							ImageView del = (ImageView)membersGroup.getChildAt(i).findViewById(R.id.icon_del);
							del.setVisibility(View.INVISIBLE);
						}
						
						editing = false;
					}else{
						//开始编辑
						int size = membersGroup.getChildCount();
						// Shows delete icons from the second child up to the one before the last,
						// so the first row and the last child never get one here.
						for(int i = 1;i < size-1;i++){
							ImageView del = (ImageView)membersGroup.getChildAt(i).findViewById(R.id.icon_del);
							del.setVisibility(View.VISIBLE);
						}
						editing = true;
					}
				}
				
				// Returning false after a toggle leaves the long press unconsumed.
				return flag;
			}
		});
		
		// showDel controls the separate icon_del_me view, not the icon toggled by a long press.
		if(showDel){
			ImageView delMe = (ImageView)v.findViewById(R.id.icon_del_me);
			delMe.setVisibility(View.VISIBLE);
		}
		
		if(showAddButton){
			//插入到“添加”按钮之前
			membersGroup.addView(v,membersGroup.getChildCount()-1);
		}else{
			membersGroup.addView(v);
		}
		
	}

	
	/**
	 * Returns the backing list itself; changes made through it are not reflected in the displayed
	 * rows.
	 */
	public List<Object> getMembers(){
		return members;
	}
	
	/**
	 * 移除好友（保留自己和其他）
	 */
	public void removeFriends(){
		// Walks backwards so a removal does not shift indexes not yet visited. It uses the list
		// index as the child index, relying on the alignment that addMember keeps.
		for(int i = members.size()-1;i >= 0;i--){
			if(members.get(i) instanceof FriendInfo){
				members.remove(i);
				membersGroup.removeViewAt(i);
			}
		}
		
	}
}

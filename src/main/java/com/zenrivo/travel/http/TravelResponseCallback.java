/*
 * Turns raw server replies into Handler messages for one kind of travel request, chosen by the
 * requestCode given at construction. onSuccess uses that code to pick a parser; each parser reads
 * the JSON with fastjson, checks the reply's code (0 means success) and posts a success or failure
 * `what` value, usually a consecutive pair such as 90/91. The travel detail and list parsers also
 * build TravelInfo objects and store the ones owned by the logged-in user through TravelManager,
 * and the share-position parser writes its list into AppSession. A failed HTTP call posts -1
 * instead.
 */
package com.zenrivo.travel.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelMemberInfo;
import com.zenrivo.travel.bean.TravelTextImgInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.ImgCacheUploader;
import com.zenrivo.travel.controller.TravelManager;
import com.zenrivo.travel.http.bean.down.AddTextImgD;
import com.zenrivo.travel.http.bean.down.BaseBean;
import com.zenrivo.travel.http.bean.down.CreateTravelD;
import com.zenrivo.travel.http.bean.down.CreateTravelData;
import com.zenrivo.travel.http.bean.down.GetTravelD;
import com.zenrivo.travel.http.bean.down.GetTravelData;
import com.zenrivo.travel.http.bean.down.GetTravelListD;
import com.zenrivo.travel.http.bean.down.ImgD;
import com.zenrivo.travel.http.bean.down.KeyWordD;
import com.zenrivo.travel.http.bean.down.RecommendD;
import com.zenrivo.travel.http.bean.down.SharePositionD;
import com.zenrivo.travel.http.bean.down.TextImgInfoD;
import com.zenrivo.travel.http.bean.down.TravelMemberD;
import com.zenrivo.travel.http.bean.down.TravelMemberData;
import com.zenrivo.travel.http.bean.down.TripInviteD;
import com.zenrivo.travel.http.bean.down.UploadImgD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接服务器回调
 */
public class TravelResponseCallback extends RequestCallBack<String> {
	private static final String TAG = TravelResponseCallback.class.getName();
	private Context context;
	/**
	 * Fixed for the life of the callback; it alone decides which parser onSuccess runs.
	 */
	private int requestCode;
	/**
	 * May be null; some parsers check for this before posting and others do not.
	 */
	private Handler handler;
	private AppSession session;
	private TravelManager travelManager;
	private ImgCacheUploader imgCacheUploader;
	private String lastResult;

	/**
	 * The session, TravelManager and ImgCacheUploader singletons are fetched once here and used by
	 * the parsers.
	 */
	public TravelResponseCallback(Context context, int requestCode,
			Handler handler) {
		super();
		this.context = context;
		this.requestCode = requestCode;
		this.handler = handler;
		session = AppSession.getInstance(this.context);
		travelManager = TravelManager.getInstance(context);
		imgCacheUploader = ImgCacheUploader.getInstance(context);
	}

	private void parseUploadImg(String result) {
		// On code 0, posts 78 with the picture string in obj and the image id in arg1; otherwise
		// posts 79.
		UploadImgD uploadImgD = JSON.parseObject(result, UploadImgD.class);
		if (uploadImgD.getCode() == 0) {
			if (handler != null) {
				String pic = uploadImgD.getData().getPic();
				Message msg = new Message();
				msg.what = 78;
				msg.obj = pic;
				// For example, data {pic: "p", id: 12} yields a message with what 78, obj "p" and
				// arg1 12.
				msg.arg1 = uploadImgD.getData().getId();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null)
				handler.sendEmptyMessage(79);
		}
	}

	/**
	 * 创建旅行解析
	 */
	private void parseCreateTravel(String result) {
		CreateTravelD createTravelD = JSON.parseObject(result,
				CreateTravelD.class);
		// The server code is kept so that a failure can pass it on to the receiver.
		int code = createTravelD.getCode();
		if (code == 0) {
			CreateTravelData data = createTravelD.getData();
			if (handler != null) {
				Message msg = new Message();
				msg.what = 52;
				// On success the two ids ride in arg1 (mid) and arg2 (tid), so no obj is needed.
				msg.arg1 = data.getMid();
				msg.arg2 = data.getTid();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 53;
				// For example, a reply with code 3 posts what 53 and arg1 3.
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 结束旅行
	 * 
	 * @param result
	 */
	private void parseResult90(String result) {
		// Only the reply's code is read. Every parseResultN method in this class follows this
		// pattern, posting N when the code is 0 and N+1 otherwise.
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			handler.sendEmptyMessage(90);
		} else {
			handler.sendEmptyMessage(91);
		}

	}

	private void parseResult54(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			handler.sendEmptyMessage(54);
		} else {
			handler.sendEmptyMessage(55);
		}

	}

	/**
	 * 退出成功
	 * 
	 * @param result
	 */
	private void parseResult56(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			handler.sendEmptyMessage(56);
		} else {
			handler.sendEmptyMessage(57);
		}
	}

	/**
	 * 删除成员
	 * 
	 * @param result
	 */
	private void parseResult86(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			handler.sendEmptyMessage(86);
		} else {
			handler.sendEmptyMessage(87);
		}
	}

	private void parseResult88(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(88);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(89);
			}
		}
	}

	private void parseTravelInfo(String result) {
		// On code 0, maps the full travel, including its text-and-image entries, to a TravelInfo,
		// stores it if the logged-in user owns it and posts 80 with it in obj; otherwise posts 81
		// with the code in arg1.
		GetTravelD travelD = JSON.parseObject(result, GetTravelD.class);
		int code = travelD.getCode();
		if (code == 0) {
			GetTravelData travelData = travelD.getData();
			// info
			TravelInfo travelInfo = new TravelInfo();
			travelInfo.setId(travelData.getId());
			travelInfo.setUid(travelData.getUid());
			travelInfo.setTid(travelData.getTid());
			travelInfo.setTitle(travelData.getTitle());
			travelInfo.setCover(travelData.getPic());
			travelInfo.setCreateTime(travelData.getCreated_at());
			travelInfo.setUpdateTime(travelData.getUpdated_at());
			travelInfo.setTravelDesc(travelData.getDesc());
			travelInfo.setStatus(travelData.getStatus());
			travelInfo.setCoordinate(travelData.getCoordinate());
			travelInfo.setDayCount(travelData.getDays());
			travelInfo.setViewCount(travelData.getViews());
			travelInfo.setMemberCount(travelData.getPeoples());
			travelInfo.setMeters(travelData.getMeters());
			// Any nonzero show value becomes true; only 0 maps to false.
			travelInfo.setShow(travelData.getShow() == 0 ? false : true);
			// textImgInfo
			List<TravelTextImgInfo> travelImgInfos = new ArrayList<TravelTextImgInfo>();
			List<TextImgInfoD> infoDs = travelData.getInfo();
			// A missing info list, or a null entry in it, gives a travel with fewer or no
			// text-image items instead of failing.
			if (infoDs != null) {
				for (TextImgInfoD d : infoDs) {
					if (d != null) {
						TravelTextImgInfo travelImgInfo = new TravelTextImgInfo();
						travelImgInfo.setId(d.getId());
						travelImgInfo.setText(d.getDesc());
						travelImgInfo.setTime(d.getPublish_at());
						travelImgInfo.setTitle(d.getTitle());
						travelImgInfo.setPosition(d.getAddress());
						travelImgInfo.setLatLng(d.getLocation());
						travelImgInfo.setShow(d.getShow());
						List<ImgCacheInfo> imgCacheInfos = new ArrayList<ImgCacheInfo>();
						// Images the server already has come first, each tagged with its entry id
						// (infoId) and its own image id (pid).
						for (ImgD img : d.getPic()) {
							ImgCacheInfo imgInfo = new ImgCacheInfo();
							imgInfo.setInfoId(d.getId());
							imgInfo.setPid(img.getId());
							imgInfo.setImg(img.getPic());
							imgCacheInfos.add(imgInfo);
						}
						// 取出未完成上传图片
						imgCacheInfos
								.addAll(imgCacheUploader.findByInfoId(d.getId()));
						travelImgInfo.setImg(imgCacheInfos);
						travelImgInfos.add(travelImgInfo);
					}
				}
			}
			travelInfo.setTextImgs(travelImgInfos);

			// 保存数据
			if (session.userInfo != null
					&& session.userInfo.getId() == travelInfo.getUid()) {
				// Stored only when the travel's uid equals the logged-in user's id; it is updated
				// if a travel with this id already exists and saved otherwise.
				TravelInfo storedTravel = travelManager.getTravel(travelInfo
						.getId());
				if (storedTravel != null) {
					travelManager.updateTravel(travelInfo);
				} else {
					travelManager.saveTravel(travelInfo);
				}
			}

			// Posted whether or not the travel was stored, so other users' travels still reach the
			// screen.
			Message msg = new Message();
			msg.what = 80;
			msg.obj = travelInfo;
			handler.sendMessage(msg);
		} else {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 81;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 列表解析，保存旅行表
	 * 
	 * @param result
	 */
	private void parseTravelList(String result) {
		// Builds a TravelInfo for each listed travel, without text-image entries, then posts 82
		// with the whole list; a nonzero code posts 83.
		GetTravelListD travelListD = JSON.parseObject(result,
				GetTravelListD.class);
		if (travelListD.getCode() == 0) {
			// 新建列表
			List<TravelInfo> travelInfos = new ArrayList<TravelInfo>();
			for (GetTravelData travelData : travelListD.getData()) {
				TravelInfo travelInfo = new TravelInfo();
				travelInfo.setId(travelData.getId());
				travelInfo.setTid(travelData.getTid());
				travelInfo.setUid(travelData.getUid());
				travelInfo.setTitle(travelData.getTitle());
				travelInfo.setCover(travelData.getPic());
				travelInfo.setCreateTime(travelData.getCreated_at());
				travelInfo.setUpdateTime(travelData.getUpdated_at());
				travelInfo.setTravelDesc(travelData.getDesc());
				travelInfo.setStatus(travelData.getStatus());
				travelInfo.setCoordinate(travelData.getCoordinate());
				travelInfo.setDayCount(travelData.getDays());
				travelInfo.setViewCount(travelData.getViews());
				travelInfo.setMemberCount(travelData.getPeoples());
				travelInfo.setMeters(travelData.getMeters());
				travelInfo.setShow(travelData.getShow() == 0 ? false : true);
				travelInfos.add(travelInfo);
				// Each travel is checked on its own: only those owned by the logged-in user are
				// updated or saved, yet every one goes into the posted list.
				if (session.userInfo != null && session.userInfo.getId() == travelInfo.getUid()) {

					// 单个保存
					TravelInfo storedTravel = travelManager.getTravel(travelInfo
							.getId());
					if (storedTravel != null) {
						travelManager.updateTravel(travelInfo);
					} else {
						travelManager.saveTravel(travelInfo);
					}

				}
			}
			Message msg = new Message();
			msg.what = 82;
			msg.obj = travelInfos;
			handler.sendMessage(msg);
		} else {
			if (handler != null)
				handler.sendEmptyMessage(83);
		}
	}

	/**
	 * 邀请好友任务
	 * 
	 * @param result
	 */
	private void parseTripInvite(String result) {
		// Passes the reply's data through unchanged in obj with what 84; a nonzero code posts 85.
		TripInviteD inviteD = JSON.parseObject(result, TripInviteD.class);
		if (inviteD.getCode() == 0) {
			Message msg = new Message();
			msg.what = 84;
			msg.obj = inviteD.getData();
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(85);
		}
	}

	/**
	 * 获得旅伴列表
	 * 
	 * @param result
	 */
	private void parseTravelMembers(String result) {
		// Keeps only uid, avatar and nickname of each member and posts the list with what 98; a
		// nonzero code posts 99.
		TravelMemberD travelMemberD = JSON.parseObject(result,
				TravelMemberD.class);
		if (travelMemberD.getCode() == 0) {
			List<TravelMemberData> data = travelMemberD.getData();
			List<TravelMemberInfo> members = new ArrayList<TravelMemberInfo>();
			for (TravelMemberData d : data) {
				TravelMemberInfo m = new TravelMemberInfo();
				m.setUid(d.getUid());
				m.setAvator(d.getAvator());
				m.setNickname(d.getNickname());
				members.add(m);
			}
			Message msg = new Message();
			msg.what = 98;
			msg.obj = members;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(99);
		}
	}

	/**
	 * 调整本次旅程位置
	 * 
	 * @param result
	 */
	private void parseResult100(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			handler.sendEmptyMessage(100);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	/**
	 * 获得用户分享地址列表
	 * 
	 * @param result
	 */
	private void parseSharePosition(String result) {
		SharePositionD sharePositionD = JSON.parseObject(result,
				SharePositionD.class);
		if (sharePositionD.getCode() == 0) {
			// The session list is replaced before 104 is posted, so the receiver can read the new
			// list from AppSession; the message itself carries no data.
			session.sharePositions = sharePositionD.getData();
			if (handler != null) {
				handler.sendEmptyMessage(104);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(105);
			}

		}
	}

	/**
	 * 共享某个岔路
	 * 
	 * @param result
	 */
	private void parseResult106(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(106);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(107);
			}
		}
	}

	/**
	 * 添加图文
	 * 
	 * @param result
	 */
	private void parseAddTextImg(String result) {
		// On success the new entry's id is returned in arg1 with what 114; otherwise 115 is
		// posted.
		AddTextImgD addTextImgD = JSON.parseObject(result, AddTextImgD.class);
		if (addTextImgD.getCode() == 0) {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 114;
				msg.arg1 = addTextImgD.getData().getId();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(115);
			}
		}

	}

	/**
	 * 编辑图文
	 * 
	 * @param result
	 */
	private void parseResult116(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(116);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(117);
			}
		}
	}

	/**
	 * 删除图文
	 * 
	 * @param result
	 */
	private void parseResult118(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(118);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(119);
			}
		}
	}

	/**
	 * 编辑图片
	 * 
	 * @param result
	 */
	private void parseResult120(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(120);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(121);
			}
		}

	}

	/**
	 * 删除图片
	 * 
	 * @param result
	 */
	private void parseResult122(String result) {
		BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
		if (baseBean.getCode() == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(122);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(123);
			}
		}
	}

	/**
	 * 热门推荐
	 * 
	 * @param result
	 */
	private void parseRecommend(String result) {
		// Posts the reply's data in obj with what 124, or 125 on a nonzero code.
		RecommendD response = JSON.parseObject(result, RecommendD.class);
		if (response.getCode() == 0) {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 124;
				msg.obj = response.getData();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(125);
			}
		}

	}

	private void parseSearchRecommend(String result) {
		// Parses the same RecommendD type as parseRecommend; only the 126/127 values let one
		// handler tell the two replies apart.
		RecommendD response = JSON.parseObject(result, RecommendD.class);
		if (response.getCode() == 0) {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 126;
				msg.obj = response.getData();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(127);
			}
		}

	}

	private void parseKeyWord(String result) {
		// Posts the keyword data in obj with what 128, or 129 on a nonzero code.
		KeyWordD response = JSON.parseObject(result, KeyWordD.class);
		if (response.getCode() == 0) {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 128;
				msg.obj = response.getData();
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(129);
			}
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Covers transport errors only; a reply that arrives with a nonzero code goes through
		// onSuccess and its parser's failure value instead.
		error.printStackTrace();
		Log.d(TAG, requestCode + "错误" + error.getExceptionCode() + "  " + msg);
		if (handler != null) {
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Dispatch is by requestCode alone; a code that none of the branches below match only logs
		// the body and posts nothing.
		Log.d(TAG, requestCode + "返回结果：" + responseInfo.result);
		lastResult = responseInfo.result;
		// 创建旅行
		if (requestCode == 30001) {
			parseCreateTravel(responseInfo.result);
		}
		// 上传文件
		else if (requestCode == 50001) {
			parseUploadImg(responseInfo.result);
		}
		// 结束旅行
		else if (requestCode == 30006) {
			// `what` values do not follow request codes: 30006 maps to 90/91 here, so look up each
			// pair in its parser.
			parseResult90(responseInfo.result);
		}
		// 离开旅行
		else if (requestCode == 30003) {
			parseResult56(responseInfo.result);
		}
		// 删除成员
		else if (requestCode == 30005) {
			parseResult86(responseInfo.result);
		}
		// 删除旅程
		else if (requestCode == 30008) {
			parseResult88(responseInfo.result);
		}
		// 获得旅程信息
		else if (requestCode == 30009) {
			parseTravelInfo(responseInfo.result);
		}
		// 获得旅程列表
		else if (requestCode == 30000) {
			parseTravelList(responseInfo.result);
		}
		// 邀请
		else if (requestCode == 30010) {
			parseTripInvite(responseInfo.result);
		}
		// 加入旅行
		else if (requestCode == 30002) {
			// 30002 maps to 54/55, the pair parseResult54 posts.
			parseResult54(responseInfo.result);
		}
		// 获得旅伴列表
		else if (requestCode == 30011) {
			parseTravelMembers(responseInfo.result);
		}
		// 调整位置
		else if (requestCode == 30012) {
			parseResult100(responseInfo.result);
		}
		// 获得分享位置列表
		else if (requestCode == 30013) {
			parseSharePosition(responseInfo.result);
		}
		// 共享某个节点
		else if (requestCode == 30014) {
			parseResult106(responseInfo.result);
		}
		// 新加图文
		else if (requestCode == 30015) {
			parseAddTextImg(responseInfo.result);
		}
		// 编辑图文
		else if (requestCode == 30016) {
			parseResult116(responseInfo.result);
		}
		// 删除图文
		else if (requestCode == 30017) {
			parseResult118(responseInfo.result);
		}
		// 编辑图片
		else if (requestCode == 30018) {
			parseResult120(responseInfo.result);
		}
		// 删除图片
		else if (requestCode == 30019) {
			parseResult122(responseInfo.result);
		}
		// 热门推荐
		else if (requestCode == 30020) {
			// 30020 and 30021 share a response type but post different pairs (124/125 and
			// 126/127).
			parseRecommend(responseInfo.result);
		}
		//最新推荐
		else if (requestCode == 30021) {
			parseSearchRecommend(responseInfo.result);
		}
		//关键字推荐
		else if (requestCode == 30022) {
			// 30022 posts 128 with the keyword data, or 129 on failure.
			parseKeyWord(responseInfo.result);
		}
	}
}

/*
 * Lets the user pick a place: on start it asks AMap for one location fix, shows the fixed city as
 * the first row, then runs a POI search within 2000 m of that point. A keyword typed in the search
 * bar replaces the list with matches in the current city. pData is one list shared with
 * PosAdapter; onLocationChanged, onSearch and onPoiSearched change it and then notify the adapter.
 * searchPoi records lastQuery and shows the wait dialog, and onPoiSearched drops results of other
 * queries and closes the dialog. Tapping a row returns it to the caller with "is_show_loc" true;
 * tapping the no-position text returns false with no location.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.zenrivo.travel.R;
import com.zenrivo.travel.bean.PositionInfo;
import com.zenrivo.travel.dialog.CarWaitDialog;
import com.zenrivo.travel.view.SearchBarView;
import com.zenrivo.travel.view.SearchListener;
import com.zenrivo.travel.view.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_location)
public class LocationActivity extends Activity implements AMapLocationListener,
		OnPoiSearchListener, SearchListener {

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.etSearch)
	private EditText etSearch;
	@ViewInject(R.id.btnConfirm)
	private Button btConfirm;

	@ViewInject(R.id.svSearchView)
	private SearchBarView sbSearch;

	@ViewInject(R.id.lvPosition)
	private ListView lvPosition;
	@ViewInject(R.id.tvNoPosition)
	private TextView tvNoPosition;

	private PosAdapter pAdapter;
	private List<PositionInfo> pData;

	/**
	 * Keyword searches run in this city, so a search made before any successful fix uses this
	 * default.
	 */
	private String city = "北京市";// 当前定位城市
	private int searchType = 0;// 默认为0，表示定位到的地址的周边搜索，当用户发生关键词搜索，这个变量赋值为1
	private CarWaitDialog carDlg;
	private PoiSearch.Query lastQuery;// the latest search; results of earlier ones are dropped
	/**
	 * 定位服务类
	 */
	private LocationManagerProxy mAMapLocationManager = null;

	@OnClick(R.id.btnBack)
	private void clickBack(View v) {
		finish();
	}

	@OnClick(R.id.tvNoPosition)
	private void clickNoPosition(View v) {
		Intent intent = new Intent();
		// No "location" extra is added here, so the caller must read "is_show_loc" before looking
		// for one.
		intent.putExtra("is_show_loc", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must run before any @ViewInject field below is touched; until then they are
		// null.
		ViewUtils.inject(this);

		// Created before startLocation because searchPoi, reached from the location callback,
		// shows this dialog.
		carDlg = new CarWaitDialog(this);

		tvTitle.setText("选择位置");
		btConfirm.setVisibility(View.INVISIBLE);

		pData = new ArrayList<PositionInfo>();

		// The adapter keeps this same list object, so later clear/add calls on pData appear once
		// the adapter is notified.
		pAdapter = new PosAdapter(this, pData);
		lvPosition.setAdapter(pAdapter);

		sbSearch.setSearchBarListener(this);
		sbSearch.setEtHintText("搜索位置");

		// 启动时定位周边的位置信息
		startLocation();

		// 列表监听
		lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through PosAdapter.getItem, so this is the pData entry at
				// that row.
				PositionInfo positInfo = (PositionInfo) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("is_show_loc", true);
				intent.putExtra("location", positInfo);
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	/**
	 * 获取位置列表的适配器
	 * 
	 */
	class PosAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private List<PositionInfo> mData;

		@SuppressWarnings("rawtypes")
		public PosAdapter(Context context, List data) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the id because the rows carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already holds its ViewHolder in the tag, so the child lookups below
			// run only for new rows.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.location_item, null);

				holder.ivPos = (ImageView) convertView.findViewById(R.id.ivPos);
				holder.tvPosName = (TextView) convertView
						.findViewById(R.id.tvPosName);
				holder.tvPosDistrict = (TextView) convertView
						.findViewById(R.id.tvPosDistrict);
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.ivSelect);

				convertView.setTag(holder);
			}

			PositionInfo pInfo = mData.get(position);
			holder.tvPosName.setText(pInfo.getTitle());
			// The district line is hidden for an empty address; the else branch must make it
			// visible again because a recycled row may still be GONE.
			if (TextUtils.isEmpty(pInfo.getAddress())) {
				holder.tvPosDistrict.setVisibility(View.GONE);
			} else {
				holder.tvPosDistrict.setVisibility(View.VISIBLE);
				holder.tvPosDistrict.setText(pInfo.getAddress());
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView ivPos;
			public TextView tvPosName;
			public TextView tvPosDistrict;
			public ImageView ivSelect;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener and destroys the manager so no fix arrives after the activity is
		// gone.
		stopLocation();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 means the fix succeeded; on failure nothing changes, so the list stays
		// empty and no nearby search starts.
		if (location != null
				&& location.getAMapException().getErrorCode() == 0) {
			// Clearing first keeps a repeated fix, such as one started from onCancel, from
			// stacking duplicate rows; the city row is always row 0.
			pData.clear();
			searchType = 0;
			city = location.getCity();

			// 当前城市的位置信息
			PositionInfo pInfo = new PositionInfo();
			pInfo.setTitle(city);
			// Using the city as the address keeps the district line visible for this row.
			pInfo.setAddress(city);
			pInfo.setLatitude(location.getLatitude());
			pInfo.setLongitude(location.getLongitude());
			pData.add(pInfo);
			pAdapter.notifyDataSetChanged();
			// 根据经纬度获取2公里以内的位置信息
			searchPoi("", city, location.getLatitude(), location.getLongitude(),
					true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void startLocation() {
		// 初始化定位
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// 进行单次定位
		mAMapLocationManager.requestLocationData("lbs", -1, 0, this);
		mAMapLocationManager.setGpsEnable(true);

	}

	public void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int code) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int code) {
		// Only code 0 counts as success; any other code, or a null result or query, shows an error
		// toast. A result of an earlier search, which a later one replaced, is dropped.
		if (result != null && result.getQuery() != null && !result.getQuery().equals(lastQuery))
			return;
		// Only code 0 is a success; any other code falls to the error toast below.
		if (code == 0) {
			// 搜索POI的结果
			if (result != null && result.getQuery() != null) {
				// 取得搜索到的poiitems有多少页
				result.getPageCount();
				// 取得第一页的poiitem数据，页数从数字0开始
				List<PoiItem> poiItems = result.getPois();
				// 当搜索不到POIItem数据时，会返回城市的suggestion
				List<SuggestionCity> suggestionCities = result
						.getSearchSuggestionCitys();
				// 返回的POI信息列表不为空
				if (poiItems != null && poiItems.size() > 0) {
					ToastUtil.showToast(this, "搜索成功！", Toast.LENGTH_SHORT);
					// Rows are appended after what is already in pData: after the city row for a
					// nearby search, or into the list onSearch emptied for a keyword search; with
					// page size 10 at most ten rows are added.
					for (PoiItem poiItem : poiItems) {
						printPoiItem(poiItem);

						PositionInfo pos = new PositionInfo();
						pos.setTitle(poiItem.getTitle());
						// The address joins city, district and snippet with no separator, so "A",
						// "B" and "C" give "ABC".
						pos.setAddress(poiItem.getCityName()
								+ poiItem.getAdName() + poiItem.getSnippet());
						LatLonPoint latLon = poiItem.getLatLonPoint();
						pos.setLatitude(latLon.getLatitude());
						pos.setLongitude(latLon.getLongitude());

						pData.add(pos);

					}
					// Tells the list its data is invalid so every row is rebuilt.
					pAdapter.notifyDataSetInvalidated();
				} else if (suggestionCities != null
						&& suggestionCities.size() > 0) {
				} else {
					ToastUtil.showToast(this, "未搜索到结果！", Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtil.showToast(this, "搜索错误！", Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.showToast(this, "搜索错误！", Toast.LENGTH_SHORT);
		}
		// Closes the wait dialog opened in searchPoi on every path of the latest search, including
		// errors.
		carDlg.dismiss();
	}

	private void printPoiItem(PoiItem poiItem) {
		// Dumps every field of the item to the debug log under tag "-----".
		Log.d("-----", "---AdCode:" + poiItem.getAdCode() + " AdName:"
				+ poiItem.getAdName() + " CityCode:" + poiItem.getCityCode()
				+ " CityName:" + poiItem.getCityName() + " Direction:"
				+ poiItem.getDirection() + " Distance:"
				+ poiItem.getDistance() + " Email:" + poiItem.getEmail()
				+ " PoiId:" + poiItem.getPoiId() + " Postcode:"
				+ poiItem.getPostcode() + " ProvinceCode:"
				+ poiItem.getProvinceCode() + " ProvinceName:"
				+ poiItem.getProvinceName() + " Snippet:"
				+ poiItem.getSnippet() + " Tel:" + poiItem.getTel()
				+ " Title:" + poiItem.getTitle() + " TypeDes:"
				+ poiItem.getTypeDes() + " Website:" + poiItem.getWebsite());
	}

	@Override
	public void onClickSearchBar(boolean searchbar) {

	}

	@Override
	public void onSearch() {
		// Clears the list before the search; -1 coordinates are ignored because isNearby is false,
		// so the search covers the whole city.
		searchType = 1;
		pData.clear();
		pAdapter.notifyDataSetChanged();
		searchPoi(sbSearch.getEtText(), city, -1, -1, false);
	}

	@Override
	public void onCancel() {
		// 重新定位周边位置
		startLocation();
	}

	@Override
	public void onDelText() {

	}

	@Override
	public void onBack() {

	}

	public void searchPoi(String strText, String city, double latitude,
			double longitude, boolean isNearby) {
		// Pipe-separated POI categories passed as the type filter, so only places in these
		// categories come back.
		String strKeyWord = "汽车服务|汽车销售|汽车维修|摩托车服务|"
				+ "餐饮服务|购物服务|生活服务|"
				+ "体育休闲服务|医疗保健服务|住宿服务|风景名胜|"
				+ "商务住宅|政府机构及社会团体|科教文化服务|"
				+ "交通设施服务|金融保险服务|公司企业|道路附属设施|"
				+ "地名地址信息|公共设施";

		Log.d("-----", "------------" + city);
		// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示城市区号或者城市名
		PoiSearch.Query query = new PoiSearch.Query(strText, strKeyWord,
				city);
		// Together with page 0 below, each search returns only the first ten items.
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		// Recorded before searchPOIAsyn so that, by the time a callback runs, onPoiSearched can
		// tell this query's result from older ones.
		lastQuery = query;

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		if (isNearby) {
			// 设置搜索中心点 第一个参数表示搜索中心点，第二个参数表示搜索半径，第三个参数表示是否按照距离排序
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
					latitude, longitude), 2000, true));
		}
		poiSearch.searchPOIAsyn();
		// Dismissed in onPoiSearched once this query's result arrives.
		carDlg.show();
	}

}

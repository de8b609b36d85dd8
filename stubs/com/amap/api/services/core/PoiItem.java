// Stand-in for the AMap search SDK 2.x PoiItem: one place of the local POI table (PoiTable).
package com.amap.api.services.core;

public class PoiItem {
	String poiId, title, snippet, typeDes, provinceName, provinceCode, cityName, cityCode, adName, adCode;
	private LatLonPoint point;
	int distance = -1;

	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		this.poiId = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getTypeDes() {
		return typeDes;
	}

	/**
	 * This getter and the direction, email, postcode and website getters always give an empty
	 * string in this stub, unlike AMap's PoiItem, which returns the searched place's data.
	 */
	public String getTel() {
		return "";
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdName() {
		return adName;
	}

	public String getAdCode() {
		return adCode;
	}

	/** Metres from the search bound's centre, -1 without a bound. */
	public int getDistance() {
		return distance;
	}

	public String getDirection() {
		return "";
	}

	public String getEmail() {
		return "";
	}

	public String getPostcode() {
		return "";
	}

	public String getWebsite() {
		return "";
	}
}

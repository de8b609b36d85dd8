// Stand-in data for the AMap cloud POI service: a small table of places in two cities that PoiSearch searches, and
// that names the city of a location fix when the device's Geocoder names none.
package com.amap.api.services.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class PoiTable {
	/** id|title|type|address|lat|lng|province|province code|city|city code|district|ad code */
	private static final String[] ROWS = {
			"B0001|王府井停车场|交通设施服务;停车场;停车场相关|王府井大街|39.9125|116.4110|北京市|110000|北京市|010|东城区|110101",
			"B0002|前门东加油站|汽车服务;加油站;加油站|前门东大街|39.9010|116.4050|北京市|110000|北京市|010|东城区|110101",
			"B0003|东城中心医院|医疗保健服务;综合医院;综合医院|帅府园|39.9127|116.4165|北京市|110000|北京市|010|东城区|110101",
			"B0004|王府井银行营业厅|金融保险服务;银行;银行|王府井大街|39.9150|116.4105|北京市|110000|北京市|010|东城区|110101",
			"B0005|天安门广场|风景名胜;风景名胜;国家级景点|东长安街|39.9055|116.3976|北京市|110000|北京市|010|东城区|110101",
			"B0006|西单停车场|交通设施服务;停车场;停车场相关|西单北大街|39.9100|116.3740|北京市|110000|北京市|010|西城区|110102",
			"B0007|前门烤鸭店|餐饮服务;中餐厅;特色/地方风味餐厅|前门大街|39.8990|116.3980|北京市|110000|北京市|010|东城区|110101",
			"B0008|长安饭店|住宿服务;宾馆酒店;宾馆酒店|东长安街|39.9090|116.4100|北京市|110000|北京市|010|东城区|110101",
			"H0001|湖滨停车场|交通设施服务;停车场;停车场相关|东坡路|30.2570|120.1640|浙江省|330000|杭州市|0571|上城区|330102",
			"H0002|环城西路加油站|汽车服务;加油站;加油站|环城西路|30.2650|120.1560|浙江省|330000|杭州市|0571|西湖区|330106",
			"H0003|庆春路医院|医疗保健服务;综合医院;综合医院|庆春路|30.2600|120.1770|浙江省|330000|杭州市|0571|上城区|330102",
			"H0004|湖滨银行营业厅|金融保险服务;银行;银行|延安路|30.2560|120.1650|浙江省|330000|杭州市|0571|上城区|330102",
			"H0005|西湖风景名胜区|风景名胜;风景名胜;国家级景点|龙井路|30.2450|120.1500|浙江省|330000|杭州市|0571|西湖区|330106",
			"H0006|湖滨面馆|餐饮服务;中餐厅;特色/地方风味餐厅|仁和路|30.2540|120.1660|浙江省|330000|杭州市|0571|上城区|330102" };

	/** Fresh items on every call, each with its distance in metres from the given point (-1 without one). */
	public static List<PoiItem> items(LatLonPoint from) {
		List<PoiItem> list = new ArrayList<PoiItem>();
		for (String row : ROWS) {
			String[] f = row.split("\\|", -1);
			PoiItem p = new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5])), f[1], f[3]);
			p.typeDes = f[2];
			p.provinceName = f[6];
			p.provinceCode = f[7];
			p.cityName = f[8];
			p.cityCode = f[9];
			p.adName = f[10];
			p.adCode = f[11];
			if (from != null) {
				float[] d = new float[1];
				Location.distanceBetween(from.getLatitude(), from.getLongitude(), p.getLatLonPoint().getLatitude(),
						p.getLatLonPoint().getLongitude(), d);
				p.distance = Math.round(d[0]);
			}
			list.add(p);
		}
		return list;
	}

	/** The city of the nearest place within 50 km, null if none: the stand-in's reverse geocoding. */
	public static String cityNear(double lat, double lng) {
		String city = null;
		int best = 50000;
		for (PoiItem p : items(new LatLonPoint(lat, lng))) {
			if (p.distance < best) {
				best = p.distance;
				city = p.getCityName();
			}
		}
		return city;
	}
}

/*
 * Reply whose data is a list of City rows, the same entity stored in the city table.
 */
package com.zenrivo.travel.http.bean.down;

import com.zenrivo.travel.bean.City;
import java.util.List;

public class GetCityD extends BaseBean {
	private List<City> data;
	public List<City> getData() {
		return data;
	}
	public void setData(List<City> data) {
		this.data = data;
	}
}

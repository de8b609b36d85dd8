/*
 * Reply whose data is a list of TravelMemberData members.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class TravelMemberD extends BaseBean {
	private List<TravelMemberData> data;
	public List<TravelMemberData> getData() {
		return data;
	}
	public void setData(List<TravelMemberData> data) {
		this.data = data;
	}
}

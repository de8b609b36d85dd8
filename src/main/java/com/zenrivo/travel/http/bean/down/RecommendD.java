/*
 * Reply whose data is a list of RecommendData entries.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class RecommendD extends BaseBean {
	private List<RecommendData> data;
	public List<RecommendData> getData() {
		return data;
	}
	public void setData(List<RecommendData> data) {
		this.data = data;
	}
}

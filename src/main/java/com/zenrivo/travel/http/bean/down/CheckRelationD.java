/*
 * Response envelope whose data is a JSON array, bound as a list of CheckRelationData entries.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class CheckRelationD extends BaseBean{
	private List<CheckRelationData> data;

	public List<CheckRelationData> getData() {
		return data;
	}

	public void setData(List<CheckRelationData> data) {
		this.data = data;
	}
}

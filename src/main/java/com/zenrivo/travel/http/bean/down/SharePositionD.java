/*
 * Reply whose data is a list of SharePositionData, one entry per user.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class SharePositionD extends BaseBean {
	private List<SharePositionData> data;
	public List<SharePositionData> getData() {
		return data;
	}
	public void setData(List<SharePositionData> data) {
		this.data = data;
	}
}

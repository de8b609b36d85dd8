/*
 * Response envelope whose data array is bound as a list of GetTravelData, one per travel record.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class GetTravelListD extends BaseBean{
	private List<GetTravelData> data;

	public List<GetTravelData> getData() {
		return data;
	}

	public void setData(List<GetTravelData> data) {
		this.data = data;
	}
	

}

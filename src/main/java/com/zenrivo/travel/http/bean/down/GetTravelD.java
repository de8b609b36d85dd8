/*
 * Response envelope pairing BaseBean's status code with a single GetTravelData under data.
 */
package com.zenrivo.travel.http.bean.down;

public class GetTravelD extends BaseBean{
	private GetTravelData data;

	public GetTravelData getData() {
		return data;
	}

	public void setData(GetTravelData data) {
		this.data = data;
	}
	

}

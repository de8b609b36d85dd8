/*
 * Response envelope pairing BaseBean's status code with one CreateTravelData object under data.
 */
package com.zenrivo.travel.http.bean.down;

public class CreateTravelD extends BaseBean{
	private CreateTravelData data;

	public CreateTravelData getData() {
		return data;
	}

	public void setData(CreateTravelData data) {
		this.data = data;
	} 
	

}

/*
 * Response envelope: one AddTextImgData under data, plus BaseBean's inherited status code.
 */
package com.zenrivo.travel.http.bean.down;

public class AddTextImgD extends BaseBean {
	private AddTextImgData data;

	public AddTextImgData getData() {
		return data;
	}

	public void setData(AddTextImgData data) {
		this.data = data;
	}
	
}

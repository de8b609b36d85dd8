/*
 * Response envelope whose data is a single GetAttentionActionData object, not a list, carrying
 * items and a total.
 */
package com.zenrivo.travel.http.bean.down;

public class GetAttentionActionD  extends BaseBean{
	private GetAttentionActionData data;

	
	public GetAttentionActionData getData() {
		return data;
	}

	public void setData(GetAttentionActionData data) {
		this.data = data;
	}
	
	

}

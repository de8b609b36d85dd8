/*
 * Reply whose data is left untyped as Object.
 */
package com.zenrivo.travel.http.bean.down;

public class TripInviteD extends BaseBean {
	private Object data;
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}

/*
 * Reply whose data is a single RegisterActionData object.
 */
package com.zenrivo.travel.http.bean.down;

public class RegisterActionD extends BaseBean {
	private RegisterActionData data;
	public RegisterActionData getData() {
		return data;
	}
	public void setData(RegisterActionData data) {
		this.data = data;
	}
}

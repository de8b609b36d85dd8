/*
 * Reply whose data is a plain list of keyword strings.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class KeyWordD extends BaseBean {
	private List<String> data;
	public List<String> getData() {
		return data;
	}
	public void setData(List<String> data) {
		this.data = data;
	}
}

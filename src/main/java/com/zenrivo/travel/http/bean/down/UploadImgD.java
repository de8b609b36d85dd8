/*
 * Reply whose data is one UploadImgData object.
 */
package com.zenrivo.travel.http.bean.down;

public class UploadImgD extends BaseBean {
	private UploadImgData data;
	public UploadImgData getData() {
		return data;
	}
	public void setData(UploadImgData data) {
		this.data = data;
	}
}

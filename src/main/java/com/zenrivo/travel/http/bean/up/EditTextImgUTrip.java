package com.zenrivo.travel.http.bean.up;

/**
 * A diary entry as edit_info/del_info take it: the add_info fields plus the entry id.
 */
public class EditTextImgUTrip extends AddTextImgUTrip {
	/**
	 * This id is separate from the inherited mid, and each is set on its own.
	 */
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}

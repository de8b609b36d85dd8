/*
 * xUtils database entity for the city table; its id comes with the data instead of being
 * generated.
 */
package com.zenrivo.travel.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 省市区，id 为区划代码，pid 为 0 的是省
 */
@Table(name = "city")
public class City {

	/**
	 * NoAutoIncrement keeps the id set on the object when it is saved.
	 */
	@Id
	@NoAutoIncrement
	private int id;

	@Column(column = "name")
	private String name;

	/**
	 * Holds the id of the parent row in this same table.
	 */
	@Column(column = "pid")
	private int pid;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getPid() {
		return pid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
}

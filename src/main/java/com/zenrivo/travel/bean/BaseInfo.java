package com.zenrivo.travel.bean;

/**
 * Base of the beans keyed by an int id; the subclass declares the column.
 */
public abstract class BaseInfo {

	/**
	 * This class has no fields. Each subclass holds and maps its own id.
	 */
	public abstract int getId();

	public abstract void setId(int id);
}

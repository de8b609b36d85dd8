// Stand-in for xUtils 2's Selector, written from the app's daos: the entity class, a WHERE built by
// WhereBuilder and an ORDER BY, run by DbUtils.findFirst/findAll.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private final WhereBuilder where = WhereBuilder.b();
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = '"' + column + (desc ? "\" DESC" : "\" ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhereBuilder() {
		return where;
	}

	/** The ORDER BY terms, or null. */
	public String getOrderBy() {
		return orderBy;
	}
}

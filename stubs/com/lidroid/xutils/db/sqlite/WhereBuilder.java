// Stand-in for xUtils 2's WhereBuilder, written from the app's daos: conditions joined by AND, each
// value passed as a SQL ? parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return b().and(column, op, value);
	}

	public WhereBuilder expr(String column, String op, Object value) {
		return and(column, op, value);
	}

	/** A null value gives IS NULL for "=", IS NOT NULL otherwise. */
	public WhereBuilder and(String column, String op, Object value) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append('"').append(column).append("\" ");
		if (value == null) {
			where.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
		} else {
			where.append(op).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0")
					: value instanceof Date ? String.valueOf(((Date) value).getTime()) : String.valueOf(value));
		}
		return this;
	}

	/** The clause with ? in place of the values; null when there is no condition. */
	public String getWhere() {
		return where.length() == 0 ? null : where.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}
}

// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's calls; not xUtils' code.
package com.lidroid.xutils.db.sqlite;

/**
 * A query: {@code from(Class)}, then {@code where(column, op, value)} (one condition; op is one of
 * = == != <> < <= > >=). DbUtils turns it into SQL with the value bound as a parameter and the column
 * checked against the entity's fields.
 */
public class Selector {
	private final Class<?> entityType;
	private String whereColumn;
	private String whereOp;
	private Object whereValue;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Replaces any earlier condition. */
	public Selector where(String columnName, String op, Object value) {
		this.whereColumn = columnName;
		this.whereOp = op;
		this.whereValue = value;
		return this;
	}

	/** For DbUtils: the entity class queried. */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** For DbUtils: the condition's column, or null for none. */
	public String getWhereColumn() {
		return whereColumn;
	}

	/** For DbUtils: the condition's operator. */
	public String getWhereOp() {
		return whereOp;
	}

	/** For DbUtils: the condition's value. */
	public Object getWhereValue() {
		return whereValue;
	}
}

// Stand-in for the xUtils 2 library (obfuscated names com.b.a.*), written from the app's calls; not xUtils' code.
package com.b.a.c.c;

/**
 * Selector (obfuscated name only): {@code g.a(Class)} is from, {@code .a(column, op, value)} is where
 * (one condition; op is one of = == != <> < <= > >=). b_2 turns it into SQL with the value bound as a
 * parameter and the column checked against the entity's fields.
 */
public class g {
	private final Class<?> entityType;
	private String whereColumn;
	private String whereOp;
	private Object whereValue;

	private g(Class<?> entityType) {
		this.entityType = entityType;
	}

	/** from(entityType). */
	public static g a(Class<?> entityType) {
		return new g(entityType);
	}

	/** where(columnName, op, value); replaces any earlier condition. */
	public g a(String columnName, String op, Object value) {
		this.whereColumn = columnName;
		this.whereOp = op;
		this.whereValue = value;
		return this;
	}

	/** For b_2: the entity class queried. */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** For b_2: the condition's column, or null for none. */
	public String getWhereColumn() {
		return whereColumn;
	}

	/** For b_2: the condition's operator. */
	public String getWhereOp() {
		return whereOp;
	}

	/** For b_2: the condition's value. */
	public Object getWhereValue() {
		return whereValue;
	}
}

package de.velvonia.metaengine.schema;

/**
 * A column of a constraint, given by its schema, table and column name.
 */
public final class DBConstraintColumn {

	public String _schema;
	public String _table;
	public String _colName;

	public DBConstraintColumn(String schema, String table, String colName) {
		this._schema = schema;
		this._table = table;
		this._colName = colName;
	}
}

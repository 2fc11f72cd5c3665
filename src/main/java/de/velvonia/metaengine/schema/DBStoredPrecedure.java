package de.velvonia.metaengine.schema;

/**
 * A stored procedure of a schema.
 */
public final class DBStoredPrecedure {

	public String _schema;
	public String _name;

	public DBStoredPrecedure(String schema, String name) {
		this._schema = schema;
		this._name = name;
	}
}

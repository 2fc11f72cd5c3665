package de.velvonia.metaengine.schema;

/**
 * Base class of the schema objects: quotes identifiers and builds qualified names.
 */
public abstract class DBObject {

	/**
	 * Encloses name in quoteChar; each quoteChar inside the name is written as quoteString.
	 */
	protected String getIdentifierName(String quoteChar, String quoteString, String name) {
		return quoteChar + name.replace(quoteChar, quoteString) + quoteChar;
	}

	/**
	 * schema.name, each part quoted when quoteChar is given; the name alone without a schema.
	 */
	protected String getQualifiedName(boolean isDefaultCatalogQualified, String quoteChar, String quoteString,
			String schema, String name) {
		if (quoteChar != null) {
			name = getIdentifierName(quoteChar, quoteString, name);
			if (schema != null) {
				schema = getIdentifierName(quoteChar, quoteString, schema);
			}
		}
		return (schema == null) ? name : schema + "." + name;
	}
}

// Stand-in for an outside library's helper (workbench.util.ai), written from its one caller,
// DBTableColumn: builds a column's data type definition string.
package workbench.util;

import java.sql.Types;

public final class ai {

	/**
	 * VARCHAR(40) for character and binary types, DECIMAL(10,2) for DECIMAL and NUMERIC, the bare
	 * type name for the rest.
	 */
	public static String a(String typeName, int dataType, int size, int digits) {
		switch (dataType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
			return typeName + "(" + size + ")";
		case Types.DECIMAL:
		case Types.NUMERIC:
			return typeName + "(" + size + "," + digits + ")";
		default:
			return typeName;
		}
	}
}

/*
 * Checks DBSchema against the test database: which schemas are listed, how added tables split into
 * tables and views, the printed table listing, the loaded state, index order and stored procedure
 * lookup. The sqlUser helper supplies the schema for the table and index checks.
 */
package de.velvonia.metaengine.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixdb.cachemonitor.config.Server;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class DBSchemaTest {

	private static List schemas(boolean showSystemObjects) throws SQLException {
		return DBSchema.getSchemaList(new Server(showSystemObjects), TestDatabase.CONNECTION, "TEST");
	}

	private static List names(List schemas) {
		List names = new ArrayList();
		for (Iterator it = schemas.iterator(); it.hasNext();) {
			names.add(((DBSchema) it.next()).getName());
		}
		return names;
	}

	/** Schema SQLUser with its tables, views and table links from getTableList. */
	private static DBSchema sqlUser() throws SQLException {
		List schemas = schemas(false);
		// The schema is picked by name because the list is sorted with %SYS first when shown, so
		// positions shift with the flag.
		DBSchema schema = (DBSchema) schemas.get(names(schemas).indexOf("SQLUser"));
		// With system objects hidden, the table list holds only the four SQLUser objects, so all
		// of them can be added without a schema check.
		Iterator it = DBTable.getTableList(new Server(false), TestDatabase.metaData(), "TEST").values().iterator();
		while (it.hasNext()) {
			schema.addTable((DBTable) it.next());
		}
		return schema;
	}

	@Test
	void schemaListLeavesOutSystemSchemasUnlessShown() throws SQLException {
		// INFORMATION_SCHEMA and PUBLIC are listed either way; only %SYS depends on the flag.
		assertEquals(List.of("INFORMATION_SCHEMA", "PUBLIC", "SQLUser"), names(schemas(false)));
		assertEquals(List.of("%SYS", "INFORMATION_SCHEMA", "PUBLIC", "SQLUser"), names(schemas(true)));
	}

	@Test
	void schemaKeepsTablesAndViewsApart() throws SQLException {
		DBSchema schema = sqlUser();
		assertEquals(4, schema.getTables().size());
		assertEquals(3, schema.getTablesOnly().size());
		assertEquals(1, schema.getViews().size());
		assertNotNull(schema.getTable("CONFIG_LINK"));
		assertNull(schema.getTable("ORDER_VIEW"));
		assertTrue(schema.getView("ORDER_VIEW").isView());
		// The listing holds tables only, with each column padded to its widest entry. CONFIG_LINK
		// sets a width of 11, so TABLE_NAME gets one space plus the two-space gap, and SQLUser is
		// padded to the header's width of 10.
		assertEquals(" TABLE_NAME   OWNER_NAME\n"
				+ " -----------  ----------\n"
				+ " CONFIG_LINK  SQLUser   \n"
				+ " CUSTOMER     SQLUser   \n"
				+ " ORDERS       SQLUser   \n", schema.getText());
		DBSchema viewsOnly = (DBSchema) schemas(false).get(0);
		assertNull(viewsOnly.getView("ORDER_VIEW"));
		viewsOnly.addTable(schema.getView("ORDER_VIEW"));
		// With only a view there are no rows, so each column is exactly as wide as its header.
		assertEquals(" TABLE_NAME  OWNER_NAME\n ----------  ----------\n", viewsOnly.getText());
	}

	@Test
	void hasTablesIsFalseOnlyWhenLoadedAndEmpty() throws SQLException {
		DBSchema schema = (DBSchema) schemas(false).get(0);
		// Before any tables are set, the schema counts as having tables; only a loaded empty list
		// makes hasTables false.
		assertFalse(schema.hasTablesLoaded());
		assertTrue(schema.hasTables());
		schema.setTables(new ArrayList());
		assertFalse(schema.hasTables());
		schema.setTables(new ArrayList(List.of(new DBTable("TEST", "SQLUser", "T1"))));
		assertTrue(schema.hasTables());
		assertEquals(1, schema.getTablesOnly().size());
		assertNotNull(schema.getTable("T1"));
	}

	@Test
	void schemaIndexesAreSortedAndKeepUniquenessAndColumnOrder() throws SQLException {
		DBIndex[] indexes = sqlUser().getIndexes(TestDatabase.CONNECTION);
		List names = new ArrayList();
		for (int i = 0; i < indexes.length; i++) {
			names.add(indexes[i]._tableName + "." + indexes[i]._indexName);
		}
		List sorted = new ArrayList(names);
		Collections.sort(sorted);
		// Indexes come back in order of table name, then index name.
		assertEquals(sorted, names);
		assertTrue(indexes[names.indexOf("CUSTOMER.IDX_EMAIL")]._isUnique);
		DBIndex ordered = indexes[names.indexOf("ORDERS.IDX_ORDERED")];
		assertFalse(ordered._isUnique);
		assertEquals(2, ordered._columns.size());
		DBIndexColumn column = (DBIndexColumn) ordered._columns.get(1);
		assertEquals("ORDERED", column._columnName);
		assertEquals(2, column._ordinalPosition);
		// Order index 1 marks the second column, ORDERED, which the report prints as DESC.
		assertEquals(1, column._orderIndex);
		List schemas = schemas(false);
		DBSchema given = (DBSchema) schemas.get(names(schemas).indexOf("SQLUser"));
		// A schema given only CUSTOMER, with no details loaded, still gets its indexes through the
		// connection, and IDX_EMAIL sorts first.
		given.setTables(new ArrayList(List.of(new DBTable("TEST", "SQLUser", "CUSTOMER"))));
		assertEquals("IDX_EMAIL", given.getIndexes(TestDatabase.CONNECTION)[0]._indexName);
	}

	@Test
	void storedProceduresAreKeyedByUpperCasedName() throws SQLException {
		DBSchema schema = (DBSchema) schemas(false).get(0);
		// The schema name argument decides the lookup, not the schema object's own name, and the
		// catalog may be null.
		DBStoredPrecedure procedure = (DBStoredPrecedure) schema.getStoredPrecedures(TestDatabase.CONNECTION, null,
				"SQLUser").get("CEILUP");
		assertEquals("ceilUp", procedure._name);
		assertEquals("SQLUser", procedure._schema);
	}
}

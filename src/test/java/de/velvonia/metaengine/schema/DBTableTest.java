/*
 * Checks DBTable against the test database: the table list and how it hides system objects, lazy
 * loading of columns and details, key and constraint lookups, indexes, column details from a
 * result set, qualified names, and storage locations and sizes kept in memory. Most tests start
 * from TestDatabase.loaded, which fetches a SQLUser table with its details. The naming and storage
 * tests build tables directly and touch no database.
 */
package de.velvonia.metaengine.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixdb.cachemonitor.config.Server;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DBTableTest
{
  private static Map tableList(boolean showSystemObjects)
    throws SQLException
  {
    return DBTable.getTableList(new Server(showSystemObjects), TestDatabase.metaData(), "TEST");
  }

  @Test
  void tableListKeepsLinkSqlAndMarksViews()
    throws SQLException
  {
    Map tables = tableList(false);
    // Keys are schema-qualified names; with the flag off, only the SQLUser objects remain, views
    // included.
    assertEquals(Set.of("SQLUser.CONFIG_LINK", "SQLUser.CUSTOMER", "SQLUser.ORDERS", "SQLUser.ORDER_VIEW"), tables.keySet());
    DBTable link = (DBTable) tables.get("SQLUser.CONFIG_LINK");
    assertTrue(link.isTableLink());
    // Only a linked table carries SQL; an ordinary table returns null.
    assertTrue(link.getSql().startsWith("CREATE FORCE LINKED TABLE \"SQLUser\".\"CONFIG_LINK\""));
    assertNull(((DBTable) tables.get("SQLUser.CUSTOMER")).getSql());
    assertTrue(((DBTable) tables.get("SQLUser.ORDER_VIEW")).isView());
  }

  @Test
  void tableListShowsSystemTablesAndSchemasOnlyWhenAsked()
    throws SQLException
  {
    Map tables = tableList(true);
    assertTrue(tables.containsKey("%SYS.CONFIG"));
    // INFORMATION_SCHEMA is listed as a schema without the flag, but its tables appear here only
    // with the flag.
    assertTrue(tables.containsKey("INFORMATION_SCHEMA.TABLES"));
  }

  @Test
  void detailsMarkKeyColumnsAndTheTablesTheyReference()
    throws SQLException
  {
    // The schema argument <Default> resolves to SQLUser, and true loads the details at once.
    DBTable orders = DBTable.getDBTable(TestDatabase.metaData(), null, "<Default>", "ORDERS", true);
    assertEquals("SQLUser", orders.getSchema());
    assertTrue(orders.areDetailsLoaded());
    assertEquals(3, orders.getColumns().size());
    assertTrue(orders.getColumn("ID").isPrimaryKeyColumn());
    DBTableColumn customerId = orders.getColumn("CUSTOMER_ID");
    assertTrue(customerId.isForeignKeyColumn());
    assertFalse(customerId.isPrimaryKeyColumn());
    // Referenced tables are given as qualified names.
    assertEquals(List.of("SQLUser.CUSTOMER"), customerId.getFkTables());
    assertFalse(orders.getColumn("ORDERED").isForeignKeyColumn());
  }

  @Test
  void aReferencedPrimaryKeyColumnIsMarkedPrimaryOnly()
    throws SQLException
  {
    DBTable customer = DBTable.getDBTable(TestDatabase.metaData(), null, null, "CUSTOMER", false);
    // With false, columns stay null until loadDetails runs.
    assertNull(customer.getColumns());
    customer.loadDetails(TestDatabase.metaData());
    DBTableColumn id = customer.getColumn("ID");
    assertTrue(id.isPrimaryKeyColumn());
    assertFalse(id.isForeignKeyColumn());
    // Being referenced does not make ID a foreign key column.
    assertFalse(id.hasFkTables());
  }

  @Test
  void columnsThroughAConnectionLoadOnce()
    throws SQLException
  {
    DBTable orders = new DBTable("TEST", "SQLUser", "ORDERS");
    List columns = orders.getColumns(TestDatabase.CONNECTION);
    assertEquals(3, columns.size());
    assertTrue(orders.getColumn("CUSTOMER_ID").isForeignKeyColumn());
    // The second call returns the same list object, yet loading through this path does not count
    // as loaded details.
    assertSame(columns, orders.getColumns(TestDatabase.CONNECTION));
    assertFalse(orders.areDetailsLoaded());
  }

  @Test
  void constraintsOfATable()
    throws SQLException
  {
    DBTable orders = TestDatabase.loaded("ORDERS");
    assertEquals(DBConstraint.PRIMARY_KEY, orders.getPrimaryKeyConstraint().getType());
    assertEquals("ID", ((DBConstraintColumn) orders.getPrimaryKeyColumns().get(0))._colName);
    assertEquals("FK_CUSTOMER", ((DBConstraint) orders.getForeignKeyConstraints().get(0)).getConstraintName());
    assertTrue(orders.getUniqueConstraints().isEmpty());
    assertTrue(orders.getCheckConstraints().isEmpty());
    assertTrue(orders.isForeignKeyColumn(orders.getColumn("CUSTOMER_ID")));
    // A table whose details were never loaded returns null here, not an empty list.
    assertNull(new DBTable(null, "SQLUser", "ORDERS").getPrimaryKeyColumns());
  }

  @Test
  void constraintsForTableCompareTheNameAfterTheDot()
    throws SQLException
  {
    DBTable orders = TestDatabase.loaded("ORDERS");
    assertEquals(1, orders.getConstraintsForTable("SQLUser.CUSTOMER").size());
    // Only the part after the dot is compared, ignoring case, so a bare lower-case name matches
    // and an empty part matches nothing.
    assertEquals(1, orders.getConstraintsForTable("customer").size());
    assertTrue(orders.getConstraintsForTable("SQLUser.").isEmpty());
    // ORDERS has no key to the view.
    assertTrue(orders.getConstraintsForTable("SQLUser.ORDER_VIEW").isEmpty());
  }

  @Test
  void indexesAfterLoadDetails()
    throws SQLException
  {
    DBTable orders = TestDatabase.loaded("ORDERS");
    DBIndex index = orders.getIndex("IDX_ORDERED");
    assertFalse(index._isUnique);
    DBIndexColumn column = (DBIndexColumn) index._columns.get(1);
    assertEquals("ORDERED", column._columnName);
    assertEquals(2, column._ordinalPosition);
    assertEquals(1, column._orderIndex);
    // Index lookup is case-sensitive, unlike the constraint lookup.
    assertNull(orders.getIndex("idx_ordered"));
    assertTrue(TestDatabase.loaded("CUSTOMER").getIndex("IDX_EMAIL")._isUnique);
  }

  @Test
  void columnDetailRowsAreMatchedByName()
    throws SQLException
  {
    DBTable customer = TestDatabase.loaded("CUSTOMER");
    PreparedStatement statement = TestDatabase.CONNECTION.prepareStatement(
      "SELECT CAST(? AS VARCHAR) FIELD_NAME, CAST(? AS VARCHAR) DATATYPE, CAST(? AS VARCHAR) HIDDEN,"
        + " CAST(? AS VARCHAR) SELECTIVITY UNION ALL SELECT ?, ?, ?, ?");
    String[] values = { "name", "%String", "1", "5%", "GONE", "%Integer", "0", "1" };
    for (int i = 0; i < values.length; i++)
      statement.setString(i + 1, values[i]);
    assertFalse(customer.areColumnsDetailsLoaded());
    // Rows are matched to columns by name, ignoring case; the unknown row is passed over, and a
    // HIDDEN value of 1 reads as hidden.
    customer.loadColumnDetails(statement.executeQuery());
    assertTrue(customer.areColumnsDetailsLoaded());
    DBTableColumn name = customer.getColumn("NAME");
    assertTrue(name.isHidden());
    assertEquals("%String", name.getCacheType());
    assertEquals("5%", name.getSelectivity());
    // Columns without a row keep a null type.
    assertNull(customer.getColumn("EMAIL").getCacheType());
  }

  @Test
  void qualifiedNamesBracketSpacesAndQuoteEachPart()
  {
    assertEquals("SQLUser.ORDERS", new DBTable(null, "SQLUser", "ORDERS").getQualifiedName());
    // Without a quote character, a name containing a space is bracketed, and so is its schema.
    assertEquals("[SQLUser].[Order Items]", new DBTable(null, "SQLUser", "Order Items").getQualifiedName());
    assertEquals("[Order Items]", new DBTable(null, null, "Order Items").getQualifiedName());
    DBTable quoted = new DBTable(null, "my\"schema", "ORDERS");
    // With a quote character, every part is quoted and embedded quotes are doubled.
    assertEquals("\"my\"\"schema\".\"ORDERS\"", quoted.getQualifiedName(false, "\"", "\"\""));
    assertEquals("my\"schema.ORDERS", quoted.getQualifiedName(false, null, null));
    assertEquals("\"ORDERS\"", new DBTable(null, null, "ORDERS").getQualifiedName(false, "\"", "\"\""));
  }

  @Test
  void storageDetails()
  {
    DBTable table = new DBTable(null, "SQLUser", "ORDERS");
    table.addIndexLocation("^I");
    // An index location alone is not enough; the check turns true once data and id locations are
    // added.
    assertFalse(table.hasStorageDetails());
    table.addDataLocation("^D1");
    table.addDataLocation("^D2");
    table.addIdLocation("^ID");
    assertTrue(table.hasStorageDetails());
    // Locations are joined in insertion order with no separator, and the text is empty when there
    // are none.
    assertEquals("^D1^D2", table.getDataLocationAsString());
    assertEquals("^I", table.getIndexLocationAsString());
    assertEquals("^ID", table.getIdLocationAsString());
    assertEquals("", table.getStreamLocationAsString());
    table.setCacheDetailData(true, false, "User.Orders", 100);
    // The third argument sets the class name.
    assertEquals("User.Orders", table.getClassname());
  }

  @Test
  void sizeOfMinus42MeansTheAllocatedSize()
  {
    DBTable table = new DBTable(null, "SQLUser", "ORDERS");
    table.addDataLocationSizes(10, 4);
    table.addDataLocationSizes(5, 1);
    table.addIndexLocationSizes(8, 2);
    // Adding location sizes alone leaves the table size at -1.
    assertEquals(-1, table.getTblSize());
    table.setTblSize(-42);
    table.setIdxSize(-42);
    // After -42, the getters sum the first arguments of the size calls: 10 + 5 = 15 for data, and
    // 8 for the index.
    assertEquals(15, table.getTblSize());
    assertEquals(8, table.getIdxSize());
    table.setIdxSize(7);
    // A plain value such as 7 is returned as set.
    assertEquals(7, table.getIdxSize());
  }
}

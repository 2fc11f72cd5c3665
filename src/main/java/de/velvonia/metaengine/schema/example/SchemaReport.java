/*
 * Connects through the JDBC URL in the first argument and reads all tables with their details. For
 * each schema it then prints the table listing, every table and view with typed columns and key
 * markers, join conditions to referenced tables, the indexes and the upper-cased names of the
 * stored procedures. Details must be loaded before the schema loop, because columns stay null
 * until loadDetails runs. Every schema pass shares one table map, keyed by schema-qualified name
 * such as SQLUser.CUSTOMER, and the same map resolves foreign key targets.
 */
package de.velvonia.metaengine.schema.example;

import de.ixdb.cachemonitor.config.Server;
import de.velvonia.metaengine.schema.DBConstraint;
import de.velvonia.metaengine.schema.DBIndex;
import de.velvonia.metaengine.schema.DBIndexColumn;
import de.velvonia.metaengine.schema.DBSchema;
import de.velvonia.metaengine.schema.DBTable;
import de.velvonia.metaengine.schema.DBTableColumn;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.Map;

/**
 * Prints what the library reads of a database: SchemaReport JDBC-URL [showSystemObjects]
 */
public final class SchemaReport
{
  public static void main(String[] args)
    throws Exception
  {
    // System objects are shown only when a second argument is given and reads as true in any
    // letter case, for example TRUE; any other word hides them.
    Server server = new Server(args.length > 1 && Boolean.parseBoolean(args[1]));
    Connection connection = DriverManager.getConnection(args[0]);
    DatabaseMetaData metaData = connection.getMetaData();
    String catalog = connection.getCatalog();

    Map tables = DBTable.getTableList(server, metaData, catalog);
    for (Iterator it = tables.values().iterator(); it.hasNext();)
      ((DBTable) it.next()).loadDetails(metaData);

    for (Iterator it = DBSchema.getSchemaList(server, connection, catalog).iterator(); it.hasNext();)
    {
      DBSchema schema = (DBSchema) it.next();
      System.out.println("== Schema " + schema.getName());
      for (Iterator t = tables.values().iterator(); t.hasNext();)
      {
        DBTable table = (DBTable) t.next();
        if (schema.getName().equals(table.getSchema()))
          schema.addTable(table);
      }
      // A schema without a tables-only list gets just its heading line.
      if (schema.getTablesOnly() == null)
        continue;
      System.out.print(schema.getText());

      for (Iterator t = schema.getTables().iterator(); t.hasNext();)
      {
        DBTable table = (DBTable) t.next();
        System.out.println((table.isView() ? "View " : "Table ") + table.getQualifiedName());
        for (Iterator c = table.getColumns().iterator(); c.hasNext();)
        {
          DBTableColumn column = (DBTableColumn) c.next();
          System.out.println("  " + column.getName() + " " + column.getDataTypeDefinitionString()
            + (column.isPrimaryKeyColumn() ? " PK" : "")
            + (column.isForeignKeyColumn() ? " FK -> " + column.getFkTables() : ""));
          if (!column.hasFkTables())
            continue;
          // The referenced table holds the key as exported, which names this table.
          for (Iterator r = column.getFkTables().iterator(); r.hasNext();)
          {
            // Foreign key targets are listed by qualified name, which is also the key of the table
            // map.
            DBTable referenced = (DBTable) tables.get(r.next());
            for (Iterator k = referenced.getConstraintsForTable(table.getQualifiedName()).iterator(); k.hasNext();)
              System.out.println("  JOIN " + ((DBConstraint) k.next()).getJOIN(false, referenced));
          }
        }
      }

      DBIndex[] indexes = schema.getIndexes(connection);
      for (int i = 0; i < indexes.length; i++)
      {
        StringBuilder columns = new StringBuilder();
        for (Iterator c = indexes[i]._columns.iterator(); c.hasNext();)
        {
          DBIndexColumn column = (DBIndexColumn) c.next();
          // Order index 0 prints ASC, and any other value prints DESC.
          columns.append(" ").append(column._columnName).append(column._orderIndex == 0 ? " ASC" : " DESC");
        }
        System.out.println("Index " + indexes[i]._tableName + "." + indexes[i]._indexName
          + (indexes[i]._isUnique ? " UNIQUE" : "") + columns);
      }
      // The procedure map is keyed by upper-cased name, so a procedure named ceilUp prints as
      // CEILUP.
      System.out.println("Procedures " + schema.getStoredPrecedures(connection, catalog, schema.getName()).keySet());
    }
    connection.close();
  }
}

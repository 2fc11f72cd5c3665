package de.velvonia.metaengine.schema;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The in-memory H2 database of the tests, made once from schema.sql.
 */
final class TestDatabase
{
  static final Connection CONNECTION = open();

  private static Connection open()
  {
    try
    {
      Connection connection = DriverManager.getConnection("jdbc:h2:mem:test");
      connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
      return connection;
    }
    catch (SQLException e)
    {
      throw new IllegalStateException(e);
    }
  }

  static DatabaseMetaData metaData()
    throws SQLException
  {
    return CONNECTION.getMetaData();
  }

  /** A table of schema SQLUser with its details loaded. */
  static DBTable loaded(String name)
    throws SQLException
  {
    return DBTable.getDBTable(metaData(), null, null, name, true);
  }
}

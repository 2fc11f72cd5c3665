/*
 * Checks what the columns of CUSTOMER report after loading: data type text, auto-increment and
 * nullability, the info line and quoted names.
 */
package de.velvonia.metaengine.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class DBTableColumnTest
{
  @Test
  void columnDescriptions()
    throws SQLException
  {
    DBTable customer = TestDatabase.loaded("CUSTOMER");
    DBTableColumn id = customer.getColumn("ID");
    assertEquals("INTEGER", id.getDataTypeDefinitionString());
    assertTrue(id.isAutoIncrement());
    assertFalse(id.isNullable());
    DBTableColumn credit = customer.getColumn("CREDIT");
    // Character types show their size, DECIMAL shows size and digits, and INTEGER shows the bare
    // name.
    assertEquals("DECIMAL(10,2)", credit.getDataTypeDefinitionString());
    assertFalse(credit.isAutoIncrement());
    // The info line is the type, then NULLABLE or NOT NULLABLE, then the qualified table in
    // parentheses.
    assertEquals("VARCHAR(40) NOT NULLABLE (SQLUser.CUSTOMER)", customer.getColumn("NAME").getColumnInfoString());
    DBTableColumn email = customer.getColumn("EMAIL");
    assertTrue(email.isNullable());
    assertEquals("VARCHAR(60) NULLABLE (SQLUser.CUSTOMER)", email.getColumnInfoString());
    // Only the column name is quoted, with no table prefix, and a null quote character leaves it
    // bare.
    assertEquals("\"EMAIL\"", email.getQualifiedName(false, "\"", "\"\""));
    assertEquals("EMAIL", email.getQualifiedName(false, null, null));
  }
}

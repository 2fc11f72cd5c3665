/*
 * Holds one column's JDBC metadata, as handed over by DBTable.loadColumnInfo, plus data that its
 * owning table adds later. DBTable sets the back-reference, the PK and FK flags, the list of
 * referencing tables and the cache details after construction. These therefore keep their defaults
 * until the table has loaded its constraints or column details. The type definition string is
 * computed once in the constructor. Driver text flags are turned into booleans by one lenient
 * parser.
 */
package de.velvonia.metaengine.schema;

import java.util.ArrayList;
import java.util.List;

import workbench.util.ai;

public final class DBTableColumn
  extends DBObject
{
  /**
   * Derived once from the type name, type code, size and digits in the constructor, and never
   * recomputed.
   */
  private final String _dataTypeDefinitionString;
  private String       _name;
  private String       _upperName;
  private String       _typeName;
  private int          _dataType;
  private int          _size;
  private int          _digits;
  private boolean      _nullable;
  private String       _defaultValue;
  private String       _description;
  private int          _ordinal_position;
  private DBTable      _table;

  private boolean      _isAutoIncrement;

  private String       expression;

  // primary oder Foreign Key
  private boolean isPk;
  private boolean isFk;

  private List         _fKTableNames;

  // -- Spaltendetails aus Cache
  private boolean      _detailsLoaded = false;
  private String       _cache_datatype;
  private boolean      _cache_hidden;
  private String       _cache_selectivity;

  public DBTableColumn(String column_name, String type_name, int data_type, int size, int digits, int nullable,
    String default_value, String description, int ordinal_position, String is_autoincrement)
  {
    this._name = column_name;
    this._upperName = this._name.toUpperCase();
    this._typeName = type_name;
    this._dataType = data_type;
    this._size = size;
    this._digits = digits;
    // JDBC columnNullable is 1. Both columnNoNulls (0) and columnNullableUnknown (2) map to false.
    this._nullable = nullable == 1;
    this._defaultValue = default_value;
    this._description = description;
    this._ordinal_position = ordinal_position;
    this._isAutoIncrement = this.isTrue(is_autoincrement);
    this._dataTypeDefinitionString = this.getDataTypeDefinitionString(this._typeName, this._dataType, this._size,
      this._digits);
  }

  /**
   * Called by DBTable.loadColumnDetails for each matching row. The hidden text goes through
   * isTrue.
   */
  public void setCacheDetailData(String datatype, String hidden, String selectivity)
  {
    this._cache_datatype = datatype;
    this._cache_hidden = this.isTrue(hidden);
    this._cache_selectivity = selectivity;
    this._detailsLoaded = true;
  }

  public String getName()
  {
    return this._name;
  }

  public String getTypeName()
  {
    return this._typeName;
  }

  public int getDataLength()
  {
    return this._size;
  }

  public int getPrecision()
  {
    return this._digits;
  }

  public String getDefaultValue()
  {
    return this._defaultValue;
  }

  public String getDescription()
  {
    return this._description;
  }

  public DBTable getTable()
  {
    return this._table;
  }

  public int getDataType()
  {
    return this._dataType;
  }

  private static String getDataTypeDefinitionString(String typeName, int dataType, int size, int digits)
  {
    return ai.a(typeName, dataType, size, digits);
  }

  public String getQualifiedName(boolean isDefaultCatalogQualified, String quoteChar, String quoteString)
  {
    String s = null;
    // Without a quote character, the raw name is returned unquoted.
    if (quoteChar == null)
      s = this._name;
    else
      s = this.getIdentifierName(quoteChar, quoteString, this._name);

    return s;
  }

  private String getNullableText(int nullable)
  {
    if (nullable == 1)
      return "YES";

    return "NO";
  }

  public boolean isNullable()
  {
    return this._nullable;
  }

  /**
   * Lenient parser: null, "", "false", "0", "NO" and "N" in any case give false. Every other
   * non-empty text gives true, so "maybe" is true.
   */
  private boolean isTrue(String str)
  {
    if (str == null)
      return false;
    else if (str.length() == 0)
      return false;
    else if (str.equalsIgnoreCase("false"))
      return false;
    else if (str.equalsIgnoreCase("true"))
      return true;
    else if (str.equalsIgnoreCase("1"))
      return true;
    else if (str.equalsIgnoreCase("0"))
      return false;
    else if (str.equalsIgnoreCase("YES"))
      return true;
    else if (str.equalsIgnoreCase("NO"))
      return false;
    else if (str.equalsIgnoreCase("N"))
      return false;
    else if (str.equalsIgnoreCase("Y"))
      return true;
    else
      return true;
  }

  /**
   * @return Returns the _typeDefinitionString.
   */
  public String getDataTypeDefinitionString()
  {
    return this._dataTypeDefinitionString;
  }

  /**
   * Needs setTable to have run, which DBTable.addColumn does. A nullable column in alpha.T1 gives
   * the type definition followed by " NULLABLE (alpha.T1)".
   */
  public String getColumnInfoString()
  {
    StringBuilder buff = new StringBuilder();
    if (this.isNullable())
      return buff.append(this._dataTypeDefinitionString).append(" NULLABLE (").append(this._table.getQualifiedName())
        .append(")").toString();
    return buff.append(this._dataTypeDefinitionString).append(" NOT NULLABLE (").append(this._table.getQualifiedName())
      .append(")").toString();
  }

  @Override
  public boolean equals(Object obj)
  {
    // Matches on the exact, case-sensitive name. A plain String holding the column name also
    // counts as equal.
    if (obj == null)
      return false;

    if (obj instanceof String)
      return this._name.equals(obj);
    else if (obj instanceof DBTableColumn)
      return this._name.equals(((DBTableColumn) obj)._name);
    else
      return false;
  }

  public void setTable(DBTable table)
  {
    this._table = table;
  }

  /**
   * @return Returns the _upperName.
   */
  public String getUpperName()
  {
    return this._upperName;
  }

  public int getOrdinalPosition()
  {
    return this._ordinal_position;
  }

  public boolean isAutoIncrement()
  {
    return this._isAutoIncrement;
  }

  public void setPrimaryKeyColumn(boolean isPk)
  {
    this.isPk = isPk;
  }

  public boolean isPrimaryKeyColumn()
  {
    return this.isPk;
  }

  public void setForeignKeyColumn(boolean isFk)
  {
    this.isFk = isFk;
  }

  public boolean isForeignKeyColumn()
  {
    return this.isFk;
  }

  /**
   * Filled by DBTable.loadColumnInfo. The list is null until the first table is added, so
   * getFkTables can return null while hasFkTables returns false.
   */
  void addFkTable(String table)
  {
    if (null == this._fKTableNames)
      this._fKTableNames = new ArrayList();
    this._fKTableNames.add(table);
  }

  public List getFkTables()
  {
    return this._fKTableNames;
  }

  public boolean hasFkTables()
  {
    return this._fKTableNames != null && this._fKTableNames.size() > 0;
  }

  public boolean isHidden()
  {
    return this._cache_hidden;
  }

  public String getCacheType()
  {
    return this._cache_datatype;
  }

  public String getSelectivity()
  {
    return this._cache_selectivity;
  }
}

/*
 * Models one database table, view or table link from JDBC DatabaseMetaData and caches its columns,
 * indexes and key constraints once they are loaded. getTableList builds lightweight entries for a
 * whole catalog, and loadDetails or getColumns(Connection) fill in the detail later. Constraints
 * are always loaded before columns, because loadColumnInfo flags each column as primary or foreign
 * key from _constraintsList. Storage facts such as locations, allocated and used sizes, row count
 * and cache class data come in from outside through setters and adders that accumulate. Lists stay
 * null or empty until their loader runs, so callers must check the loaded flags or handle null.
 */
package de.velvonia.metaengine.schema;

import de.ixdb.cachemonitor.config.Server;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DBTable
  extends DBObject
{
  /**
   * Null until loadColumnInfo runs. getColumns(Connection) uses this null as its trigger to load,
   * and getColumns() returns null before that.
   */
  private List              _columnsList       = null;
  private String            _namespace;                 // e.g. glo
  private String            _schema;                    // e.g. alpha
  private String            _name;                      // e.g. T1
  private String            _upperName;
  private String            _qualifiedName;
  private String            _remarks;
  private String            _type_name;
  private String            _sql;

  /**
   * Stays an immutable empty list until loadConstraints replaces it wholesale. Nothing ever adds
   * to it, so the constraint getters simply return nothing before loading.
   */
  private List              _constraintsList   = Collections.EMPTY_LIST;
  private List              _indexesList       = Collections.EMPTY_LIST;
  private boolean           _detailsLoaded     = false;

  private boolean           m_isView;
  private boolean           m_isTableLink;

  private boolean           _external;
  private boolean           _readOnly;
  /**
   * Both sizes start at -1, which the getters return as -1.0 until a setter runs. Setting -42
   * makes the getter return the summed allocated size instead.
   */
  private long              _idx_size          = -1;
  private long              _tbl_size          = -1;
  private long              _extentsize;
  private long              _rowcount          = -1;                           // -1 => wurde nie gesetzt
  private String            _classname;

  private List              _dataLocation;
  private List              _indexLocation;
  private List              _idLocation;
  private List              _streamLocation;
  /**
   * Running totals fed by the add...LocationSizes methods. Each call adds to them, so reporting
   * the same location twice counts it twice.
   */
  private double            _dataSizeAllocated;
  private double            _dataSizeUsed;
  private double            _streamSizeAllocated;
  private double            _streamSizeUsed;
  private double            _indexSizeAllocated;
  private double            _indexSizeUsed;
  private double            _idSizeUsed;
  private double            _idSizeAllocated;
  private String            storageType;

  private boolean           _columnDetailsLoaded;

  /**
   * Constructor
   * 
   * @param namespace
   *          Damit lassen sich gleichnamige Tabellen unterscheiden.
   * @param schema
   * @param name
   */
  public DBTable(String namespace, String schema, String name)
  {
    // Must be a mutable list so addIndex works. loadIndexInfos later swaps in its own fresh list.
    this._indexesList = new ArrayList();
    this._namespace = namespace;
    this._schema = schema;
    this._name = name;
    // The name must be non-null, because toUpperCase throws NullPointerException otherwise.
    this._upperName = this._name.toUpperCase();
    this.initQualifiedName();
    this.m_isView = false;
  }

  private void initQualifiedName()
  {
    // Names containing a space are bracketed. With schema "alpha", name "My T" gives "[alpha].[My
    // T]" and name "T1" gives "alpha.T1". Without a schema, only the name (bracketed or not) is
    // used.
    if (this._name.indexOf(' ') != -1)
      if (this._schema == null)
        this._qualifiedName = "[" + this._name + "]";
      else
        this._qualifiedName = "[" + this._schema + "].[" + this._name + "]";
    else if (this._schema == null)
      this._qualifiedName = this._name;
    else
      this._qualifiedName = this._schema + "." + this._name;
  }

  public DBTable(String catalog, String schema, String name, String remarks, String type_name, String sql)
  {
    // The catalog argument is stored as the namespace.
    this(catalog, schema, name);

    this._remarks = remarks;
    this._type_name = type_name;

    this._sql = sql;

    // The type match ignores case. Any other type, including null, leaves both flags false, and at
    // most one flag is ever set.
    if (null != this._type_name && this._type_name.equalsIgnoreCase("VIEW"))
      this.m_isView = true;
    else if (null != this._type_name && this._type_name.equalsIgnoreCase("TABLE LINK"))
      this.m_isTableLink = true;
  }

  /**
   * Sets the four cache attributes in one call. The individual setters below change them one at a
   * time.
   */
  public void setCacheDetailData(boolean external, boolean readOnly, String classname, long extentsize)
  {
    this._external = external;
    this._readOnly = readOnly;
    this._classname = classname;
    this._extentsize = extentsize;
  }

  public boolean isExternal()
  {
    return this._external;
  }

  public void setExternal(boolean external)
  {
    this._external = external;
  }

  public boolean isReadOnly()
  {
    return this._readOnly;
  }

  public void setReadOnly(boolean readOnly)
  {
    this._readOnly = readOnly;
  }

  public String getClassname()
  {
    return this._classname;
  }

  public void setClassname(String classname)
  {
    this._classname = classname;
  }

  public long getExtentsize()
  {
    return this._extentsize;
  }

  public void setExtentsize(long extentsize)
  {
    this._extentsize = extentsize;
  }

  public long getRowcount()
  {
    return this._rowcount;
  }

  public void setRowcount(long rowcount)
  {
    this._rowcount = rowcount;
  }

  // Eine Tabelle gilt als View, wenn type_name "VIEW" ist.
  public boolean isView()
  {
    return this.m_isView;
  }

  public boolean isTableLink()
  {
    return this.m_isTableLink;
  }

  /**
   * Compares names, ignoring case, against the columns of the first primary-key constraint. With
   * no such constraint getPrimaryKeyColumns returns null and the answer is false.
   */
  private boolean isPrimaryKeyColumn(DBTableColumn column)
  {
    List primaryKeyCols = this.getPrimaryKeyColumns();
    if (null != primaryKeyCols)
      for (Iterator iter = primaryKeyCols.iterator(); iter.hasNext();)
      {
        DBConstraintColumn dbcc = (DBConstraintColumn) iter.next();
        if (dbcc._colName.equalsIgnoreCase(column.getName()))
          return true;
      }

    return false;
  }

  /**
   * Also links the column back to this table, which DBTableColumn.getColumnInfoString needs for
   * the table name. Only valid after loadColumnInfo has created the list.
   */
  private void addColumn(DBTableColumn column)
  {
    this._columnsList.add(column);
    column.setTable(this);
  }

  private void addIndex(DBIndex index)
  {
    this._indexesList.add(index);
  }

  public List getColumns()
  {
    return this._columnsList;
  }

  public List getColumns(Connection connection)
    throws SQLException
  {
    // Loads only on the first call; later calls return the cached list. Indexes are not loaded on
    // this path, and areDetailsLoaded stays false.
    if (this._columnsList == null)
    {
      // Die Constraints muessen vor den Spalten geladen werden, damit PK- und FK-Spalten markiert werden koennen.
      addConstraints(connection, this);
      this.loadColumnInfo(connection.getMetaData());
    }

    return this._columnsList;
  }

  public List getIndexes()
  {
    return this._indexesList;
  }

  /**
   * Linear search with case-sensitive equals, unlike getColumn, returning null when no index has
   * that name. loadIndexInfos calls it once per result row to merge the rows of one index.
   */
  public DBIndex getIndex(String indexname)
  {
    DBIndex idx = null;

    for (int i = 0; i < this._indexesList.size(); i++)
    {
      idx = (DBIndex) this._indexesList.get(i);
      if (idx._indexName.equals(indexname))
        break;
      else
        idx = null;
    }

    return idx;
  }

  /**
   * Returns the PK-Constraint of this table.
   * 
   * @return DBConstraint
   */
  public DBConstraint getPrimaryKeyConstraint()
  {
    // Only the first primary-key constraint found is returned.
    for (Iterator iter = this._constraintsList.iterator(); iter.hasNext();)
    {
      DBConstraint constraint = (DBConstraint) iter.next();
      if (constraint.getType() == DBConstraint.PRIMARY_KEY)
        return constraint;
    }
    return null;
  }

  /**
   * Liefert alle Unique-Constraints dieser Tabelle.
   * 
   * @return List of DBConstraint
   */
  public List getUniqueConstraints()
  {
    List list = new ArrayList();
    for (Iterator iter = this._constraintsList.iterator(); iter.hasNext();)
    {
      DBConstraint constraint = (DBConstraint) iter.next();
      if (constraint.getType() == DBConstraint.UNIQUE)
        list.add(constraint);
    }

    return list;
  }

  /**
   * Includes both constraints from tables that reference this table (exported keys) and those this
   * table uses (imported keys), because loadConstraints types both as FOREIGN_KEY.
   */
  public List getForeignKeyConstraints()
  {
    List list = new ArrayList();
    for (Iterator iter = this._constraintsList.iterator(); iter.hasNext();)
    {
      DBConstraint constraint = (DBConstraint) iter.next();
      if (constraint.getType() == DBConstraint.FOREIGN_KEY)
        list.add(constraint);
    }

    return list;
  }

  public List getCheckConstraints()
  {
    List list = new ArrayList();
    for (Iterator iter = this._constraintsList.iterator(); iter.hasNext();)
    {
      DBConstraint constraint = (DBConstraint) iter.next();
      if (constraint.getType() == DBConstraint.CHECK)
        list.add(constraint);
    }

    return list;
  }

  /**
   * Returns null, not an empty list, when no primary key was loaded. isPrimaryKeyColumn relies on
   * that null check.
   */
  public List getPrimaryKeyColumns()
  {
    for (Iterator iter = this._constraintsList.iterator(); iter.hasNext();)
    {
      DBConstraint constraint = (DBConstraint) iter.next();
      if (constraint.getType() == DBConstraint.PRIMARY_KEY)
        return constraint.getColumns();
    }
    return null;
  }

  public String getQualifiedName(boolean isDefaultCatalogQualified, String quoteChar, String quoteString)
  {
    return this.getQualifiedName(isDefaultCatalogQualified, quoteChar, quoteString, this._schema, this._name);
  }

  /**
   * Static factory. A missing or "<Default>" owner becomes the schema "SQLUser", so (null, "T1")
   * yields SQLUser.T1. With loadDetails false, only the names are set.
   */
  public static DBTable getDBTable(DatabaseMetaData dmd, String catalog, String tableOwner, String tableName,
    boolean loadDetails)
    throws SQLException
  {
    if (tableOwner == null || tableOwner.equalsIgnoreCase("<Default>"))
      tableOwner = "SQLUser";

    DBTable table = new DBTable(catalog, tableOwner, tableName);
    if (loadDetails)
      table.loadDetails(dmd);

    return table;
  }

  public boolean areColumnsDetailsLoaded()
  {
    return this._columnDetailsLoaded;
  }

  public boolean areDetailsLoaded()
  {
    return this._detailsLoaded;
  }

  /**
   * Order matters: constraints come first because loadColumnInfo marks PK and FK columns from
   * them, while indexes are independent. The flag is set only if all three loaders finish without
   * throwing.
   */
  public void loadDetails(DatabaseMetaData dmd)
    throws SQLException
  {
    this.loadConstraints(dmd);
    this.loadIndexInfos(dmd);
    this.loadColumnInfo(dmd);

    this._detailsLoaded = true;
  }

  private void loadIndexInfos(DatabaseMetaData dmd)
    throws SQLException
  {
    // unique=false requests all indexes, not only unique ones, and approximate=true allows cached
    // statistics. The catalog is passed as null here, whereas the constraint queries pass the
    // namespace.
    final ResultSet indexInfo = dmd.getIndexInfo(null, this._schema, this._name, false, true);
    // Index-Informationen ermitteln

    this._indexesList = new ArrayList();
    while (indexInfo.next())
    {
      String indexName = indexInfo.getString("INDEX_NAME");
      // Rows without an index name, such as table-statistics rows, are skipped.
      if (indexName == null)
        continue;

      // Bsp. fuer indexName: ML0103_IX

      String columnName = indexInfo.getString("COLUMN_NAME");
      int ordinalPosition = indexInfo.getInt("ORDINAL_POSITION");
      String ascOrDesc = indexInfo.getString("ASC_OR_DESC");

      // Bsp. fuer ascOrDesc: A

      int pages = indexInfo.getInt("PAGES");

      // ohne Angabe gilt aufsteigend
      boolean ascending = (null == ascOrDesc ? "A" : ascOrDesc).equals("A");

      // Multi-column indexes arrive as one row per column, and this lookup by name groups them. An
      // index on (A,B) becomes one DBIndex with two DBIndexColumn entries. NON_UNIQUE is read only
      // from the first row of each index.
      DBIndex index = this.getIndex(indexName);
      if (null == index)
      {
        index = new DBIndex(this._namespace, this._schema, this._name, // parent, tableOwner, tableName,
          indexName, // inIndexName,
          true, // inIsClusteredIndex,
          !indexInfo.getBoolean("NON_UNIQUE"), // inIsUniqueIndex
          false); // inIsPrimaryKey
        this.addIndex(index);
      }
      // 0 = aufsteigend, 1 = absteigend
      int orderIndex = ascending ? 0 : 1;
      // Only the exact value "A" or a null counts as ascending. Any other value, such as "D",
      // yields order 1.
      DBIndexColumn column = new DBIndexColumn(columnName, ordinalPosition, orderIndex, pages);

      // Columns are appended in result-set order. The ordinal position is stored with each column,
      // but the list is not sorted by it.
      index._columns.add(column);
    }

    indexInfo.close();
  }

  private void loadColumnInfo(DatabaseMetaData dmd)
    throws SQLException
  {
    // A fresh list on each call, so reloading replaces the columns instead of duplicating them.
    this._columnsList = new ArrayList();
    ResultSet columnInfo = dmd.getColumns(null, this._schema, this._name, null);
    // Erzeuge die Colums und uebergib die wichtigsten
    // Informationen an die DB Klasse
    while (columnInfo.next())
    {
      this.addColumn(new DBTableColumn(columnInfo.getString("COLUMN_NAME"), columnInfo.getString("TYPE_NAME"), columnInfo
        .getInt("DATA_TYPE"), columnInfo.getInt("COLUMN_SIZE"), columnInfo.getInt("DECIMAL_DIGITS"), columnInfo
        .getInt("NULLABLE"), columnInfo.getString("COLUMN_DEF"), columnInfo.getString("REMARKS"), columnInfo
        .getInt("ORDINAL_POSITION"), columnInfo.getString("IS_AUTOINCREMENT")));
    }
    columnInfo.close();

    // Requires loadConstraints to have run first; otherwise _constraintsList is empty and no
    // column gets flagged.
    for (Iterator iter = this.getColumns().iterator(); iter.hasNext();)
    {
      DBTableColumn column = (DBTableColumn) iter.next();
      // The primary-key check wins. A PK column that another table references also appears in an
      // exported FK constraint's pk-column map, but it is marked only as PK and gets no FK table
      // list.
      if (isPrimaryKeyColumn(column))
      {
        column.setPrimaryKeyColumn(true);

      }
      else if (this.isForeignKeyColumn(column))
      {
        column.setForeignKeyColumn(true);
        final List fkConstraint = this.getForeignKeyConstraints();
        // A column found in several FK constraints gets one table entry per constraint.
        for (Iterator iterator = fkConstraint.iterator(); iterator.hasNext();)
        {
          final DBConstraint constraint = (DBConstraint) iterator.next();
          if (constraint.getPkColumns().containsKey(column.getName()))
          {
            // the current column is a foreign key in the constraint.
            column.addFkTable(constraint.getFkTableQualifiedName());
          }
        }
      }
    }
  }

  /**
   * Used by getColumns(Connection) to fill _constraintsList from the connection's metadata before
   * the columns are read.
   */
  private static void addConstraints(Connection conn, DBTable table)
    throws SQLException
  {
    table.loadConstraints(conn.getMetaData());
  }

  private void loadConstraints(DatabaseMetaData dmd)
    throws SQLException
  {
    // PRIMARY KEY
    ResultSet rs = dmd.getPrimaryKeys(this._namespace, this._schema, this._name);
    // Keyed by constraint name, so the one-row-per-column results of a multi-column key merge into
    // one DBConstraint. A key name seen in both the exported and imported results also ends up as
    // one entry.
    Map list = new HashMap();
    while (rs.next())
    {
      String column = rs.getString("COLUMN_NAME");
      String pkName = rs.getString("PK_NAME");
      String tableName = rs.getString("TABLE_NAME");
      String tableSchema = rs.getString("TABLE_SCHEM");

      DBConstraint constraint = (DBConstraint) list.get(pkName);
      if (constraint == null)
      {
        constraint = new DBConstraint(pkName, tableSchema, tableName, DBConstraint.PRIMARY_KEY);
        list.put(pkName, constraint);
      }
      constraint.getColumns().add(new DBConstraintColumn(tableSchema, tableName, column));
      constraint.getPkColumns().put(column, column);
    }

    // Close failures are ignored, and the next queries still run.
    try
    {
      if (rs != null)
        rs.close();
    }
    catch (SQLException ex)
    {
      // Nothing to do ...
    }

    // FOREIGN KEY
    rs = dmd.getExportedKeys(this._namespace, this._schema, this._name);
    // Exported keys are other tables' references to this table. The constraint takes the
    // referencing table's schema and name, while this table's referenced column goes into
    // getPkColumns.
    while (rs.next())
    {
      String constraintName = rs.getString("FK_NAME");
      String tableName = rs.getString("FKTABLE_NAME");
      String tableSchema = rs.getString("FKTABLE_SCHEM");
      String column = rs.getString("FKCOLUMN_NAME");
      String pkColumn = rs.getString("PKCOLUMN_NAME");

      DBConstraint constraint = (DBConstraint) list.get(constraintName);
      if (constraint == null)
      {
        constraint = new DBConstraint(constraintName, tableSchema, tableName, DBConstraint.FOREIGN_KEY);
        list.put(constraintName, constraint);
      }
      constraint.getColumns().add(new DBConstraintColumn(tableSchema, tableName, column));
      constraint.getFkColumns().put(column, column);
      constraint.getPkColumns().put(pkColumn, pkColumn);

    }

    try
    {
      if (rs != null)
        rs.close();
    }
    catch (SQLException ex)
    {
      // Nothing to do ...
    }

    // Imported keys are this table's references to other tables, and here the constraint holds the
    // referenced table. The roles are swapped so that getPkColumns again holds this table's own
    // column. ORDERS.CUSTOMER_ID referencing CUSTOMER.ID stores ID in getColumns and getFkColumns,
    // and CUSTOMER_ID in getPkColumns.
    rs = dmd.getImportedKeys(this._namespace, this._schema, this._name);
    while (rs.next())
    {
      String constraintName = rs.getString("FK_NAME");
      String tableName = rs.getString("PKTABLE_NAME");
      String tableSchema = rs.getString("PKTABLE_SCHEM");
      String pkColumn = rs.getString("PKCOLUMN_NAME");
      String fkColumn = rs.getString("FKCOLUMN_NAME");

      DBConstraint constraint = (DBConstraint) list.get(constraintName);
      if (constraint == null)
      {
        constraint = new DBConstraint(constraintName, tableSchema, tableName, DBConstraint.FOREIGN_KEY);
        list.put(constraintName, constraint);
      }
      constraint.getColumns().add(new DBConstraintColumn(tableSchema, tableName, pkColumn));
      constraint.getFkColumns().put(pkColumn, pkColumn);
      constraint.getPkColumns().put(fkColumn, fkColumn);

    }

    // Assigned only after all three queries succeed, so a failure earlier leaves the previous list
    // in place. The list order follows the HashMap, not the result sets.
    this._constraintsList = new ArrayList(list.values());

    try
    {
      if (rs != null)
        rs.close();
    }
    catch (SQLException ex)
    {
      // Nothing to do ...
    }

  }

  /**
   * The argument must be non-null. For a qualified name only the second part is compared:
   * "alpha.T1" compares "T1", "a.b.c" uses "b", and "a." splits to one element and returns an
   * empty list. Constraints of every type are matched, ignoring case.
   */
  public List getConstraintsForTable(String qualifiedTableName)
  {
    List list = new ArrayList();

    // Bei einem qualifizierten Namen wird nur der Tabellenname verglichen.
    if (qualifiedTableName.contains("."))
    {
      String[] elements = qualifiedTableName.split("\\.");
      if (elements.length < 2)
        return list;
      else
        qualifiedTableName = elements[1];
    }

    for (Iterator iter = this._constraintsList.iterator(); iter.hasNext();)
    {
      DBConstraint constraint = (DBConstraint) iter.next();
      if (constraint.getFkTableName().equalsIgnoreCase(qualifiedTableName))
        list.add(constraint);
    }

    return list;
  }

  /**
   * Checks this table's own-column set in each FK constraint. This also returns true for PK
   * columns that other tables reference, because exported keys store those in getPkColumns.
   */
  public boolean isForeignKeyColumn(DBTableColumn column)
  {
    final List fkConstraint = this.getForeignKeyConstraints();
    for (Iterator iterator = fkConstraint.iterator(); iterator.hasNext();)
    {
      final DBConstraint constraint = (DBConstraint) iterator.next();
      if (constraint.getPkColumns().containsKey(column.getName()))
      {
        // the column is a foreign key in the constraint.
        return true;
      }
    }

    return false;
  }

  public String getSchema()
  {
    return this._schema;
  }

  public String getName()
  {
    return this._name;
  }

  /**
   * @return Returns the description.
   */
  public String getRemarks()
  {
    return this._remarks;
  }

  public String getQualifiedName()
  {
    return this._qualifiedName;
  }

  /**
   * Builds a map of the catalog's tables from one getTables query without loading any details. It
   * is sorted by qualified name, and a later row with the same qualified name replaces the earlier
   * one.
   */
  public static Map getTableList(Server server, DatabaseMetaData metaData, String catalog)
    throws SQLException
  {
    Map map = new TreeMap(); // sortiert
    ResultSet rs;

    // When system objects are shown, system tables and views are requested too, and schemas
    // starting with "%" are kept.
    if (server.isShowSystemsObjects())
      rs = metaData.getTables(catalog, null, null, new String[] { "TABLE", "VIEW", "SYSTEM TABLE", "SYSTEM VIEW",
        "TABLE LINK" });
    else
      rs = metaData.getTables(catalog, null, null, new String[] { "TABLE", "VIEW", "TABLE LINK" });

    while (rs.next())
    {

      String schema = rs.getString("TABLE_SCHEM");
      // The schema read here must be non-null whenever system objects are hidden.
      if (!server.isShowSystemsObjects() && schema.startsWith("%"))
        continue;

      String name = rs.getString("TABLE_NAME");
      String type_name = rs.getString("TABLE_TYPE");
      String sql = null;
      // The SQL column is read only for table links.
      if (null != type_name && type_name.equalsIgnoreCase("TABLE LINK"))
        sql = rs.getString("SQL");

      String remarks = rs.getString("REMARKS");

      DBTable tab = new DBTable(catalog, schema, name, remarks, type_name, sql);
      map.put(tab.getQualifiedName(), tab);
    }

    rs.close();
    return map;
  }

  public void setSql(String sql)
  {
    this._sql = sql;
  }

  public String getSql()
  {
    return this._sql;
  }

  public String getTypeName()
  {
    return this._type_name;
  }

  public void setTypeName(String type_name)
  {
    this._type_name = type_name;
  }

  /**
   * Created lazily. A non-null data list is what hasStorageDetails reports.
   */
  public void addDataLocation(String loc)
  {
    if (null == this._dataLocation)
      this._dataLocation = new ArrayList();
    this._dataLocation.add(loc);
  }

  public List getDataLocation()
  {
    return this._dataLocation;
  }

  public void addIndexLocation(String loc)
  {
    if (null == this._indexLocation)
      this._indexLocation = new ArrayList();
    this._indexLocation.add(loc);
  }

  public List getIndexLocation()
  {
    return this._indexLocation;
  }

  public void addIdLocation(String loc)
  {
    if (null == this._idLocation)
      this._idLocation = new ArrayList();
    this._idLocation.add(loc);
  }

  public List getIdLocation()
  {
    return this._idLocation;
  }

  public void addStreamLocation(String loc)
  {
    if (null == this._streamLocation)
      this._streamLocation = new ArrayList();
    this._streamLocation.add(loc);
  }

  public List getStreamLocation()
  {
    return this._streamLocation;
  }

  /**
   * Adds to the totals instead of replacing them, so a table spread over several locations sums
   * up: (10,4) and then (5,1) give 15 allocated and 5 used.
   */
  public void addDataLocationSizes(double sizeAllocated, double sizeUsed)
  {
    this._dataSizeAllocated += sizeAllocated;
    this._dataSizeUsed += sizeUsed;
  }

  public void addStreamLocationSizes(double sizeAllocated, double sizeUsed)
  {
    this._streamSizeAllocated += sizeAllocated;
    this._streamSizeUsed += sizeUsed;
  }

  public void addIndexLocationSizes(double sizeAllocated, double sizeUsed)
  {
    this._indexSizeAllocated += sizeAllocated;
    this._indexSizeUsed += sizeUsed;
  }

  public void addIdLocationSizes(double sizeAllocated, double sizeUsed)
  {
    this._idSizeAllocated += sizeAllocated;
    this._idSizeUsed += sizeUsed;
  }

  public void setStorageType(String type)
  {
    this.storageType = type;
  }

  public String getStorageType()
  {
    return this.storageType;
  }

  /**
   * Joins the entries with no separator, so ["a","b"] gives "ab". An unset list gives "".
   */
  public String getDataLocationAsString()
  {
    if (this._dataLocation == null)
      return "";
    final StringBuilder buff = new StringBuilder();
    this._dataLocation.forEach(s -> buff.append(s));
    return buff.toString();
  }

  public String getIndexLocationAsString()
  {
    if (this._indexLocation == null)
      return "";
    final StringBuilder buff = new StringBuilder();
    this._indexLocation.forEach(s -> buff.append(s));
    return buff.toString();
  }

  public String getStreamLocationAsString()
  {
    if (this._streamLocation == null)
      return "";
    final StringBuilder buff = new StringBuilder();
    this._streamLocation.forEach(s -> buff.append(s));
    return buff.toString();
  }

  public String getIdLocationAsString()
  {
    if (this._idLocation == null)
      return "";
    final StringBuilder buff = new StringBuilder();
    this._idLocation.forEach(s -> buff.append(s));
    return buff.toString();
  }

  // -42: Groesse aus den allozierten Index-Locations verwenden
  public double getIdxSize()
  {
    // Any other value, including the default -1, is returned as it is, widened to double.
    if (this._idx_size == -42)
    {
      return this._indexSizeAllocated;
    }
    return this._idx_size;
  }

  public void setIdxSize(long idx_size)
  {
    this._idx_size = idx_size;
  }

  // -42: Groesse aus den allozierten Data-Locations verwenden
  public double getTblSize()
  {
    if(this._tbl_size == -42)
    {
      return this._dataSizeAllocated;
    }
    return this._tbl_size;
  }

  public void setTblSize(long tbl_size)
  {
    this._tbl_size = tbl_size;
  }

  /**
   * Returns the allocated total boxed as a Double. The used stream and id totals have no getter.
   */
  public Object getStreamSize()
  {
    return this._streamSizeAllocated;
  }

  public Object getIdSize()
  {
    return this._idSizeAllocated;
  }

  /** @return true, if the details about storage have been set. */
  public boolean hasStorageDetails()
  {
    // Only the data-location list is checked; index, id or stream locations alone do not count.
    return _dataLocation != null;
  }

  public String getUpperName()
  {
    return _upperName;
  }

  /**
   * Matches the name ignoring case. Returns null when the columns were never loaded or no name
   * matches.
   */
  public DBTableColumn getColumn(String name)
  {
    if (_columnsList == null)
      return null;

    for (Iterator iterator = _columnsList.iterator(); iterator.hasNext();)
    {
      DBTableColumn col = (DBTableColumn) iterator.next();

      if (col.getName().equalsIgnoreCase(name))
        return col;
    }

    return null;
  }

  /**
   * Needs the columns loaded first, because getColumn otherwise returns null and every row is
   * skipped. Consumes and closes the caller's result set, and sets the flag even if no row
   * matched.
   */
  public void loadColumnDetails(ResultSet rs)
    throws SQLException
  {
    for (; rs.next();)
    {
      DBTableColumn col = getColumn(rs.getString("FIELD_NAME"));

      if (col == null)
        continue;

      col.setCacheDetailData(rs.getString("DATATYPE"), rs.getString("HIDDEN"), rs.getString("SELECTIVITY"));
    }

    rs.close();

    this._columnDetailsLoaded = true;
  }
}

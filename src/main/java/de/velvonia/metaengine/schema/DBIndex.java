/*
 * Holds one index read from database metadata, with its flags and its columns in order, and orders
 * indexes by table name, then index name.
 */
package de.velvonia.metaengine.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * An index of a table; sorted by table name, then index name.
 */
public final class DBIndex
  implements Comparable
{
  public String  _namespace;
  public String  _schema;
  public String  _tableName;
  public String  _indexName;
  public boolean _isClustered;
  public boolean _isUnique;
  public boolean _isPrimaryKey;
  public List    _columns = new ArrayList();                // List of DBIndexColumn

  public DBIndex(String namespace, String schema, String tableName, String indexName, boolean isClustered,
    boolean isUnique, boolean isPrimaryKey)
  {
    this._namespace = namespace;
    this._schema = schema;
    this._tableName = tableName;
    this._indexName = indexName;
    this._isClustered = isClustered;
    this._isUnique = isUnique;
    this._isPrimaryKey = isPrimaryKey;
  }

  /**
   * obj must be a DBIndex, or the cast throws. Both comparisons are case-sensitive String order,
   * so CUSTOMER.IDX_EMAIL sorts before ORDERS.IDX_ORDERED.
   */
  public int compareTo(Object obj)
  {
    DBIndex other = (DBIndex) obj;
    int result = this._tableName.compareTo(other._tableName);
    if (result == 0)
      result = this._indexName.compareTo(other._indexName);
    return result;
  }
}

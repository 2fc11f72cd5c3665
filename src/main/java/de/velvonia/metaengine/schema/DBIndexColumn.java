/*
 * Holds one column of an index: its name, its position in the index, its sort direction and a page
 * count.
 */
package de.velvonia.metaengine.schema;

/**
 * A column of an index.
 */
public final class DBIndexColumn
{
  public String _columnName;
  /**
   * Starts at 1 for the first column.
   */
  public int    _ordinalPosition;
  public int    _orderIndex;                             // 0 = aufsteigend, 1 = absteigend
  public int    _pages;

  public DBIndexColumn(String columnName, int ordinalPosition, int orderIndex, int pages)
  {
    this._columnName = columnName;
    this._ordinalPosition = ordinalPosition;
    this._orderIndex = orderIndex;
    this._pages = pages;
  }
}

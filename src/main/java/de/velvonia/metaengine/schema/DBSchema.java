/*
 * Describes one database schema: tables and views arrive through addTable or setTables and are
 * kept in one combined list plus two name-sorted maps, split by the view flag. getTablesOnly and
 * getViews copy the list into the maps again on every call, because setTables replaces the list
 * without filling the maps. Indexes and stored procedures are read from JDBC metadata on first
 * request and cached in fields that are never rebuilt. getSchemaList is the static way to create
 * instances, one per schema the connection reports.
 */
package de.velvonia.metaengine.schema;

import de.ixdb.cachemonitor.config.Server;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description of a database schema.
 */
public final class DBSchema extends DBObject{

    /**
     * Null until the first getIndexes call; after that the same array is returned, so tables added
     * later never get their indexes listed.
     */
    private DBIndex[] _indexList;

    private String _namespace;
    private String _name; 
    /**
     * Derived once here, so name must be non-null or the constructor throws NullPointerException.
     */
    private String _upperName;
    
    /**
     * Column widths for getText; they start at 10 and only grow in addTable, never through
     * setTables.
     */
    private int _maxTableNameSize = 10;
    private int _maxOwnerNameSize = 10;

    //Fields
    private List _tablesAsList; //Collection < DBTable >
    /**
     * TreeMap keyed by exact, case-sensitive table name, so values() comes out sorted by name.
     */
    private Map _tableList;     //Only Tables
    private Map _viewList;  

    private Map _spList;        //Stored Precedures
    
    /**
     * Private, so instances come only from getSchemaList, which passes the server name as
     * namespace.
     */
    private DBSchema(String namespace, String name) {
    	
    	this._namespace = namespace;
    	this._name = name;
    	this._upperName = this._name.toUpperCase();
    }
    
    /**
     * The name maps and width fields are left untouched; the maps catch up on the next
     * getTablesOnly or getViews call.
     */
    public void setTables(List listofTables) {
    	this._tablesAsList = listofTables;
    }
    
    /**
	 * List of tables,views (List<DBTable>)
	 * 
	 * @return
	 */
	public List getTables() {
		return this._tablesAsList;
	}

	public String getName() {
		return this._name;
	}
	
    public void addTable(DBTable table) {
    	
        // E.g. a table named "CUSTOMER_ADDRESS" (16 characters) raises the width from 10 to 16.
        if (table.getName().length() > this._maxTableNameSize) {
        	this._maxTableNameSize = table.getName().length();
        }

        if (table.getSchema() != null && table.getSchema().length() > this._maxOwnerNameSize) {
            this._maxOwnerNameSize = table.getSchema().length();
        }
       
        if (this._tablesAsList == null) {
        	this._tablesAsList = new ArrayList();
        }
        // A name already in either map, table or view, is not appended again; addInternal below
        // still runs, so the map then holds the newer object while the list keeps the older one.
        if (
        		(	(this._tableList == null || !this._tableList.containsKey(table.getName())) 
        			&& (this._viewList == null || !this._viewList.containsKey(table.getName()))
        		)) {
        	this._tablesAsList.add(table);
        }
        
        addInternal(table);
    }

    private void addInternal(DBTable table) {
    	
    	// A second object with the same name replaces the first in its map.
    	if(table.isView()) {
    		//views
            if (this._viewList == null) {
                this._viewList = new TreeMap();
            }
            this._viewList.put(table.getName(), table);
    	} else {
    		//Tables
            if (this._tableList == null) {
                this._tableList = new TreeMap();
            }
            this._tableList.put(table.getName(), table);
    	}
    }

    public DBTable getTable(String tableName) {
    	// Returns plain tables only, and only those already in the map; tables given through
    	// setTables are found only after getTablesOnly or getViews has run.
    	return (this._tableList == null) ? null : (DBTable)this._tableList.get(tableName);
    }

    public Collection getTablesOnly() {
    	
    	// Every list entry is put into its map again on each call, which brings setTables contents
    	// into the maps.
    	if(this._tablesAsList != null) {
			for (Iterator iterator = this._tablesAsList.iterator(); iterator.hasNext();) {
				DBTable table = (DBTable) iterator.next();
				addInternal(table);
			}
        }
        // Returns null rather than an empty collection when no plain table exists.
        return (this._tableList == null) ? null : this._tableList.values();
    }
    
    /**
     * 
     * @return Collection of DBTable
     */
    public Collection getViews() {
    	
        if(this._tablesAsList != null) {
			for (Iterator iterator = this._tablesAsList.iterator(); iterator.hasNext();) {
				DBTable table = (DBTable) iterator.next();
				addInternal(table);
			}
        }
        return (this._viewList == null) ? null : this._viewList.values();
    }
    
    public DBTable getView(String viewName) {
        return (this._viewList == null) ? null : (DBTable) this._viewList.get(viewName);
    }

    /**
     * Lists the tables with their owners as a text table.
     */
    public String getText() {

    	String buffer = "";
    	
        // getTablesOnly also takes in tables given through setTables; a schema without plain tables
        // lists the headers only.
        Collection tables = getTablesOnly();
        Iterator iterator = (tables == null) ? Collections.EMPTY_LIST.iterator() : tables.iterator();
        buffer += " " + createString("TABLE_NAME", " ", this._maxTableNameSize) + "  " + createString("OWNER_NAME", " ", this._maxOwnerNameSize)  + "\n";
        buffer += " " + createString("-", "-", this._maxTableNameSize) + "  " + createString("-", "-", this._maxOwnerNameSize) + "\n";
        while (iterator.hasNext()) {
            DBTable table = (DBTable) iterator.next();
            // A null owner is printed as "[NULL]" by createString.
            buffer += " " + createString(table.getName(), " ", this._maxTableNameSize) + "  " + createString(table.getSchema(), " ", this._maxOwnerNameSize) + "\n";
        }
        return buffer;
    }

    /**
     * Pads t with fillChar up to the given length.
     */
    private static String createString(String t, String fillChar, int length) {

    	if (t == null) {
            t = "[NULL]";
        }
        StringBuilder builder = new StringBuilder(t);
        // Negative when t is longer than length, so no padding is added and nothing is cut; e.g.
        // "ORDERS" with length 10 gets 4 fill characters appended.
        int nNeededChars = length - t.length();
        for (int i = 0; i < nNeededChars; i++) {
            builder.append(fillChar);
        }
        return builder.toString();
    }
    
    public DBIndex[] getIndexes(Connection connection) throws SQLException{
    	
        if(this._indexList != null) {
        	return this._indexList;
        }
        
        Map mapIndizes = new HashMap();        
        
        DatabaseMetaData databaseMetaData = connection.getMetaData();
		
		// One metadata query runs per plain table, including those given through setTables; views
		// are not included. unique=false asks for all indexes and approximate=true permits
		// approximate statistics.
		Collection tables = getTablesOnly();
		for (Iterator it = (tables == null) ? Collections.EMPTY_LIST.iterator() : tables.iterator(); it.hasNext();) {
			
			String tablename = ((DBTable) it.next()).getName();
			
			// The namespace is passed as the catalog and the schema name as the schema.
			ResultSet rsIndex = databaseMetaData.getIndexInfo(this._namespace, this._name, tablename, false, true);

			String table, name;
			String dir; 
			short position;
			int pages;
			String colName;
			boolean isUnique;
			
			while(rsIndex.next()) {
				
				table = rsIndex.getString("TABLE_NAME");
				name = rsIndex.getString("INDEX_NAME");
				// Rows without an index name are skipped.
				if (name == null) {
					continue;
				}
				dir  = rsIndex.getString("ASC_OR_DESC");
				position = rsIndex.getShort("ORDINAL_POSITION");
				pages = rsIndex.getInt("PAGES");
				colName = rsIndex.getString("COLUMN_NAME");
				isUnique = !rsIndex.getBoolean("NON_UNIQUE");
						
				// Index names are grouped per table, so rows for the several columns of one index
				// land in the same DBIndex; its uniqueness is taken from the first row seen.
				String key = table+":"+name;
				DBIndex index = (DBIndex)mapIndizes.get(key);
				if (null == index) {
					index = new DBIndex(this._namespace, this._name, table, name, true, isUnique, false);
					mapIndizes.put(key, index);
				}
				// "A" and null (no sort order, taken as ascending) map to 0; any other value maps to 1.
				int dirValue = (null == dir ? "A" : dir).equals("A")?0:1;
				// Columns are appended in result-set order; their ordinal position is stored with
				// each one.
				index._columns.add(new DBIndexColumn(colName, position, dirValue, pages));
			}
			
			rsIndex.close();
		}
		
        this._indexList = new DBIndex[mapIndizes.size()];
        mapIndizes.values().toArray(this._indexList);
        // Sorted by DBIndex's natural ordering, which Arrays.sort requires DBIndex to provide.
        Arrays.sort(this._indexList);
        
        return this._indexList;
    }

    /**
     * 
     * @return list of DBSchema objects
     */
    public static List getSchemaList(Server iServer,Connection connection,String iServerName) throws SQLException {
    
    	List schemesList = new ArrayList();
    	
    	DatabaseMetaData metaD = connection.getMetaData();
    	
		ResultSet rsSchema = metaD.getSchemas();
		
		boolean isSystemSchema,hideSystemObjects;
		
		while(rsSchema.next()) {
			
			// Column 1 of getSchemas is the schema name.
			String schemaName = rsSchema.getString(1); 
			
			isSystemSchema = schemaName.startsWith("%");
			hideSystemObjects = !iServer.isShowSystemsObjects();
			
			//skip system schemas unless they are to be shown
			if( hideSystemObjects && isSystemSchema) {
				// Names starting with "%" count as system schemas and are dropped unless the
				// server is set to show system objects.
				continue;
			}
			
			//Namespace
			schemesList.add(new DBSchema(iServerName, schemaName));
		}
		rsSchema.close();
		
		return schemesList;
	}
    
    
    public Map getStoredPrecedures(Connection connection, String catalog, String scheme)  {
    	
        // Loaded once: the catalog and scheme of the first call are used, and later calls return
        // the same map whatever arguments they pass.
        if(this._spList== null) {
        	
        	this._spList = new HashMap(); //doesn't exists yet
	        
        	try {
	        	
	            DatabaseMetaData databaseMetaData = connection.getMetaData();
	             
	            ResultSet rs = databaseMetaData.getProcedures(catalog, scheme, "%");
	            
	            while (rs.next()) {
	            	String spName = rs.getString("PROCEDURE_NAME");
	            	// Keys are upper-cased, so two procedures differing only in case share one
	            	// entry and the later one wins.
	            	this._spList.put(spName.toUpperCase(), new DBStoredPrecedure(scheme, spName));
	            }
	            rs.close();
	                
			} catch (SQLException e) {
				// After an error the partly filled map stays cached and the query is not retried.
				e.printStackTrace();
			}
        }
        return this._spList;
    }
    
    /**
     * 
     * @return TRUE - if the tables have been loaded
     */
    public boolean hasTablesLoaded() {
    	return (this._tablesAsList != null);
    }

    /**
     * 
     * @return TRUE - if the tables are not loaded yet or the schema contains some
     */
    public boolean hasTables() {
    	// A schema whose tables were never loaded counts as having tables.
    	return !hasTablesLoaded() || _tablesAsList.size() > 0;
    }
    
	/**
	 * @return the _upperName
	 */
	public String getUpperName() {
		return this._upperName;
	}
}

package de.velvonia.metaengine.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class DBConstraint.
 */
public final class DBConstraint extends DBObject
{

	/** The Constant PRIMARY_KEY. */
    public static final int PRIMARY_KEY = 0;
    
    /** The Constant FOREIGN_KEY. */
    public static final int FOREIGN_KEY = 1;
    
    /** The Constant UNIQUE. */
    public static final int UNIQUE = 2;
    
    /** The Constant CHECK. */
    public static final int CHECK = 3;

    /** The _type. */
    private int _type;
    
    /** The _constraint name. */
    private String _constraintName;
    
    /** The _check text. */
    private String _checkText = "";

    /** The _columns. */
    private List _columns = new ArrayList();

    /** The _ref index. */
    private String _refIndex = null;
    
    /** The _ref table. */
    private DBTable _refTable = null;
    
    
    /** The _fktable_name. */
    private String _fktable_name; //(foreign) owner of the Constraint
    
    /** The _fktable_qualified name. */
    private String _fktable_qualifiedName;
    
    /** The _fk columns. */
    private Map _fkColumns = new HashMap();
    
    /** The _pk columns. */
    private Map _pkColumns = new HashMap();

    
    /**
     * Gets the constraint name.
     * 
     * @return the constraint name
     */
    public String getConstraintName() {
		return _constraintName;
	}

	/**
	 * Gets the check text.
	 * 
	 * @return the check text
	 */
	public String getCheckText() {
		return _checkText;
	}


	/**
	 * Gets the columns.
	 * 
	 * @return the columns
	 */
	public List getColumns() {
		// This is the internal list, not a copy, so callers that change it change this constraint.
		return _columns;
	}

	/**
	 * Gets the ref index.
	 * 
	 * @return the ref index
	 */
	public String getRefIndex() {
		return _refIndex;
	}

	/**
	 * Gets the ref table.
	 * 
	 * @return the ref table
	 */
	public DBTable getRefTable() {
		return _refTable;
	}

	/**
	 * Gets the fk table name.
	 * 
	 * @return the fk table name
	 */
	public String getFkTableName() {
		return _fktable_name;
	}

	/**
	 * Gets the fk table qualified name.
	 * 
	 * @return the fk table qualified name
	 */
	public String getFkTableQualifiedName() {
		return _fktable_qualifiedName;
	}

	/**
	 * Gets the fk columns.
	 * 
	 * @return the fk columns
	 */
	public Map getFkColumns() {
		return _fkColumns;
	}

	/**
	 * Gets the pk columns.
	 * 
	 * @return the pk columns
	 */
	public Map getPkColumns() {
		return _pkColumns;
	}

	/**
	 * Instantiates a new dB constraint.
	 * 
	 * @param constraintName the constraint name
	 * @param namespace the namespace
	 * @param tableName the table name
	 * @param type the type
	 */
	public DBConstraint(String constraintName, String namespace, String tableName, int type) {
		this._fktable_name = tableName;
	    // The qualified name is namespace + "." + tableName, e.g. namespace "APP" and table "ORDERS"
	    // give "APP.ORDERS"; a null namespace gives "null.ORDERS".
	    this._fktable_qualifiedName = namespace + "." + tableName;
	    this._constraintName = constraintName;
        // The type is stored unchecked; it is meant to be one of PRIMARY_KEY, FOREIGN_KEY, UNIQUE
        // or CHECK.
        this._type = type;
	}

    /**
     * Adds the column.
     * 
     * @param column the column
     */
    public void addColumn(DBConstraintColumn column)
    {
    	// Columns keep insertion order, and getJOIN emits them in that order; duplicates are not
    	// rejected.
    	_columns.add(column);
    }

    /**
     * Gets the qualified name.
     * 
     * @param namespace the namespace
     * @param quote the quote
     * 
     * @return the qualified name
     */
    public String getQualifiedName(String namespace, String quote)
    {
        String qualifiedName; 
        
    	// Without a namespace the bare constraint name is returned unquoted.
    	if (namespace == null)
            qualifiedName = _constraintName;
        else
            qualifiedName = namespace + "." + getIdentifierName (quote, quote + quote, _constraintName);
        return qualifiedName;
    }

    /**
     * Checks if is pk column.
     * 
     * @param column the column
     * 
     * @return true, if is pk column
     */
    public boolean isPkColumn(String column)
    {
        // The match ignores case and scans this constraint's columns whatever its type; a null
        // argument yields false.
        Iterator it = _columns.iterator();

        DBConstraintColumn constCol;
        
    	while (it.hasNext())
        {
            constCol = (DBConstraintColumn) it.next();
            if (constCol._colName.equalsIgnoreCase(column))
                return true;
        }

        return false;
    }
    
    /**
     * Gets the JOIN.
     * 
     * @param addPkTableName if false, the table is prepended to the JOIN-clause
     * @param addTable the table joined on its primary key
     * 
     * @return the JOIN string snipplet
     */
    public String getJOIN(boolean addPkTableName,DBTable addTable) {
		
    	DBConstraintColumn col;
		
    	StringBuilder builder = new StringBuilder();
		// When addPkTableName is false, the text starts with "schema.table ON  " (two spaces) for
		// addTable.
		if (!addPkTableName) {
			builder.append(addTable.getSchema()).append(".");
			builder.append(addTable.getName()).append(" ON  ");
		}
	
		// Each of this constraint's columns, as schema.table.column, is set equal to the primary key
		// column of addTable at the same position, e.g. "APP.ORDERS.CUST_ID = APP.CUSTOMER.ID"; the
		// pairs are joined by " AND ". addTable must have a primary key constraint.
		Iterator pkIt = addTable.getPrimaryKeyConstraint()._columns.iterator();
		for (Iterator it = _columns.iterator(); it.hasNext();) {
			col = (DBConstraintColumn) it.next();
			builder.append(col._schema).append(".");
			builder.append(col._table).append(".");
			builder.append(col._colName);

			builder.append(" = ");

			col = (DBConstraintColumn) pkIt.next();
			builder.append(col._schema).append(".");
			builder.append(col._table).append(".");
			builder.append(col._colName);
			if (it.hasNext()) {
				builder.append(" AND ");
			}
		}

		return builder.toString();
    }
    
    public int getType() {
		return _type;
	}
}

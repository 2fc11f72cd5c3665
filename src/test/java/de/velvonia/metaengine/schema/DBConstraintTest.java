/*
 * Checks constraints read from the test database: the JOIN text a foreign key produces, its column
 * test, and how constraint names are quoted.
 */
package de.velvonia.metaengine.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class DBConstraintTest {

	@Test
	void joinOfAForeignKeyUsesThePrimaryKeyOfTheJoinedTable() throws SQLException {
		DBTable customer = TestDatabase.loaded("CUSTOMER");
		// The key from ORDERS to CUSTOMER is found on the referenced table CUSTOMER.
		DBConstraint key = (DBConstraint) customer.getConstraintsForTable("SQLUser.ORDERS").get(0);
		// With false, the joined table and ON come first, followed by two spaces; with true, only
		// the condition remains.
		assertEquals("SQLUser.CUSTOMER ON  SQLUser.ORDERS.CUSTOMER_ID = SQLUser.CUSTOMER.ID", key.getJOIN(false, customer));
		assertEquals("SQLUser.ORDERS.CUSTOMER_ID = SQLUser.CUSTOMER.ID", key.getJOIN(true, customer));
		// The test passes on the referencing column CUSTOMER_ID, ignoring case, and fails on the
		// referenced ID.
		assertTrue(key.isPkColumn("customer_id"));
		assertFalse(key.isPkColumn("ID"));
		assertEquals("FK_CUSTOMER", key.getQualifiedName(null, "\""));
		DBTable item = DBTable.getDBTable(TestDatabase.metaData(), null, "%SYS", "ITEM", true);
		// A two-column key joins each column pair with AND, in the order ORDER_ID, then POS.
		assertEquals("%SYS.ITEM_NOTE.ORDER_ID = %SYS.ITEM.ORDER_ID AND %SYS.ITEM_NOTE.POS = %SYS.ITEM.POS",
				((DBConstraint) item.getConstraintsForTable("%SYS.ITEM_NOTE").get(0)).getJOIN(true, item));
	}

	@Test
	void qualifiedNameQuotesTheConstraintNameAfterTheNamespace() {
		assertEquals("APP.\"PK_ORDERS\"",
				new DBConstraint("PK_ORDERS", "APP", "ORDERS", DBConstraint.PRIMARY_KEY).getQualifiedName("APP", "\""));
		// Only the constraint name is quoted, and its embedded quote is doubled, while the
		// namespace stays bare. Without a namespace, as above, the name comes back unquoted.
		assertEquals("APP.\"PK\"\"X\"",
				new DBConstraint("PK\"X", "APP", "ORDERS", DBConstraint.PRIMARY_KEY).getQualifiedName("APP", "\""));
	}
}

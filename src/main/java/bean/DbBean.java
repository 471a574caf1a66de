/*
 * Holds one JDBC connection that callers supply and other beans borrow, and reads a column's
 * maximum integer value. The connection must be set before Close or maxCol, since both call it
 * directly.
 */
package bean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbBean {

	private Connection con = null;

	public DbBean() {
	}

	public void setConnection(Connection connection) {
		con = connection;
	}

	public Connection getConnection() {
		return con;
	}

	public void Close() throws SQLException {
		con.close();
	}

	public int maxCol(String table, String field) throws SQLException {
		// Table and column names cannot be bound as parameters, so only plain identifiers are accepted
		if (table == null || field == null
			|| !table.matches("[A-Za-z0-9_]+") || !field.matches("[A-Za-z0-9_]+"))
			throw new SQLException("Invalid table or column name");

		Statement stmt = con.createStatement();

		String query = "SELECT MAX (" + field + ") FROM " + table;

		ResultSet rs = stmt.executeQuery(query);

		// Stays -1 only when no row comes back; a NULL maximum, as from an empty table, reads as 0
		// through getInt.
		int max = -1;
		if (rs.next()) {
			max = rs.getInt(1);
		}
		stmt.close();
		return max;
	}

}

/*
 * Loads and saves one note, a title and body row in the notes table, through the connection a
 * DbBean holds. Get fills the fields from a matching row, Set writes them back by insert or
 * update, and getKeys lists every stored title.
 */
package bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class NoteBean extends DbBean {

	private String title = null;
	private String text = null;

	/**
	 * Chooses INSERT or UPDATE in Set; a Set, or a Get that finds a row, clears it.
	 */
	private boolean isNew = true;

	public NoteBean() {
	}

	public void Set(DbBean data)
		throws SQLException {

		Connection con = data.getConnection();

		PreparedStatement stmt;
		if (isNew) {
			// Values bind by position, so title fills the table's first column and text its
			// second.
			stmt = con.prepareStatement("INSERT INTO notes VALUES (?,?)");
			stmt.setString(1, title);
			stmt.setString(2, text);
		} else {
			stmt = con.prepareStatement("UPDATE notes SET body=? WHERE  title=?");
			stmt.setString(1, text);
			stmt.setString(2, title);
		}
		stmt.executeUpdate();
		stmt.close();
		// Reached only when executeUpdate succeeds, so after a failed insert the next Set tries an
		// insert again.
		isNew = false;
	}

	public void Get(String title, DbBean data) throws SQLException {

		Connection con = data.getConnection();

		PreparedStatement stmt = con.prepareStatement("SELECT * FROM notes WHERE title=?");
		stmt.setString(1, title);
		ResultSet rs = stmt.executeQuery();
		// With no matching row, title, text and isNew keep their earlier values.
		if (rs.next()) {
			this.title = rs.getString("title");
			this.text = rs.getString("body");
			isNew = false;
		}
		stmt.close();
	}

	public static ArrayList getKeys(DbBean data) throws SQLException {
		ArrayList keys = new ArrayList();
		Connection con = data.getConnection();
		Statement stmt = con.createStatement();
		String query = "SELECT * FROM notes";
		ResultSet rs = stmt.executeQuery(query);
		while (rs.next()) {
			String title = rs.getString("title");
			keys.add(title);
		}
		stmt.close();
		return keys;
	}

	/**
	 * True once a title was set directly or loaded by Get.
	 */
	public boolean isSet() {
		return title != null;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

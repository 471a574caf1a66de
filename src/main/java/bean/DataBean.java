/*
 * Wraps one JDBC connection and runs reads and writes for users and events against the USER and
 * EVENT tables. setConnection must be called before any other method. Each query method opens its
 * own statement, binds its values by position, runs it and closes the statement before returning.
 * Only close releases the connection itself. The exists and getUser methods build their WHERE
 * clause from a hashtable that maps column names to string values, joining one equality per entry
 * with AND. Rows that are read back are copied into UserBean or EventBean objects.
 */
package bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DataBean {

  /**
   * Shared by every method; null until setConnection is called.
   */
  private Connection con;

  // Sets the connection used by all queries
  public void setConnection(Connection con) throws Exception {
    this.con = con;
  }

  public void close() throws SQLException {
  	con.close();
  }

  /**
   * Finds the max value from a column of a table.
   */
  public int maxCol(String table, String field) throws SQLException {
    Statement stmt = con.createStatement();
    String query = "SELECT MAX ("+field+") FROM "+table;
    ResultSet rs = stmt.executeQuery(query);
    // Stays -1 only if no row comes back; an empty table still gives one row with a NULL maximum,
    // which getInt reads as 0.
    int max = -1;
    if (rs.next())
    	max = rs.getInt(1);
    stmt.close();
    return max;
  }

  /**
   * Checks for the existence of a row in a table with specified column name /s.
   */
  public boolean exists(String table, Hashtable thash) throws SQLException {
    String query = "SELECT * FROM " + table + " WHERE ";
    String key, value;
    Vector params = new Vector();
    Enumeration keys = thash.keys();
    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();
      value = (String) thash.get(key);
      // Each entry adds one placeholder and appends its value to params in the same order, so
      // placeholder i+1 later gets params element i.
      query += key + " = ? AND ";
      params.add(value);
    }    
    // Drops the trailing " AND " (five characters); for keys login and pass this leaves, in
    // hashtable order, WHERE login = ? AND pass = ?.
    query = query.substring(0, query.length() - 5);
    PreparedStatement stmt = con.prepareStatement(query);
    for (int i = 0; i < params.size(); i++)
      stmt.setString(i + 1, (String) params.get(i));
    ResultSet rs = stmt.executeQuery();
    // True when at least one row matches; the row contents are not read.
    boolean res = rs.next();
    stmt.close();
    return res;
  }

  public void setUser(UserBean user) throws SQLException {
    // With no column list, the seven values must follow the USER table's column order.
    PreparedStatement stmt = con.prepareStatement("INSERT INTO USER VALUES (?, ?, ?, ?, ?, ?, ?)");
    stmt.setString(1, user.getLogin());
    stmt.setString(2, user.getPass());
    stmt.setString(3, user.getName());
    stmt.setString(4, user.getBornDate());
    stmt.setString(5, user.getIdNum());
    stmt.setString(6, user.getCountry());
    stmt.setString(7, user.getEmail());
    stmt.executeUpdate();
    stmt.close();
  }

  public void getUser(Hashtable thash, UserBean user) throws SQLException {
    String query = "SELECT * FROM USER WHERE ";
    String key, value;
    Vector params = new Vector();
    Enumeration keys = thash.keys();
    while (keys.hasMoreElements()) {
      key = (String) keys.nextElement();
      value = (String) thash.get(key);
      query += key + " = ? AND ";
      params.add(value);
    }    
    query = query.substring(0, query.length() - 5);
    PreparedStatement stmt = con.prepareStatement(query);
    for (int i = 0; i < params.size(); i++)
      stmt.setString(i + 1, (String) params.get(i));
    ResultSet rs = stmt.executeQuery();
    // Each matching row overwrites the bean, so the last row wins; with no match the bean keeps
    // its previous values.
    while (rs.next()) {      
      user.setPass(rs.getString("pass"));
      user.setName(rs.getString("name"));
      user.setBornDate(rs.getString("born_date"));
      user.setIdNum(rs.getString("id_num"));
      user.setCountry(rs.getString("country"));
      user.setEmail(rs.getString("email"));
      user.setLogin(rs.getString("login"));
    }
    stmt.close();
  }

  public void deleteUser(String login) throws SQLException {
    PreparedStatement stmt = con.prepareStatement("DELETE FROM USER WHERE login = ?");
    stmt.setString(1, login);
    stmt.executeUpdate();
    stmt.close();
  }

  public void setEvent(EventBean event) throws SQLException {
    PreparedStatement stmt = con.prepareStatement("INSERT INTO EVENT VALUES (?, ?, ?, ?, ?, ?, ?)");
    stmt.setObject(1, event.getCode());
    stmt.setString(2, event.getOwner());
    stmt.setObject(3, event.getDay());
    stmt.setObject(4, event.getMonth());
    stmt.setObject(5, event.getYear());
    stmt.setString(6, event.getUrl());
    stmt.setString(7, event.getAction());
    stmt.executeUpdate();
    stmt.close();
  }

  public Vector getAllEvents(String user, int month, int year) throws SQLException {
    Vector v = new Vector();
    // Selects only the given owner's events for one month of one year; each row becomes a new
    // EventBean.
    String query = "SELECT * FROM EVENT WHERE owner = ? AND month = ? AND year = ?";
    PreparedStatement stmt = con.prepareStatement(query);
    stmt.setString(1, user);
    stmt.setInt(2, month);
    stmt.setInt(3, year);
    ResultSet rs = stmt.executeQuery();    
    while (rs.next()) {
    	EventBean event = new EventBean();
    	event.setOwner(rs.getString("owner"));
    	event.setUrl(rs.getString("url"));
    	event.setAction(rs.getString("action"));
    	event.setDay(rs.getInt("day"));
    	event.setMonth(rs.getInt("month"));
    	event.setYear(rs.getInt("year"));
    	v.add(event);
    }
    stmt.close();
    return v;
  }
  
}

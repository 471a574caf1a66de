/*
 * Runs a demo against a fresh in-memory H2 database in MySQL mode, loaded from schema.sql. It
 * stores a user, checks and reads it back, inserts two events, lists the events for May 2024,
 * stores and reads a note through DbBean, and finally prints a complex sum. DataBean and DbBean
 * share the one connection, which try-with-resources closes before the sum.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

import bean.DataBean;
import bean.DbBean;
import bean.EventBean;
import bean.NoteBean;
import bean.UserBean;

public class BeansExample {

  // A fresh in-memory database made from the shipped schema
  static final String URL = "jdbc:h2:mem:;MODE=MySQL;NON_KEYWORDS=USER,DAY,MONTH,YEAR,VALUE"
      + ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

  public static void main(String[] args) throws Exception {
    try (Connection con = DriverManager.getConnection(URL)) {
      DataBean data = new DataBean();
      // Every later DataBean call runs on this connection, so it must be set before setUser.
      data.setConnection(con);

      UserBean user = new UserBean();
      user.setLogin("ana");
      user.setPass("secret");
      user.setName("Ana");
      user.setEmail("ana@example.org");
      data.setUser(user);
      Hashtable<String, String> key = new Hashtable<>();
      key.put("login", "ana");
      System.out.println("user ana exists: " + data.exists("USER", key));
      UserBean read = new UserBean();
      data.getUser(key, read);
      System.out.println("user: " + read.getName() + " <" + read.getEmail() + ">");

      for (int day = 1; day <= 2; day++) {
        EventBean event = new EventBean();
        // Read again on each pass, after the previous setEvent has run.
        event.setCode(data.maxCol("EVENT", "code") + 1);
        event.setOwner("ana");
        event.setDay(day);
        event.setMonth(5);
        event.setYear(2024);
        event.setAction("meeting " + day);
        data.setEvent(event);
      }
      for (Object o : data.getAllEvents("ana", 5, 2024)) {
        // getAllEvents yields plain Objects, hence the cast.
        EventBean e = (EventBean) o;
        System.out.println("event: " + e.getYear() + "-" + e.getMonth() + "-" + e.getDay() + " " + e.getAction());
      }

      DbBean db = new DbBean();
      db.setConnection(con);
      NoteBean note = new NoteBean();
      note.setTitle("todo");
      note.setText("buy milk");
      note.Set(db);
      NoteBean readNote = new NoteBean();
      readNote.Get("todo", db);
      System.out.println("note " + readNote.getTitle() + ": " + readNote.getText() + ", titles " + NoteBean.getKeys(db));
    }
    // Runs after the try block has already closed the connection.
    System.out.println("sum: " + new AddFunction1().addComplex(new Complex(1, 2), new Complex(3, -5)));
  }

}

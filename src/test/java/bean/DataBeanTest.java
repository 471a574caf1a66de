/*
 * Tests DataBean against an in-memory H2 database in MySQL mode, built from schema.sql: storing,
 * finding, reading and deleting users, and reading events by owner, month and year.
 */
package bean;

import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class DataBeanTest {

  private final DataBean data = new DataBean();

  @Before
  public void open() throws Exception {
    // An unnamed in-memory H2 database belongs to one connection, and @Before opens a new one per
    // test, so each test starts from the schema alone; NON_KEYWORDS lets USER, DAY, MONTH, YEAR
    // and VALUE be used as names.
    data.setConnection(DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL;NON_KEYWORDS=USER,DAY,MONTH,YEAR,VALUE"
        + ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'"));
  }

  @Test
  public void users() throws Exception {
    UserBean u = new UserBean();
    u.setLogin("ana");
    u.setPass("pw");
    u.setEmail("ana@x.org");
    data.setUser(u);
    Hashtable<String, String> key = new Hashtable<>();
    key.put("login", "ana");
    key.put("pass", "pw");
    assertTrue(data.exists("USER", key));
    // Each key entry has to match: with the wrong pass, exists is false.
    key.put("pass", "bad");
    assertFalse(data.exists("USER", key));
    // Without pass, both the lookup and the later exists go by login alone.
    key.remove("pass");
    UserBean read = new UserBean();
    data.getUser(key, read);
    assertEquals("ana", read.getLogin());
    assertEquals("ana@x.org", read.getEmail());
    data.deleteUser("ana");
    assertFalse(data.exists("USER", key));
    // a login is matched as it is, not as a pattern
    u.setLogin("a_a");
    data.setUser(u);
    u.setLogin("aba");
    data.setUser(u);
    // As a LIKE pattern, a_a would also match aba, since _ stands for any one character; aba has
    // to survive.
    data.deleteUser("a_a");
    key.put("login", "aba");
    assertTrue(data.exists("USER", key));
  }

  @Test
  public void events() throws Exception {
    event(1, "ana", 5, 2024);
    event(7, "ana", 5, 2024);
    event(3, "ana", 6, 2024);
    event(4, "ana", 5, 2023);
    event(5, "bob", 5, 2024);
    // Of the five events, only codes 1 and 7 belong to ana in month 5 of 2024; event() sets the
    // day to the code, so each action is "a" plus the day.
    Vector<?> v = data.getAllEvents("ana", 5, 2024);
    assertEquals(2, v.size());
    for (Object o : v) {
      EventBean e = (EventBean) o;
      assertEquals("ana", e.getOwner());
      assertEquals(5, e.getMonth());
      assertEquals(2024, e.getYear());
      assertEquals("a" + e.getDay(), e.getAction());
    }
    // maxCol takes the largest code over every row, whatever the owner.
    assertEquals(7, data.maxCol("EVENT", "code"));
  }

  private void event(int code, String owner, int month, int year) throws Exception {
    EventBean e = new EventBean();
    e.setCode(code);
    e.setOwner(owner);
    e.setDay(code);
    e.setMonth(month);
    e.setYear(year);
    e.setAction("a" + code);
    data.setEvent(e);
  }

}

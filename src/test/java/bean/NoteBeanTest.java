/*
 * Tests NoteBean through DbBean on an in-memory H2 database: a new note is unset, Set stores a
 * note or updates it by title, Get loads by title, getKeys lists the titles, and maxCol throws for
 * a table name with a space and for a column given as an expression.
 */
package bean;

import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import org.junit.Test;

public class NoteBeanTest {

	@Test
	public void notes() throws Exception {
		DbBean db = new DbBean();
		db.setConnection(DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL;NON_KEYWORDS=USER,DAY,MONTH,YEAR,VALUE"
			+ ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'"));
		NoteBean note = new NoteBean();
		assertFalse(note.isSet());
		note.setTitle("a");
		note.setText("one");
		note.Set(db);
		NoteBean b = new NoteBean();
		b.setTitle("b");
		b.Set(db);
		note = new NoteBean();
		note.Get("a", db);
		assertTrue(note.isSet());
		assertEquals("one", note.getText());
		note.setText("two");
		// Set on a loaded note updates its row: getKeys still lists "a" once, then "b".
		note.Set(db);
		note = new NoteBean();
		note.Get("a", db);
		assertEquals("two", note.getText());
		assertEquals(Arrays.asList("a", "b"), NoteBean.getKeys(db));
		// a new note saved twice is inserted, then updated
		NoteBean c = new NoteBean();
		c.setTitle("c");
		c.setText("one");
		c.Set(db);
		c.setText("two");
		c.Set(db);
		c.Get("c", db);
		assertEquals("two", c.getText());
		// both would run as SQL if maxCol let them through
		for (String[] bad : new String[][] {{"EVENT e", "code"}, {"notes", "LENGTH(title)"}}) {
			try {
				db.maxCol(bad[0], bad[1]);
				fail(bad[0] + " " + bad[1]);
			} catch (SQLException expected) {
			}
		}
	}

}

/*
 * Runs the table layer on a real SQLite database: a DBContext is opened, three entity classes are
 * registered, and rows are saved and read through its DBInterface. The test covers a save that
 * replaces a row with the same unique key, a save by id that updates, a NOT NULL refusal, a field
 * holding another table object, and deleting all rows. Owner gets its table name from the
 * annotation, while Pet has none.
 */
package com.youku.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class DBContextTest extends ServerTest {

	@Table(name = "OWNER")
	public static class Owner extends DBObjBase {
		public String name;
	}

	public static class Pet extends DBObjBase {
		public String name;
		public Owner owner;
	}

	@Test
	public void demoRowsAreSavedFoundReplacedUpdatedAndDeleted() {
		// Every table is registered before the interface and the open helper are taken.
		DBContext context = new DBContext(RuntimeEnvironment.getApplication(), 42);
		context.registerTable(Demo.class);
		context.registerTable(Owner.class);
		context.registerTable(Pet.class);
		DBInterface db = context.getDbInterface();
		SQLiteDatabase sql = context.getOpenHelper().getDB();

		Demo first = demo("first", "k1");
		// A positive return is taken as a successful insert.
		assertTrue(db.save(sql, null, first) > 0);
		// the same unique key replaces the older row
		Demo second = demo("second", "k1");
		db.save(sql, null, second);
		List<Demo> rows = db.find(null, Demo.class, "UNIQUEKEY=?", new String[] { "k1" });
		assertEquals(1, rows.size());
		assertEquals("second", rows.get(0).name);
		// The replacing row carries the dbid that second got when it was saved.
		assertEquals(second.dbid, rows.get(0).dbid);
		// a save with the row's id updates it
		second.name = "third";
		db.save(sql, null, second);
		assertEquals("third", db.findById(null, Demo.class, second.dbid).name);
		// name is NOT NULL: the row is refused
		assertThrows(SQLiteConstraintException.class, () -> db.save(sql, null, demo(null, "k2")));
		// After the refused save, only the k1 row remains.
		assertEquals(1, db.find(null, Demo.class, null, null).size());

		// a field holding a table object is stored by its id and read back as that object
		Owner owner = new Owner();
		owner.name = "owner";
		// The owner is saved first so it has a dbid when the pet refers to it.
		db.save(sql, null, owner);
		Pet pet = new Pet();
		pet.name = "pet";
		pet.owner = owner;
		db.save(sql, null, pet);
		Pet read = db.findById(null, Pet.class, pet.dbid);
		assertNotNull(read.owner);
		assertEquals("owner", read.owner.name);

		db.deleteAll(null, Demo.class);
		assertTrue(db.find(null, Demo.class, null, null).isEmpty());
		context.close();
	}

	private static Demo demo(String name, String key) {
		Demo d = new Demo();
		d.name = name;
		d.uniquekey = key;
		return d;
	}
}

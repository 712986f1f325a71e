/*
 * Tests UserDao on the Robolectric SQLite database: inserts, lookups, updates, deletes, the
 * all-fields contans check, and the pruning of old rows when a DAO is created. setUp empties the
 * Users table through the shared UserDBHelper so each test starts with no rows. The pruning test
 * writes rows straight into that table to control their update times.
 */
package com.zenratra.auth.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenratra.auth.r.Auth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserDBHelper.getInstance(context).getWritableDatabase().delete("Users", null, null);
    }

    private static Auth.AuthUserInfo user(String id, String name) {
        // Icon and country are fixed, so two users differ only in id and name.
        return Auth.AuthUserInfo.newBuilder().setUserId(id).setUserName(name).setUserIcon("i").setCountryCode("US").build();
    }

    @Test
    public void insertQueryUpdateDelete() {
        UserDao dao = new UserDao(context);
        // With no rows, getAllUsers gives null rather than an empty list, and getUsersByIds
        // likewise gives null for an empty id array.
        assertNull(dao.getAllUsers());
        assertTrue(dao.insertUsers(Arrays.asList(user("a", "Ann"), user("b", "Bob"), user("c", "Cy"))));
        assertEquals("Bob", dao.getUserById("b").getUserName());
        // Only the ids asked for are returned: two of the three.
        assertEquals(2, dao.getUsersByIds(new String[]{"a", "c"}).size());
        assertNull(dao.getUsersByIds(new String[0]));
        assertEquals(3, dao.getAllUsers().size());

        assertTrue(dao.updateUser(user("a", "Anna")));
        assertEquals("Anna", dao.getUserById("a").getUserName());
        // Inserting a changed user updates its row inside the outer transaction.
        assertTrue(dao.insertUsers(Arrays.asList(user("b", "Bobby"), user("d", "Di"))));
        assertEquals("Bobby", dao.getUserById("b").getUserName());
        // b is updated rather than duplicated and d is added, so four rows remain.
        assertEquals(4, dao.getAllUsers().size());

        assertTrue(dao.deleteUser("c"));
        assertNull(dao.getUserById("c"));
    }

    @Test
    public void contansMatchesAllFieldsAndLeavesTheDaoUsable() {
        UserDao dao = new UserDao(context);
        dao.insertUsers(Arrays.asList(user("a", "Ann")));
        assertTrue(dao.contans(user("a", "Ann")));
        // The same id with a different name doesn't count as contained.
        assertFalse(dao.contans(user("a", "Other")));
        // contans shares the DAO's database handle: later calls must still work.
        assertEquals("Ann", dao.getUserById("a").getUserName());
        assertTrue(dao.insertUsers(Arrays.asList(user("b", "Bob"))));
        assertEquals(2, dao.getAllUsers().size());
    }

    @Test
    public void newDaoPrunesUsersOlderThanSevenDays() {
        SQLiteDatabase db = UserDBHelper.getInstance(context).getWritableDatabase();
        // updatetime is in seconds, and seven days are 604800 s. "old" at 604801 s ago is one
        // second past that limit, and "new" at 604000 s is 800 s inside it.
        long now = System.currentTimeMillis() / 1000L;
        for (String[] row : new String[][]{{"old", String.valueOf(now - 604801L)}, {"new", String.valueOf(now - 604000L)}}) {
            ContentValues values = new ContentValues();
            values.put("id", row[0]);
            values.put("name", row[0]);
            values.put("icon", "i");
            values.put("country", "US");
            values.put("updatetime", Long.parseLong(row[1]));
            db.insert("Users", null, values);
        }
        // Creating the DAO prunes the table, leaving only "new".
        UserDao dao = new UserDao(context);
        assertNull(dao.getUserById("old"));
        assertEquals(1, dao.getAllUsers().size());
    }
}

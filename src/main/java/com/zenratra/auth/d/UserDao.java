/*
 * Keeps a local SQLite table named Users that caches each user's id, name, icon and country code,
 * with an updatetime in epoch seconds, and reads and writes them as Auth.AuthUserInfo. The
 * constructor opens read and write handles from the shared UserDBHelper and immediately purges
 * rows older than seven days, so each new instance trims the cache. Lookups return null both when
 * no rows match and on errors. Writes run in transactions and return false on error. insertUsers
 * combines lookup, update and insert so that rows are added or refreshed by id, and closeDB closes
 * both handles.
 */
package com.zenratra.auth.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.zenratra.auth.r.Auth;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存用户数据库
 */
public class UserDao {
    private UserDBHelper userDBHelper;

    /**
     * These handles are opened once in the constructor and reused by most methods, whereas contans
     * asks the helper for a readable database on each call.
     */
    private SQLiteDatabase readAbleDB;
    private SQLiteDatabase writeAbleDB;
    private final String TAG = "[Acme_Auth] USERDAO ";
    private Context context;

    public UserDao(Context context) {
        this.context = context;

        userDBHelper = UserDBHelper.getInstance(context);
        readAbleDB = userDBHelper.getReadableDatabase();
        writeAbleDB = userDBHelper.getWritableDatabase();
        // This runs only after both handles are set, because the purge writes through writeAbleDB.
        deleteOverTimeUsers();
    }

    /**
     * parseUser looks columns up by these names, so if a column is removed here, getColumnIndex
     * returns -1 and the read fails.
     */
    private final String[] USER_COLUMNS = new String[]{
            "id",
            "name",
            "icon",
            "country"};

    private Auth.AuthUserInfo parseUser(Cursor cursor) {
        return Auth.AuthUserInfo.newBuilder()
                .setUserId(cursor.getString(cursor.getColumnIndex("id")))
                .setUserName(cursor.getString(cursor.getColumnIndex("name")))
                .setUserIcon(cursor.getString(cursor.getColumnIndex("icon")))
                .setCountryCode(cursor.getString(cursor.getColumnIndex("country")))
                .build();
    }

    /**
     * The handle fields are closed but not cleared, so later calls that use them on this instance
     * throw inside their try and return their fallback values.
     */
    public void closeDB() {
        if (readAbleDB != null) {
            readAbleDB.close();
        }
        if (writeAbleDB != null) {
            writeAbleDB.close();
        }
    }

    /**
     * 是否包含该用户
     *
     * @return <br>true--包含该用户</br>
     * <br>false--其他</br>
     */
    public boolean contans(Auth.AuthUserInfo yfUser) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean isCon = false;
        try {
            db = userDBHelper.getReadableDatabase();
            // A row counts only when all four fields match exactly, so a user whose id exists with
            // a different name, icon or country gives false.
            cursor = db.query("Users", USER_COLUMNS,
                    "id = ? and name = ? and icon = ? and country = ?", new String[]{yfUser.getUserId(),
                    yfUser.getUserName(), yfUser.getUserIcon(), yfUser.getCountryCode()}, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                isCon = true;
            }
        } catch (Exception e) {
            DLog.e(TAG + e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isCon;
    }

    /**
     * 获取所有用户
     *
     * @return <br>为空--没有用户</br>
     * <br>不为空--查询到的用户</br>
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public List<Auth.AuthUserInfo> getAllUsers() {
        Cursor cursor = null;
        try {
            cursor = readAbleDB.query("Users", USER_COLUMNS, null, null, null, null, null);
            // An empty table yields null rather than an empty list, so callers must check for
            // null.
            if (cursor.getCount() <= 0) {
                return null;
            }
            List<Auth.AuthUserInfo> users = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                users.add(parseUser(cursor));
            }
            return users;
        } catch (Exception e) {
            DLog.e(TAG + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据用户id查找用户
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public Auth.AuthUserInfo getUserById(String id) {
        Cursor cursor = null;
        try {
            cursor = readAbleDB.query("Users", USER_COLUMNS, "id = ?", new String[]{id},
                    null, null, null);
            if (cursor.getCount() <= 0) {
                return null;
            }
            List<Auth.AuthUserInfo> users = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                users.add(parseUser(cursor));
            }
            // If several rows share the id, only the first one the cursor returns is used.
            return users.get(0);
        } catch (Exception e) {
            DLog.e(TAG + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据id批量查找
     */
    public List<Auth.AuthUserInfo> getUsersByIds(String[] ids) {
        Cursor cursor = null;
        try {
            // One placeholder is built per id: three ids give id in (?,?,?). An empty array leaves
            // id in ( unclosed, so the query throws and the method returns null.
            StringBuffer buffer = new StringBuffer("id in (");
            for (int i = 0; i < ids.length; i++) {
                if (i == ids.length - 1) {
                    buffer.append("?)");
                    continue;
                }
                buffer.append("?,");
            }
            cursor = readAbleDB.query("Users", USER_COLUMNS, buffer.toString(), ids,
                    null, null, null);
            if (cursor.getCount() <= 0) {
                return null;
            }
            List<Auth.AuthUserInfo> users = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                users.add(parseUser(cursor));
            }
            return users;
        } catch (Exception e) {
            DLog.e(TAG + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 插入多个用户到本地
     */
    public boolean insertUsers(List<Auth.AuthUserInfo> users) {
        try {
            // One transaction covers the whole list, so the writes for all users commit together.
            writeAbleDB.beginTransaction();
            for (Auth.AuthUserInfo u : users) {
                try {
                    // An existing id is never inserted again. An identical row is skipped and
                    // keeps its updatetime, so it still expires seven days after its last write. A
                    // changed row goes through updateUser, whose transaction nests inside this
                    // one.
                    Auth.AuthUserInfo temp = getUserById(u.getUserId());
                    if (temp != null) {
                        if (temp.getUserName().equals(u.getUserName())
                                && temp.getUserIcon().equals(u.getUserIcon())
                                && temp.getCountryCode().equals(u.getCountryCode())
                        ) {
                            continue;
                        }
                        updateUser(u);
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("id", u.getUserId());
                    values.put("name", u.getUserName());
                    values.put("icon", u.getUserIcon());
                    values.put("country", u.getCountryCode());
                    values.put("updatetime", System.currentTimeMillis() / 1000L);
                    writeAbleDB.insertOrThrow("Users", null, values);
                } catch (SQLiteConstraintException e) {
                    DLog.e(TAG + e);
                }
            }

            writeAbleDB.setTransactionSuccessful();
        } catch (Exception e) {
            DLog.e(TAG + e);
            return false;
        } finally {
            if (writeAbleDB != null) {
                writeAbleDB.endTransaction();
            }
        }

        return true;
    }

    /**
     * 更新用户
     */
    public boolean updateUser(Auth.AuthUserInfo user) {
        try {
            writeAbleDB.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", user.getUserId());
            values.put("name", user.getUserName());
            values.put("icon", user.getUserIcon());
            values.put("country", user.getCountryCode());
            // Refreshing updatetime here restarts the seven-day expiry for this user.
            values.put("updatetime", System.currentTimeMillis() / 1000L);
            // An id with no matching row updates zero rows and the method still returns true.
            writeAbleDB.update("Users", values, "id = ?", new String[]{user.getUserId()});
            writeAbleDB.setTransactionSuccessful();
        } catch (Exception e) {
            DLog.e(TAG + e);
            return false;
        } finally {
            if (writeAbleDB != null) {
                writeAbleDB.endTransaction();
            }
        }

        return true;
    }

    /**
     * 删除用户
     */
    public boolean deleteUser(String userId) {
        try {
            writeAbleDB.beginTransaction();
            // An unknown id deletes nothing and the method still returns true.
            writeAbleDB.delete("Users", "id = ?", new String[]{userId});
            writeAbleDB.setTransactionSuccessful();
        } catch (Exception e) {
            DLog.e(TAG + e);
            return false;
        } finally {
            if (writeAbleDB != null) {
                writeAbleDB.endTransaction();
            }
        }
        return true;
    }

    /**
     * 根据更新时间是否大于7天来清除过期的用户信息，只保留7天内的。
     */
    public boolean deleteOverTimeUsers() {
        try {
            writeAbleDB.beginTransaction();
            // 604800 秒 = 7 天
            int clearTime = (int) ((System.currentTimeMillis() / 1000L) - 604800L);
            writeAbleDB.delete("Users", "updatetime <= ?", new String[]{String.valueOf(clearTime)});
            writeAbleDB.setTransactionSuccessful();
        } catch (Exception e) {
            DLog.e(TAG + e);
            return false;
        } finally {
            if (writeAbleDB != null) {
                writeAbleDB.endTransaction();
            }
        }
        return true;
    }
}

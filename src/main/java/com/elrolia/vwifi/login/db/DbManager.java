/*
 * Static helpers over the SQLite database held by AppContext, covering a user table of saved
 * routers (sn, mac, ssid, psw and a bind flag) and a message table of push messages. Each method
 * holds the lock on the object getDb() returns for the whole query or write, so callers that lock
 * the same object never interleave with these calls. Reads turn each cursor row into a User or
 * MessageInfo; message reads also choose drawables from the is_read flag. Writes build
 * ContentValues for insert, update or delete.
 */
package com.elrolia.vwifi.login.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.comm.PushService;
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.message.bean.MessageInfo;
import com.elrolia.vwifi.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DbManager {


    /**
     * 获取数据库表中内容
     */
    public static List<User> getUsersInfo() {
        // Rows come back with the newest date_time first; an empty table yields an empty list,
        // never null.
        synchronized (AppContext.instance.getDb()) {
            List<User> users = new ArrayList<User>();
            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM user ORDER BY  date_time desc",
                            null);
            User user;
            // The getCount check lets an empty result skip the loop; moveToNext then visits each
            // row exactly once.
            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                user = new User();
                user.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                user.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                user.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                user.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                // Only a stored 1 reads as bound; 0 or any other value reads as false.
                if (cursor.getInt(cursor.getColumnIndex("bind")) == 1) {
                    user.setBind(true);
                } else {
                    user.setBind(false);
                }
                users.add(user);
            }

            cursor.close();

            return users;
        }
    }

    /**
     * Same query and mapping as getUsersInfo(), but a non-null mUser is placed first, e.g. mUser
     * plus two stored rows gives three entries with mUser at index 0. It is added as given, so a
     * stored row for the same router also appears.
     */
    public static List<User> getUsersInfo(User mUser) {
        synchronized (AppContext.instance.getDb()) {
            List<User> users = new ArrayList<User>();
            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM user ORDER BY  date_time desc",
                            null);
            if (mUser != null) {
                users.add(mUser);
            }
            User user;
            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                user = new User();
                user.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                user.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                user.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                user.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                if (cursor.getInt(cursor.getColumnIndex("bind")) == 1) {
                    user.setBind(true);
                } else {
                    user.setBind(false);
                }
                users.add(user);
            }

            cursor.close();

            return users;
        }
    }

    /**
     * 根据ssid获取数据库表中条件查询内容
     */
    public static User queryUser(String ssid) {
        // The ssid is bound as a query argument. If several rows share it, each pass replaces
        // user, so the last row read is returned; no match returns null.
        synchronized (AppContext.instance.getDb()) {
            User user = null;
            Cursor cursor = null;
            try {
                cursor = AppContext.instance.getDb()
                        .rawQuery("SELECT * FROM user where ssid=?",
                                new String[]{ssid});

                while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                    user = new User();
                    user.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                    user.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                    user.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                    user.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                    Logger.d("dbManager", "cursor:" + cursor + " bind index:" + cursor.getColumnIndex("bind"));
                    Logger.d("dbManager", "cursor bind:" + cursor.getInt(cursor.getColumnIndex("bind")));
                    if (cursor.getInt(cursor.getColumnIndex("bind")) == 1) {
                        user.setBind(true);
                    } else {
                        user.setBind(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
            return user;
        }
    }

    /**
     * 根据sn获取数据库表中条件查询内容
     */
    public static User queryUserbySn(String sn) {
        // Same mapping as queryUser but matched on sn and without a try block, so an exception
        // from the query or mapping reaches the caller. Several matches leave the last row; none
        // gives null.
        synchronized (AppContext.instance.getDb()) {
            User user = null;
            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM user where sn=?",
                            new String[]{sn});

            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                user = new User();
                user.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                user.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                user.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                user.setPsw(cursor.getString(cursor.getColumnIndex("psw")));
                if (cursor.getInt(cursor.getColumnIndex("bind")) == 1) {
                    user.setBind(true);
                } else {
                    user.setBind(false);
                }
            }

            cursor.close();

            return user;
        }
    }
    
    /**
     * 根据ssid更新数据库表
     */
    public static long updateUser(String sn, String mac, String ssid,String psw,int bind) {
        // Rows are found by ssid and all five columns are overwritten, sn included. The return is
        // the count of rows changed, so 0 means no row has that ssid; nothing is inserted in that
        // case.
        synchronized (AppContext.instance.getDb()) {
            ContentValues values = new ContentValues();
            values.put("sn", sn);
            values.put("mac", mac);
            values.put("ssid", ssid);
            values.put("bind", bind);
            values.put("psw", psw);

            return AppContext.instance.getDb().update("user", values, "ssid =?",
                    new String[]{ssid});

        }
    }

    /**
     * 删除数据库表中的内容
     */
    public static void delete(String sn) {
        // Removes every user row with this sn; a missing sn deletes nothing and raises no error.
        synchronized (AppContext.instance.getDb()) {
            AppContext.instance.getDb().delete("user", "sn=?",
                    new String[]{sn});
        }
    }

    /**
     * 根据ssid更新数据库表的名字
     */
    public static void updateUserSsid(String ssid, String newSsid) {
        // The SELECT only checks that some row has the old ssid before updating; the update then
        // renames every such row, e.g. two rows named A both become newSsid.
        synchronized (AppContext.instance.getDb()) {
            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM user where ssid=?",
                            new String[]{ssid});
            if (cursor != null && cursor.getCount() != 0) {
                ContentValues values = new ContentValues();
                values.put("ssid", newSsid);
                AppContext.instance.getDb().update("user", values, "ssid =?",
                        new String[]{ssid});
            }
            cursor.close();
        }
    }

    /**
     * 根据ssid更新数据库表的密码
     */
    public static void updateUserPsw(String ssid, String psw) {
        // Only psw changes, on every row whose ssid matches; other columns keep their values, and
        // an unknown ssid leaves the table unchanged.
        synchronized (AppContext.instance.getDb()) {
            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM user where ssid=?",
                            new String[]{ssid});
            if (cursor != null && cursor.getCount() != 0) {
                ContentValues values = new ContentValues();
                values.put("psw", psw);
                AppContext.instance.getDb().update("user", values, "ssid =?",
                        new String[]{ssid});
            }
            cursor.close();
        }
    }

    /**
     * 插入表数据
     */
    public static long addUser(String sn, String mac, String ssid, String psw, int isbind) {
        // No duplicate check is made on sn or ssid before inserting. The result is the new row id,
        // or -1 when SQLiteDatabase.insert fails.
        synchronized (AppContext.instance.getDb()) {
            ContentValues values = new ContentValues();
            values.put("sn", sn);
            values.put("mac", mac);
            values.put("ssid", ssid);
            values.put("bind", isbind);
            values.put("psw", psw);

            return AppContext.instance.getDb().insert("user", null, values);
        }
    }

    /**
     * Copies the push message fields into a new row marked unread (is_read 0); desc and devname
     * come from msg.getData(), which must not be null here. Returns the new row id, or -1 on
     * failure.
     */
    public static long insertMessage(PushService.Msg msg) {
        synchronized (AppContext.instance.getDb()) {
            ContentValues values = new ContentValues();

            values.put("id", msg.getId());
            values.put("code", msg.getCode());
            values.put("type", msg.getType());
            values.put("receiver", msg.getReceiver());
            values.put("timestamp", msg.getTimestamp());
            values.put("is_read", 0);
            values.put("desc", msg.getData().getDesc());
            values.put("devname", msg.getData().getDevName());

            return AppContext.instance.getDb().insert("message", null, values);
        }
    }


    /**
     * Pages count from zero: the offset is pageindex * pagezie, so pagezie 10 with pageindex 2
     * skips 20 rows and returns rows 21 to 30 of the newest-first list, or fewer near the end.
     */
    public static List<MessageInfo> getMsgInfo(int pagezie, int pageindex) {
        synchronized (AppContext.instance.getDb()) {

            List<MessageInfo> messages = new ArrayList<MessageInfo>();

            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM message  ORDER BY  date_time desc limit " + pagezie + " offset " + pageindex * pagezie,
                            null);
            MessageInfo message;
            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                message = new MessageInfo();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setCode(cursor.getInt(cursor.getColumnIndex("code")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setReceiver(cursor.getInt(cursor.getColumnIndex("receiver")));
                message.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                message.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
                // is_read 0 means unread and any non-zero value means read; that flag then picks
                // the read or unread bar drawable, while every row gets the same time icon.
                if (cursor.getInt(cursor.getColumnIndex("is_read")) == 0) {
                    message.setIfReader(false);
                } else {
                    message.setIfReader(true);
                }
                message.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                message.setDate_time(cursor.getString(cursor.getColumnIndex("date_time")));
                message.setIcon_time(R.drawable.new_icon_time);
                if (message.isIfReader()) {
                    message.setRes_Drawable(R.drawable.new_bar_read);
                } else {
                    message.setRes_Drawable(R.drawable.new_bar_unread);
                }

                messages.add(message);
            }

            cursor.close();

            return messages;
        }
    }


    /**
     * Same mapping as the paged version, fixed to the first limit rows of the newest-first list,
     * e.g. limit 5 returns at most the five latest messages.
     */
    public static List<MessageInfo> getMsgInfo(int limit) {
        synchronized (AppContext.instance.getDb()) {

            List<MessageInfo> messages = new ArrayList<MessageInfo>();

            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM message  ORDER BY  date_time desc limit " + limit + " offset 0",
                            null);
            MessageInfo message;
            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                message = new MessageInfo();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setCode(cursor.getInt(cursor.getColumnIndex("code")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setReceiver(cursor.getInt(cursor.getColumnIndex("receiver")));
                message.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                message.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
                if (cursor.getInt(cursor.getColumnIndex("is_read")) == 0) {
                    message.setIfReader(false);
                } else {
                    message.setIfReader(true);
                }
                message.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                message.setDate_time(cursor.getString(cursor.getColumnIndex("date_time")));
                message.setIcon_time(R.drawable.new_icon_time);
                if (message.isIfReader()) {
                    message.setRes_Drawable(R.drawable.new_bar_read);
                } else {
                    message.setRes_Drawable(R.drawable.new_bar_unread);
                }

                messages.add(message);
            }

            cursor.close();

            return messages;
        }
    }

    /**
     * Marks the rows with this message_id as read; the id is bound as its decimal string, e.g. 42
     * becomes "42". A missing id changes no row.
     */
    public static void updateMsgInfo(int message_id) {
        synchronized (AppContext.instance.getDb()) {

            ContentValues values = new ContentValues();
            values.put("is_read", 1);


            AppContext.instance.getDb().update("message", values, "message_id =?",
                    new String[]{message_id + ""});

        }
    }

    /**
     * Returns every unread message with no ordering or limit, mapped as in getMsgInfo, so each
     * entry has ifReader false and the unread drawable.
     */
    public static List<MessageInfo> getMsgInfoNoRead() {
        synchronized (AppContext.instance.getDb()) {

            List<MessageInfo> messages = new ArrayList<MessageInfo>();

            Cursor cursor = AppContext.instance.getDb()
                    .rawQuery("SELECT * FROM message where is_read =0",
                            null);
            MessageInfo message;
            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                message = new MessageInfo();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setCode(cursor.getInt(cursor.getColumnIndex("code")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setReceiver(cursor.getInt(cursor.getColumnIndex("receiver")));
                message.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                message.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
                if (cursor.getInt(cursor.getColumnIndex("is_read")) == 0) {
                    message.setIfReader(false);
                } else {
                    message.setIfReader(true);
                }
                message.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                message.setDate_time(cursor.getString(cursor.getColumnIndex("date_time")));
                message.setIcon_time(R.drawable.new_icon_time);
                if (message.isIfReader()) {
                    message.setRes_Drawable(R.drawable.new_bar_read);
                } else {
                    message.setRes_Drawable(R.drawable.new_bar_unread);
                }

                messages.add(message);
            }

            cursor.close();

            return messages;
        }
    }

    /**
     * Marks every unread row read in one update; the 0 is bound as the string "0" for the is_read
     * placeholder.
     */
    public static void setMsgIsRead() {
        synchronized (AppContext.instance.getDb()) {
            ContentValues values = new ContentValues();
            values.put("is_read", 1);
            AppContext.instance.getDb().update("message", values, "is_read =?",
                    new String[]{0 + ""});

        }
    }

    /**
     * A null where clause deletes every row in the message table.
     */
    public static void deleteMessage() {
        synchronized (AppContext.instance.getDb()) {
            AppContext.instance.getDb().delete("message", null, null);
        }
    }

    /**
     * Deletes only the rows whose message_id matches; no match leaves the table unchanged.
     */
    public static void deleteMessage(int message_id) {
        synchronized (AppContext.instance.getDb()) {
            AppContext.instance.getDb().delete("message", "message_id=?",
                    new String[]{message_id + ""});
        }
    }
}

/*
 * Stores user rows through the db helper, with the logged-in user marked by isMe, and keeps a
 * static WeakHashMap of UserSo objects by uid. getUserSo fills that cache lazily. addUser adds to
 * it, updateUser and deleteUser drop entries, and clear discards it, so writes through this class
 * also update or drop the matching cached entries.
 */
package com.selrono.pp.dao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserSo;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UserDao extends BaseDao {
    private static UserDao userDao = null;

    public static UserDao getInstance(Activity activity) {
        if (userDao == null) {
            userDao = new UserDao(activity);
        }
        return userDao;
    }



    public UserDao(Context context) {
        super(context);
    }

    public UserDo getUser() {
        return db.findForObject(UserDo.class, "isMe=?", new String[] { Boolean.toString(true)});
    }
    public UserDo getUser(int uid) {
        return db.findForObject(UserDo.class, "uid=?", new String[] { "" + uid });
    }

    private static Map<Integer, UserSo> userSoCache = new WeakHashMap<Integer, UserSo>();


    /**
     * An empty or cleared cache is rebuilt from every stored user, and if the table has no users,
     * null is returned before any lookup. A uid still missing after that is fetched with a
     * single-row query and cached when found.
     */
    public synchronized UserSo getUserSo(int uid) {
        if (userSoCache == null || userSoCache.size() == 0) {
            userSoCache = new WeakHashMap<Integer, UserSo>();
            List<UserDo> users = db.findAllForList(UserDo.class);
            if (users == null || users.size() == 0) {
                return null;
            }
            for (UserDo user : users) {
                userSoCache.put(user.getUid(), UserSo.fromUserDo(user));
            }
        }

        UserSo us = userSoCache.get(uid);
        if (us == null) {
            UserDo u = getUser(uid);
            if (u != null) {
                us = UserSo.fromUserDo(u);
                userSoCache.put(uid, us);
            }
        }
        return us;
    }

    public long addUser(UserDo user) {
        if (userSoCache != null) {
            userSoCache.put(user.getUid(), UserSo.fromUserDo(user));
        }
        return db.insert(user);
    }

    /**
     * Drops the cached UserSo for this uid, so the next getUserSo reloads it from the stored row.
     */
    public int updateUser(UserDo user) {
        int rst = db.update(user, "uid=?", new String[] { String.valueOf(user.getUid()) });
        if (userSoCache != null) {
            userSoCache.remove(user.getUid());
        }
        return rst;
    }

    public boolean deleteUser(int uid) {
        boolean result = false;
        if (userSoCache != null) {
            userSoCache.remove(uid);
        }
        int rst = db.delete(UserDo.class, "uid=?", new String[] { Integer.toString(uid) });

        Log.d("UserDao", "deleteUser result:" + rst);
        // True only when at least one row matched the uid.
        if (rst > 0) {
            result = true;
        }

        return result;
    }

    private UserDo getUserByUid(Integer uid) {
        return db.findForObject(UserDo.class, "uid=?", new String[] { uid.toString() });
    }

    public void updateChatSync(Integer uid, Long ctime) {
        // Updates the user's row from a fresh UserDo in which only the chat sync time is set.
        // updateGroupChatSync does the same for the group chat sync time.
        UserDo user = new UserDo();
        user.setChatSync(ctime);
        db.update(user, "uid=?", new String[] { uid.toString() });
    }

    public void updateGroupChatSync(Integer uid, Long ctime) {
        UserDo user = new UserDo();
        user.setGroupChatSync(ctime);
        db.update(user, "uid=?", new String[] { uid.toString() });
    }

    public UserDo saveOrUpdateUser(UserDo user) {
        UserDo oldUser = getUserByUid(user.getUid()); // 此用户是否已经存在
        if (oldUser == null) {
            addUser(user);
        } else {
            updateUser(user);
            // After an update the stored row is read back and returned; after an insert the passed
            // object is returned.
            user = getUserByUid(user.getUid());
        }

        return user;
    }


	
	public void clear(){
        // Setting the cache to null makes addUser and updateUser skip it, and the next getUserSo
        // builds a new one.
        userSoCache = null;
		db.delete(UserDo.class, null, new String[0]);
	}

}

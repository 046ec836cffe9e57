/*
 * Stores user photo rows through the db helper, lists them by uid, and deletes them by id or by
 * uid. The batch and delete methods wrap their work in one transaction on the underlying
 * SQLiteDatabase, so a failure part way leaves the table as it was.
 */
package com.selrono.pp.dao;

import android.content.Context;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.user.UserPhotoDo;

import java.util.List;

public class UserPhotoDao extends BaseDao {

    public static UserPhotoDao getInstance(BaseActivity activity) {
        if (userPhotoDao == null) {
            userPhotoDao = new UserPhotoDao(activity);
        }
        return userPhotoDao;
    }

    public UserPhotoDao(Context context) {
        super(context);
    }

    private static UserPhotoDao userPhotoDao = null;

    public List<UserPhotoDo> getUserPhotos(Integer uid) {
        return db.findForList(UserPhotoDo.class, "uid=?", new String[]{uid.toString()});
    }

    public long addUserPhoto(UserPhotoDo up) {
        if (up == null) {
            // A null photo is not inserted, and -1 is returned.
            return -1;
        }
        return db.insert(up);
    }

    public void addUserPhotos(List<UserPhotoDo> ups) {
        if (ups == null || ups.size() == 0) {
            return;
        }
        // Any Throwable returns early without marking success, so endTransaction in finally rolls
        // back every insert of the batch.
        db.getOriginDb().beginTransaction();
        try {
            for (UserPhotoDo up : ups) {
                db.insert(up);
            }
            db.getOriginDb().setTransactionSuccessful();
        } catch (Throwable e) {
            return;
        } finally {
            db.getOriginDb().endTransaction();
        }
    }

    /**
     * 删除图片 by photoid
     *
     * @param photoid
     */
    public void delByPhotoID(int photoid) {
        // Ids below 1 are ignored without touching the database.
        if (photoid < 1)
            return;
        db.getOriginDb().beginTransaction();
        try {
            db.delete(UserPhotoDo.class, "id=?", new String[]{Integer.toString(photoid)});
            db.getOriginDb().setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            db.getOriginDb().endTransaction();
        }

    }

    /**
     * Replaces all photos of a uid, with the deletes and inserts committing together. A null list
     * only deletes, and a failure keeps the old photos.
     */
    public void delOldAndinsNew(int uid, List<UserPhotoDo> ups) {

        if (uid < 1)
            return;
        db.getOriginDb().beginTransaction();
        try {
            //delete old
            db.delete(UserPhotoDo.class, "uid=?", new String[]{Integer.toString(uid)});

            //insert new
            if (ups != null) {
                for (UserPhotoDo up : ups) {
                    db.insert(up);
                }
            }
            db.getOriginDb().setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            db.getOriginDb().endTransaction();
        }
    }

    public void clear() {
        db.delete(UserPhotoDo.class, null, new String[0]);
    }

}

/*
 * Reads location rows from the db helper by parent id or by lid, with parent 0 marking the top
 * level that getProvinces returns. initData seeds the table from the location.sql asset. It runs
 * each line as one SQL statement inside a single transaction, and does so only when the row with
 * lid 4078 is missing.
 */
package com.selrono.pp.dao;

import android.app.Activity;
import android.content.Context;

import com.selrono.pp.dao.domain.TxLocationDo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class LocationDao extends BaseDao {

    public static LocationDao getInstance(Activity activity) {
        if (locationDao == null) {
            locationDao = new LocationDao(activity);
        }
        return locationDao;
    }

    public LocationDao(Context context) {
        super(context);
    }

    public List<TxLocationDo> getProvinces() {
        return db.findForList(TxLocationDo.class, "fid=0", new String[0]);
    }

    public List<TxLocationDo> getLocationsByFid(Integer fid) {
        return db.findForList(TxLocationDo.class, "fid=?", new String[]{fid.toString()});
    }

    public TxLocationDo getLocation(Integer lid) {
        return db.findForObject(TxLocationDo.class, "lid=?", new String[]{lid.toString()});
    }

    private static LocationDao locationDao = null;

    public void initData(Activity activity) {
        // Seeding runs only while the lookup of lid 4078 returns null, so once the script has
        // committed, later calls skip it.
        if (getLocation(4078) == null) {
            String paramsStr;
            InputStream is = null;
            try {
                is = activity.getResources().getAssets()
                        .open("location.sql");
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(is));
                db.getOriginDb().beginTransaction();
                // Each line must be a complete statement, since execSQL receives the lines one at
                // a time.
                while ((paramsStr = br.readLine()) != null) {
                    db.getOriginDb().execSQL(paramsStr);
                }
                // Marking success after the last line is what lets endTransaction commit.
                db.getOriginDb().setTransactionSuccessful();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // A failure before the end of the script rolls the transaction back, so the
                // script runs whole at the next start.
                db.getOriginDb().endTransaction();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    }

}

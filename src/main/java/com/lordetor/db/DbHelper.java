/*
 * Stores and queries PlugInfo records in a local database through xUtils, using one shared
 * DbManager kept in static state. init must run once before any other method, because every query,
 * save and delete goes through that manager. Nearly every method catches its own exceptions and
 * logs or prints them, so callers see null, false or an unchanged table instead of an error. List
 * queries filter on installed, permission, new-version and AppDesrc columns and sort by
 * PositionIndex. Single lookups go by package name, ID or the default flag.
 */
package com.lordetor.db;

import com.lordetor.main.model.bean.PlugInfo;
import com.kilo.ecs.CLog;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbHelper {

    private static final String TAG = "DbHelper";
    /**
     * Stays null until init succeeds; if x.getDb throws, it remains null and later calls work on a
     * null manager.
     */
    private static DbManager mDbManager;
    private static DbManager.DaoConfig mDaoConfig;
    private static final String DB_NAME = "PlugInfo.db";
    private static final int DATABASE_VERSION = 1;

    public static void init(){
        mDaoConfig = new DbManager.DaoConfig();
        mDaoConfig.setDbName(DB_NAME);
        mDaoConfig.setDbVersion(DATABASE_VERSION);
        // The upgrade listener only logs the manager, so a version change runs no schema
        // migration.
        mDaoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                CLog.e(TAG,"db is " + db);
            }
        });
        try {
            mDbManager = x.getDb(mDaoConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every PlugInfo row; a failure is logged and swallowed, leaving the table as it was.
     */
    public static void deleteTable(){
        try {
            mDbManager.delete(PlugInfo.class);
        }catch (Exception e){
            CLog.e(TAG,"e is " + e);
            e.printStackTrace();
        }

    }

    public static void saveOrUpdate(PlugInfo info){
        try {
            mDbManager.saveOrUpdate(info);
        }catch (Exception e){
            CLog.e(TAG,"saveOrUpdate e is " + e);
            e.printStackTrace();
        }
    }

    public static List<PlugInfo> getAllPlugInfo(){
        List<PlugInfo> plugInfoList = null;
        try {
             // Returns every row, or null when the query throws.
             plugInfoList = mDbManager.selector(PlugInfo.class).findAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return plugInfoList;
    }

    /**
     * Sorts by ascending PositionIndex (the desc flag is false); only DbException is caught here,
     * so any other runtime exception reaches the caller.
     */
    public static List<PlugInfo> getAllPlugInfoByPosition(){
        List<PlugInfo> plugInfoList = null;
        try {
            plugInfoList = mDbManager.selector(PlugInfo.class).orderBy("PositionIndex",false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return plugInfoList;
    }

    public static List<PlugInfo> getInstalledAndPerPlugByPosition(){
        List<PlugInfo> plugInfoList = null;
        try {
            // Keeps rows that are both installed and permitted, minus the one excluded package
            // name, in ascending position order.
            plugInfoList = mDbManager.selector(PlugInfo.class)
                    .where("IsHaveInstalled","=",1).and("IsHavePermission","=",1)
                    .and("PackageName", "!=", "com.plug_manager")
                    .orderBy("PositionIndex",false).findAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return plugInfoList;
    }


    /**
     * True only when at least one row has IsHaveNewVersion set to 1; a failed query leaves the
     * list null, which also gives false.
     */
    public static boolean getIsHaveNewVersionPlug(){
        boolean result = true;
        List<PlugInfo> plugInfoList = null;
        try {
            plugInfoList = mDbManager.selector(PlugInfo.class)
                    .where("IsHaveNewVersion","=",1).findAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (plugInfoList == null || plugInfoList.size() == 0){
          result = false;
        }

        return result;
    }

    public static List<PlugInfo> getInstalledAndNotBasePlugByPosition(){
        List<PlugInfo> plugInfoList = null;
        try {
            // Same AppDesrc filter as getNotBasePlugInfoByPosition, further limited to installed
            // rows.
            plugInfoList = mDbManager.selector(PlugInfo.class).where("AppDesrc","!=","BasePlug")
                    .and("IsHaveInstalled","=",1)
                    .orderBy("PositionIndex",false).findAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return plugInfoList;
    }

    public static List<PlugInfo> getNotBasePlugInfoByPosition(){
        List<PlugInfo> plugInfoList = null;
        try {
            plugInfoList = mDbManager.selector(PlugInfo.class).where("AppDesrc","!=","BasePlug")
                    .orderBy("PositionIndex",false).findAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return plugInfoList;
    }

    /**
     * Matches on the package name of the given record; findFirst yields null when nothing matches,
     * and a null argument throws inside the try, which also returns null.
     */
    public static PlugInfo getPlugInfo(PlugInfo info){
        PlugInfo searchInfo = null;
        try {
            searchInfo = mDbManager.selector(PlugInfo.class).where("PackageName","=",info.getPackageName()).findFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
        return searchInfo;
    }

    public static PlugInfo getPlugInfoByID(String id){
        PlugInfo searchInfo = null;
        try {
            searchInfo = mDbManager.selector(PlugInfo.class).where("ID","=",id).findFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
        return searchInfo;
    }

    public static PlugInfo getPlugInfoByPackageName(String packageName){
        PlugInfo searchInfo = null;
        try {
            searchInfo = mDbManager.selector(PlugInfo.class).where("PackageName","=",packageName).findFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
        return searchInfo;
    }

    public static int getPlugInfoTableSize(){
        // Runs the full-table query twice, once for the null check and once for the count; a null
        // result counts as 0.
        return getAllPlugInfo() == null ? 0 : getAllPlugInfo().size();
    }

    private static void clearTable(){
        try {
            mDbManager.delete(PlugInfo.class);
        }catch (Exception e){
            CLog.e(TAG,"e is " + e);
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored; each item is saved on its own, so one failing item is logged and the
     * loop goes on.
     */
    public static void saveOrUpdateList(List<PlugInfo> plugInfoList){
        if (plugInfoList != null) {
            for (PlugInfo info : plugInfoList) {
                saveOrUpdate(info);
            }
        }
    }

    /**
     * Unlike saveOrUpdateList, there is no null check, so a null list throws NullPointerException.
     */
    public static void deleteList(List<PlugInfo> plugInfoList){
        for (PlugInfo info : plugInfoList) {
            deleteInfo(info);
        }
    }

    public static void deleteInfo(PlugInfo plugInfo){
        try {
            mDbManager.delete(plugInfo);
        }catch (Exception e){
            CLog.e(TAG,"deleteInfo e is " + e);
            e.printStackTrace();
        }
    }

    /**
     * Gathers every non-BasePlug row through getNotBasePlugInfoByPosition, then deletes them all
     * in one call.
     */
    public static void deleteNotBasePlugInfo(){
       try {
           List<PlugInfo> plugInfoList = getNotBasePlugInfoByPosition();
           mDbManager.delete(plugInfoList);
       }catch (Exception e){
           CLog.e(TAG,"deleteNotBasePlugInfo e is " + e);
           e.printStackTrace();
       }
    }

    public static PlugInfo getDefaultStartPlugInfo(){
        PlugInfo searchInfo = null;
        try {
            // There is no orderBy, so when several rows have IsDefaultPlug set, this query does
            // not fix which one comes back.
            searchInfo = mDbManager.selector(PlugInfo.class).where("IsDefaultPlug","=",1).findFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
        return searchInfo;
    }
}

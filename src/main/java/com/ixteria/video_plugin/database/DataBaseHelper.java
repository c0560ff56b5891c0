/*
 * Keeps one process-wide SQLite handle over two tables: recent plays, capped at ten rows per type,
 * and a resource tree in which control units (null cameraID) and cameras (non-null cameraID) point
 * to their parent unit through parentID. init must run first, because it builds the
 * DatabaseCreater and opens the handle. Until then, every public method other than init and
 * getInstance returns null or false. Each data method is synchronized on the singleton, reopens
 * the handle through dbCreate if an earlier call closed it, waits in dbIsLocked, then runs its
 * SQL. The two paged readers take page numbers from a ResourceConfig and advance them, so repeated
 * calls walk the rows one page at a time.
 */
package com.ixteria.video_plugin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper {
    private static final String TAG = "DataBaseHelper";
    /**
     * Shared handle for all methods. It is null until init runs, is closed by most methods after
     * use, and is reopened from dbCreate on the next call.
     */
    private SQLiteDatabase sqLiteDb;
    /**
     * Opener kept so a closed handle can be reopened; it is set only in init.
     */
    private DatabaseCreater dbCreate;
    /**
     * Id of the last row read by findAllRecentPlayData. With its descending order, that is the
     * oldest of the up to 10 rows shown, and only makes sense for the type last queried. It starts
     * at 0, which no AUTOINCREMENT row carries.
     */
    private int mLastId;
    private static String RECENT_PLAY_TABLE_NAME = "recent_play_table";
    private static String RESOURCE_INFO_TABLE_NAME= "resource_info_table";
    /**
     * Created eagerly at class load, and getInstance returns it without using its Context, so the
     * database comes only from init.
     */
    private static DataBaseHelper dbInstance = new DataBaseHelper();

    private DataBaseHelper() {

    }

    public static DataBaseHelper getInstance(Context context) {
        return dbInstance;
    }

    /**
     * 根据type获取最新只显示10个最新的名称
     * @param type --- 根据type获取最新只显示10个最新的名称
     * @return list
     */
    public synchronized List<RecentPlayDao> findAllRecentPlayData(final int type) {
        // Stays null when init has not run; otherwise an empty list means no rows of this type
        // exist.
        List<RecentPlayDao> recentPlayDaoList = null;
        if (sqLiteDb != null) { // 判断数据库是否已经被打开
            if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            recentPlayDaoList = new ArrayList<>();
            // type is an int, so it lands in the SQL as a plain number; "limit 0,10" means offset
            // 0 and count 10, and the descending id order puts the newest rows first.
            String sql = "select * from " + RECENT_PLAY_TABLE_NAME + " where type = " + type +
                    " order by id desc limit 0,10 ";
            Cursor myCursor = sqLiteDb.rawQuery(sql, null);
            CLog.d(TAG, "findAllRecentPlayData() finish");
            while (myCursor.moveToNext()) {
                RecentPlayDao recentPlayDao = new RecentPlayDao();
                recentPlayDao.setCameraID(myCursor.getString(myCursor.getColumnIndex("cameraID")));
                recentPlayDao.setId(myCursor.getInt(myCursor.getColumnIndex("id")));
                // Overwritten on each row, so after the loop it holds the smallest id read, for
                // example 31 when the ids read are 40 down to 31.
                mLastId = myCursor.getInt(myCursor.getColumnIndex("id"));
                CLog.d(TAG, "findAllRecentPlayData()::mLastId:" + mLastId);
                recentPlayDao.setImagePath(myCursor.getString(myCursor.getColumnIndex("imagePath")));
                recentPlayDao.setName(myCursor.getString(myCursor.getColumnIndex("name")));
                recentPlayDao.setType(myCursor.getInt(myCursor.getColumnIndex("type")));
                recentPlayDao.setCreateTime(myCursor.getString(myCursor.getColumnIndex("createTime")));
                recentPlayDaoList.add(recentPlayDao);
            }
            closeCursor(myCursor);
            // Closing here is why the next call has to reopen the handle through dbCreate.
            sqLiteDb.close();
        }
        return recentPlayDaoList;
    }

    /**
     * Adds a recent-play row. When this type already has 10 or more rows, it first deletes all but
     * the 9 newest rows of this type, so the type holds at most 10 rows after the insert.
     */
    public synchronized boolean saveRecentPlayDataToDB(RecentPlayDao dao) {

        boolean result = false;
        if (sqLiteDb != null && dao != null) {
            // 判断数据库是否已经被打开
            if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            // Only the row count of this type is used from this cursor.
            String sql = "Select * from " + RECENT_PLAY_TABLE_NAME + " where type = " + dao.getType();
            Cursor myCursor = sqLiteDb.rawQuery(sql, null);
            // Example: with 12 rows of type 1, the delete keeps the 9 highest ids and the insert
            // brings the count to 10; with 7 rows nothing is deleted and the count becomes 8.
            if (myCursor.getCount() >= 10) {
                String deleteSQL;
                deleteSQL = " delete from " + RECENT_PLAY_TABLE_NAME + " where type = ?"
                        + " and  id not in (select id from " + RECENT_PLAY_TABLE_NAME + " where type = ?"
                        + " order by id desc limit 9)";
                // The type is bound twice, once for the outer filter and once for the subquery
                // that picks the 9 rows to keep.
                sqLiteDb.execSQL(deleteSQL, new Object[]{dao.getType(), dao.getType()});
            }
            closeCursor(myCursor);
            ContentValues cv = new ContentValues();
            cv.put("cameraID", dao.getCameraID());
            cv.put("name", dao.getName());
            cv.put("type", dao.getType());
            cv.put("createTime", dao.getCreateTime());
            cv.put("imagePath", dao.getImagePath());
            long index = sqLiteDb.insert(RECENT_PLAY_TABLE_NAME, null, cv);
            // 无论插入是否成功都要关闭数据库，防止持有对象导致崩溃
            sqLiteDb.close();
            // SQLiteDatabase.insert returns -1 on failure, and AUTOINCREMENT ids start at 1, so
            // any positive row id means the insert succeeded.
            result = index > 0;
        }
        return result;
    }

    /**
     * 删除最近播放项（只根据type\cameraID来删除）
     *
     * @param type --- 设备端返回的type
     * @param cameraID --- 设备端返回的cameraID
     * @return boolean 是否删除成功
     */
    public synchronized boolean deleteRecentPlayDatafromDB(int type, String cameraID) {
        boolean result = false;
        // A null or empty cameraID returns false without opening the database.
        if (sqLiteDb != null && !TextUtils.isEmpty(cameraID)) {
            if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            String[] whereValue = {String.valueOf(type), cameraID};
            String where = "type = ? and cameraID = ?";
            // Removes every row that matches both values, duplicates included; the count of
            // removed rows decides the result.
            int index = sqLiteDb.delete(RECENT_PLAY_TABLE_NAME, where, whereValue);
            sqLiteDb.close();
            result = index > 0;
        }
        return result;
    }

    /**
     * 查询ControlUnitInfo信息（根据当前控制单元的ID+limit（根据curControlUnitPage当前页和numberPerPager每页条数
     * 确定limit）查询所有资源）
     *
     * @param resourceConfig --- 根据resourceConfig配置信息
     * @return 资源列表
     */
    public synchronized List<ControlUnitInfo> getControlUnitInfoList(ResourceConfig resourceConfig) {
        // Returns null when init has not run, which callers must tell apart from an empty page.
        if (sqLiteDb == null) {
            return null;
        }
        if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
            sqLiteDb = dbCreate.getWritableDatabase();
        }
        dbIsLocked(sqLiteDb);
        int currentControlUnitID = resourceConfig.getCurControlUnitID();
        int currentPage = resourceConfig.getCurControlUnitPage();
        int numberPerPage = resourceConfig.getNumberPerPager();
        List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
        // Pages start at 1; for example page 3 with 20 per page gives "40,20", meaning skip 40
        // rows and return 20.
        String lit = (currentPage - 1)*numberPerPage + "," + numberPerPage;
        // Ordering by id returns units in the order they were inserted, so pages stay stable
        // between calls.
        queryControlUnitInfoList(controlUnitInfoList, currentControlUnitID, lit, "id");
        if (controlUnitInfoList.size() > 0) {
            // 如果返回的是-404, 就没有必要移动页面指针.
            if (controlUnitInfoList.get(0).getTotalNum() != -404) {
                resourceConfig.curControlUnitPageAdd();
            }
            // A page of fewer than 20 rows sets status 201; an empty result neither advances the
            // page nor sets the status.
            if (controlUnitInfoList.size() < 20) {
                resourceConfig.setControlUnitInfoStatus(201);
            }
        }
        CLog.d(TAG, "getControlUnitInfoList()::size:" + controlUnitInfoList.size());
        CLog.d(TAG, "getControlUnitInfoList()::limit:" + lit);
        sqLiteDb.close();
        return controlUnitInfoList;
    }

    /**
     * 查询ControlUnitInfo信息
     *
     * @param controlUnitInfoList --- out结果
     * @param currentControlUnitID --- 当前控制单元ID
     * @param lit --- sqlite的limit语句
     */
    private void queryControlUnitInfoList(List<ControlUnitInfo> controlUnitInfoList, int currentControlUnitID,
                                         String lit, String order) {
        // A null cameraID marks control-unit rows. This reads through the sqLiteDb field, so the
        // caller must already have opened it.
        String where = "cameraID is null and parentID = " + currentControlUnitID;
        // When deleteResourceData passes null for both limit and order, every child unit is
        // returned in no set order.
        Cursor resultCursor = sqLiteDb.query(RESOURCE_INFO_TABLE_NAME, null, where
                , null, null, null, order, lit);
        while (resultCursor.moveToNext()) {
            ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
            controlUnitInfo.setOrganizeID(
                    resultCursor.getInt(resultCursor.getColumnIndex("orgID")));
            controlUnitInfo.setOrganizeName(
                    resultCursor.getString(resultCursor.getColumnIndex("name")));
            controlUnitInfo.setParentID(
                    resultCursor.getInt(resultCursor.getColumnIndex("parentID")));
            controlUnitInfo.setCascadeFlag(
                    resultCursor.getInt(resultCursor.getColumnIndex("cascadeFlag")));
            controlUnitInfo.setCurrentOnlineNum(
                    resultCursor.getInt(resultCursor.getColumnIndex("onlineNum")));
            controlUnitInfo.setTotalNum(
                    resultCursor.getInt(resultCursor.getColumnIndex("totalNum")));
            // Units are tagged with data type 1, and cameras in getCameraInfoList with 3.
            controlUnitInfo.setDataType(1);
            controlUnitInfoList.add(controlUnitInfo);
        }
        closeCursor(resultCursor);
    }
    /**
     * 查询ControlUnitInfo信息（根据当前控制单元的ID+limit（根据curCameraPage当前页和numberPerPager每页条数
     * 确定limit）查询某个控制单元下的所有摄像机资源）
     *
     * @return 资源列表 --- 返回的结果集
     */
    public synchronized List<ControlUnitInfo> getCameraInfoList(ResourceConfig resourceConfig) {
        // Returns null when init has not run.
        if (sqLiteDb == null) {
            return null;
        }
        if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
            sqLiteDb = dbCreate.getWritableDatabase();
        }
        dbIsLocked(sqLiteDb);
        int currentControlUnitID = resourceConfig.getCurControlUnitID();
        int currentCameraPage = resourceConfig.getCurCameraPage();
        int numberPerPage = resourceConfig.getNumberPerPager();
        CLog.d(TAG, "getCameraInfoList()::curControlUnitID:" + currentControlUnitID);
        CLog.d(TAG, "getCameraInfoList()::curCameraPage:" + currentCameraPage);
        List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
        // The same table as the unit query, with the opposite cameraID test, so only camera rows
        // under this unit match.
        String where = "cameraID is not null and parentID = " + currentControlUnitID;
        // Same offset and count scheme as the unit pages, but driven by the separate camera page
        // counter.
        String lit = (currentCameraPage - 1) * numberPerPage + "," + numberPerPage;
        Cursor resultCursor = sqLiteDb.query(RESOURCE_INFO_TABLE_NAME, null, where
                , null, null, null, "id", lit);
        while (resultCursor.moveToNext()) {
            ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
            controlUnitInfo.setId(resultCursor.getString(resultCursor.getColumnIndex("cameraID")));
            controlUnitInfo.setName(resultCursor.getString(resultCursor.getColumnIndex("name")));
            controlUnitInfo.setType(
                    resultCursor.getInt(resultCursor.getColumnIndex("cameraType")));
            controlUnitInfo.setIsOnline(
                    resultCursor.getInt(resultCursor.getColumnIndex("isOnline")));
            String tmpStr = resultCursor.getString(resultCursor.getColumnIndex("userCapability"));
            // A NULL column gives a null list. A part that is not a number makes parseInt throw
            // NumberFormatException out of this method.
            List<Integer> userCapability = parseToIntegerList(tmpStr);
            controlUnitInfo.setUserCapability(userCapability);
            controlUnitInfo.setCollectedFlag(
                    resultCursor.getInt(resultCursor.getColumnIndex("collectedFlag")));
            controlUnitInfo.setCascadeFlag(
                    resultCursor.getInt(resultCursor.getColumnIndex("cascadeFlag")));
            controlUnitInfo.setDataType(3);
            controlUnitInfoList.add(controlUnitInfo);
        }
        closeCursor(resultCursor);
        if (controlUnitInfoList.size() > 0) {
            // 如果返回的是-404, 就没有必要移动页面指针.
            if ( !"-404".equals(controlUnitInfoList.get(0).getId()) ) {
                resourceConfig.curCameraPageAdd();
            }
            // As with units, fewer than 20 rows sets the camera status to 201.
            if (controlUnitInfoList.size() < 20) {
                resourceConfig.setCameraInfoStatus(201);
            }
        }
        return controlUnitInfoList;
    }

    /**
     * Accepts null. A failure while closing is logged and not rethrown, so callers continue.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try{
                cursor.close();
            }catch(Exception e){
                CLog.e(TAG,e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 把字符串按照“,”分隔，并把每部分转换成int型数字
     *
     * @param param --- 参数
     * @return 返回List<Integer>
     */
    private List<Integer> parseToIntegerList(String param) {
        List<Integer> integerList = null;
        // Null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(param)) {
            CLog.e(TAG, "parseStrToIntByComma::param is null or empty.");
        } else {
            // 去除左右可能出现的空格
            String normalInput = param.trim();
            CLog.d(TAG, "parseStrToIntByComma::normalInput:" + normalInput);
            integerList = new ArrayList<>();
            if (!normalInput.contains(",")) { // 不包含分割符, 单独转换
                Integer tempInt = Integer.parseInt(normalInput);
                integerList.add(tempInt);
            } else {
                // Example: "1,2,3" gives [1, 2, 3]. split drops trailing empty parts, so "1,2,"
                // gives [1, 2], but ",1" yields an empty first part that parseInt rejects.
                String[] tempStrArray = normalInput.split(",");
                for (String tempStr : tempStrArray) {
                    CLog.d(TAG, "parseStrToIntByComma::tempStr:" + tempStr);
                    int tempInteger = Integer.parseInt(tempStr);
                    integerList.add(tempInteger);
                }
            }
        }
        return integerList;
    }

    /**
     * 保存控制单元详细信息List<ControlUnitInfo>（顶级目录/子控制单元）到数据库.
     * 这里主要注意使用ControlUnitInfo中的cascadeFlag代表是否级联(为打破ControlUnitInfo这个类的定义, 会在数据中看作一个整型值, 而不是boolean值)
     * @param controlUnitInfoList --- 控制单元详细信息
     * @return true--操作成功, false--操作失败
     */
    public synchronized boolean saveControlUnitInfoList(List<ControlUnitInfo> controlUnitInfoList) {
        boolean result = false;
        if (sqLiteDb != null && controlUnitInfoList != null) {
            if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            // Null entries are skipped. Each call adds new rows even for units already stored,
            // because id is the only key.
            for (ControlUnitInfo controlUnitInfo : controlUnitInfoList) {
                if (controlUnitInfo != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("orgID", controlUnitInfo.getOrganizeID());
                    cv.put("name", controlUnitInfo.getOrganizeName());
                    cv.put("parentID", controlUnitInfo.getParentID());
                    // The cascade value is stored as an integer column.
                    cv.put("cascadeFlag", controlUnitInfo.getControlUnitCascadeFlag());
                    cv.put("onlineNum", controlUnitInfo.getCurrentOnlineNum());
                    cv.put("totalNum", controlUnitInfo.getTotalNum());
                    // A failed insert returns -1 and is only logged; it does not stop the loop or
                    // change the result.
                    long index = sqLiteDb.insert(RESOURCE_INFO_TABLE_NAME, null, cv);
                    CLog.d(TAG, "saveControlUnitInfoList()::rowId:" + index);
                }
            }
            // 无论插入是否成功都要关闭数据库，防止持有对象导致崩溃
            result = true;
            sqLiteDb.close();
        }
        return result;
    }

    /**
     * 保存ControlUnitInfo到数据库（该结构中的字段：id、name、type、isOnline、cascadeFlag）
     *
     * @param controlUnitInfoList --- list
     * @return true--操作成功, false--操作失败
     */
    public synchronized boolean saveCameraInfoList(List<ControlUnitInfo> controlUnitInfoList, int parentID) {
        // Starts true and turns false only when init has not run or the list is null, so failed
        // inserts still report success.
        boolean result = true;
        if (sqLiteDb != null && controlUnitInfoList != null) {
            if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            CLog.d(TAG, "saveCameraInfoList()::curControlUnitID:" + parentID);
            for (ControlUnitInfo controlUnitInfo : controlUnitInfoList) {
                if (controlUnitInfo != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("cameraID", controlUnitInfo.getId());
                    cv.put("name", controlUnitInfo.getName());
                    cv.put("cameraType", controlUnitInfo.getType());
                    // Every camera gets the parentID argument as its parent, not a value taken
                    // from the item.
                    cv.put("parentID", parentID);
                    // The boolean is stored as 1 or 0 because the column is an integer.
                    if (controlUnitInfo.getIsOnline()) {
                        cv.put("isOnline", 1);
                    } else {
                        cv.put("isOnline", 0);
                    }
                    // A null or empty capability list is stored as NULL, which parseToIntegerList
                    // later reads back as a null list.
                    String tmpStr = parseIntegerListToStr(controlUnitInfo.getUserCapability());
                    cv.put("userCapability", tmpStr);
                    cv.put("collectedFlag", controlUnitInfo.getCollectedFlag());
                    cv.put("cascadeFlag", controlUnitInfo.getCascadeFlag());
                    long index = sqLiteDb.insert(RESOURCE_INFO_TABLE_NAME, null, cv);
                    CLog.d(TAG, "saveCameraInfoList()::rowId:" + index);
                }
            }
            // 无论插入是否成功都要关闭数据库，防止持有对象导致崩溃
            sqLiteDb.close();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 把List<Integer>用“,”拼接成字符串
     *
     * @param controlUnitInfoList --- list
     * @return 拼接后的字符串, list为空时返回null
     */
    private String parseIntegerListToStr(List<Integer> controlUnitInfoList) {
        if (controlUnitInfoList == null || controlUnitInfoList.size() == 0) {
            return null;
        }
        StringBuilder tempSB = new StringBuilder();
        int i;
        int size = controlUnitInfoList.size();
        // The loop stops before the last element so no trailing comma is written; for example [4,
        // 7, 9] becomes "4,7,9".
        for (i = 0; i < size - 1; i++) {
            tempSB.append(controlUnitInfoList.get(i)).append(",");
        }
        // For a single element the loop does not run and i stays 0, so only that element is
        // appended.
        tempSB.append(controlUnitInfoList.get(i));
        return tempSB.toString();
    }


    public synchronized boolean deleteResourceData(ResourceConfig resourceConfig) {
        boolean result = false;
        if (sqLiteDb != null && resourceConfig != null) {
            if (!sqLiteDb.isOpen()) { // 判断数据库是否已经被关闭
                sqLiteDb = dbCreate.getWritableDatabase();
            }
            dbIsLocked(sqLiteDb);
            int controlUnitID = resourceConfig.getCurControlUnitID();
            CLog.d(TAG, "deleteResourceData()::controlUnitID:" + controlUnitID);
            // Deletes everything below the current unit, both cameras and subunits at any depth;
            // the unit's own row, whose parentID points higher, is left in place.
            deleteResourceData(controlUnitID, sqLiteDb);
            sqLiteDb.close();
            result = true;
        }
        return result;
    }

    private void deleteResourceData(int controlUnitID, SQLiteDatabase sqLiteDb) {
        List<ControlUnitInfo> tmpList = new ArrayList<>();
        // Child units are collected before the delete because the delete removes those same rows,
        // and their orgIDs are needed to recurse.
        queryControlUnitInfoList(tmpList, controlUnitID, null, null);
        String where = "parentID=?";
        String[] tmpArray = new String[]{String.valueOf(controlUnitID)};
        // One delete removes both the cameras and the subunits whose parent is this unit.
        sqLiteDb.delete(RESOURCE_INFO_TABLE_NAME, where, tmpArray);
        if (tmpList.size() > 0) {
            for (ControlUnitInfo controlUnitInfo: tmpList) {
                if (controlUnitInfo != null) {
                    // Recurses once per level of the tree, clearing each subunit's children in
                    // turn.
                    deleteResourceData(controlUnitInfo.getOrganizeID(), sqLiteDb);
                }
            }
        }
    }

    private void dbIsLocked(SQLiteDatabase sqLiteDb) {
        // Sleeps 10 ms per loop for as long as the handle reports a lock held by the calling
        // thread; an interrupt is printed and the wait goes on.
        while (sqLiteDb.isDbLockedByCurrentThread()) { // 判断数据库是否已经lock
            CLog.w(TAG, "db is locked by other or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void init(Context context, String iVMS5060DatabaseDb) {
        // A second call replaces both the opener and the handle.
        dbCreate = new DatabaseCreater(context, iVMS5060DatabaseDb);
        // On first use this runs DatabaseCreater.onCreate, which builds both tables.
        sqLiteDb = dbCreate.getWritableDatabase();
    }

}

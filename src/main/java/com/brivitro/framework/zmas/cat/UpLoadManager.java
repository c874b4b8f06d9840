/*
 * Sends stored tracking records from the local database to the server in pages, CAT records first
 * and then LOGGER records. upload prunes rows by the configured retry count, store time and row
 * count. It then checks preconditions, which throw exceptions that end the run. Each page goes
 * through uploadData: it queries rows, converts them, sends them, and on success deletes them; on
 * failure it updates them. It calls itself while pages come back full. Three fields track server
 * failures. Once failures reach catServiceFailCount, further attempts are blocked until a backoff
 * interval has passed since the last failure.
 */
package com.brivitro.framework.zmas.cat;

import com.alibaba.fastjson.TypeReference;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.db.entity.Track;
import com.brivitro.framework.zmas.cat.ex.UploadEmptyException;
import com.brivitro.framework.zmas.cat.ex.UploadEnableException;
import com.brivitro.framework.zmas.cat.ex.UploadHostException;
import com.brivitro.framework.zmas.cat.ex.UploadServiceException;
import com.brivitro.framework.zmas.cat.net.TrackNetHelper;
import com.brivitro.framework.zmas.cat.net.bean.UploadBean;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.manager.ZMASManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Describe 上传管理类
 */
public class UpLoadManager {

    //重试间隔：第1次5分钟，第2次10分钟，之后均为20分钟
    private static final long[] SERVICE_RE_UPLOAD_TIMES = new long[]{
            5L * 60 * 1000, //expanse1
            10L * 60 * 1000, //expanse2
            20L * 60 * 1000, //expanse3
    };
    /**
     * Volatile with double-checked locking in getInstance, so one instance is published to all
     * threads.
     */
    private static volatile UpLoadManager instance;

    /**
     * Failed page uploads since the last reset; compared with catServiceFailCount in
     * checkServiceStatus.
     */
    private int serviceUploadFailCount;
    /**
     * Time of the most recent failure; 0 after a reset.
     */
    private long serviceUploadFailTime;
    /**
     * Backoff rounds passed so far; indexes SERVICE_RE_UPLOAD_TIMES capped at the last entry, so 0
     * gives 5 minutes, 1 gives 10 and 2 or more give 20; only a successful page resets it.
     */
    private int serviceReUploadCount;

    private UpLoadManager() {
    }

    public static UpLoadManager getInstance() {
        if (instance == null) {
            synchronized (UpLoadManager.class) {
                if (instance == null) {
                    instance = new UpLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上报数据，分页查询数据库数据
     */
    public void upload() {
        //删除无效数据
        DBManager.getInstance().delete((int) ZMASConfigManager.getInstance().catUploadRetryCount(),
                ZMASConfigManager.getInstance().catMaxStoreTime(),
                (int) ZMASConfigManager.getInstance().catMaxStoreNumber());

        //检查数据是否满足上传条件
        checkUpLoadStatus();

        //分页上传数据
        uploadData(DBManager.Type.CAT, 0);
        // Runs only if the CAT pass returns normally; an exception there skips the LOGGER pass.
        uploadData(DBManager.Type.LOGGER, 0);
    }

    private synchronized void uploadData(DBManager.Type type, int offset) {

        //查询数据
        int limit = (int) ZMASConfigManager.getInstance().catUploadNumber();
        // Page size comes from catUploadNumber; for example with 50 and 120 good rows, offset 0
        // returns 50, 50 and then 20, and the short page stops the recursion.
        List<Track> resultList = DBManager.getInstance().queryData(type, offset, limit);

        //判断查询结果
        int count = resultList.size();
        if (count == 0) {
            ZMASManager.logger.info("[ZMAS_Cat]", "<" + type + "> 待上传数据为空");
            return;
        }
        ZMASManager.logger.info("[ZMAS_Cat]", "<" + type + "> " + count + "条待上传数据");

        //转化为上传类
        List<UploadBean> cloneResult = new ArrayList<>(count);
        // IDs are kept so the whole page can be deleted or updated in one call after sending.
        int[] idArray = new int[count];
        for (int index = 0; index < count; index++) {
            Track element = resultList.get(index);
            idArray[index] = element.getId();
            UploadBean clone = new UploadBean();
            clone.setMessageId(element.getMessageId());
            clone.setModuleId(element.getModuleId());
            clone.setType(element.getType());
            clone.setMetricKey(element.getMetricKey());
            clone.setReportTime(element.getReportTime());
            clone.setCreateTime(element.getReportTime());
            // Stored content is a JSON string, parsed back into a map for the payload.
            clone.setData(GsonUtil.parseObject(element.getContent(), new TypeReference<Map<String, Object>>() {
            }));
            clone.setUserName(element.getUserName());
            clone.setUserId(element.getUserId());
            clone.setUserCode(element.getUserCode());
            cloneResult.add(clone);
        }

        //上报
        boolean success = false;
        // CAT rows go to the configured host; LOGGER rows use uploadLogger, which takes no host
        // argument.
        if (type == DBManager.Type.CAT) {
            success = TrackNetHelper.getInstance().uploadCat(ZMASConfigManager.getInstance().catUploadHost(), cloneResult);
        } else {
            success = TrackNetHelper.getInstance().uploadLogger(cloneResult);
        }
        if (success) {
            //上传成功 - 移除数据
            ZMASManager.logger.info("[ZMAS_Cat]", "<" + type + "> 数据上传成功");
            // Because sent rows are deleted, the offset is not advanced on success: the next query
            // at the same offset returns the following rows.
            DBManager.getInstance().delete(idArray);
            //清空异常
            clearServiceStatus();
        } else {
            //上传失败 - 记录次数
            ZMASManager.logger.info("[ZMAS_Cat]", "<" + type + "> 数据上传失败");
            // Failed rows stay in the database and are updated by ID.
            DBManager.getInstance().update(idArray);
            //更新状态
            updateServiceStatus(serviceUploadFailCount + 1, System.currentTimeMillis(), serviceReUploadCount);
            //检查上传条件
            checkServiceStatus();
            // Skipping past the failed rows keeps this run from resending them. Before this,
            // checkServiceStatus may throw UploadServiceException and end the recursion. For
            // example, with a threshold of 3, the third failure sets the count to 3 and the time
            // to now, which is within the 5-minute window, so it throws.
            offset += count;
        }

        //释放
        resultList.clear();
        cloneResult.clear();
        ZMASManager.logger.info("[ZMAS_Cat]", "清空数据");

        // A page shorter than the limit means no rows remain past this offset.
        if (count < limit) {
            return;
        }
        uploadData(type, offset);
    }

    /**
     * 查看上传条件
     */
    private void checkUpLoadStatus() {
        //开关
        if (!ZMASManager.getInstance().isEnableCat()) {
            // This and the next two exceptions propagate out of upload before any page is sent.
            throw new UploadEnableException();
        }
        //上传地址
        if (ZMASConfigManager.getInstance().catUploadHost() == null) {
            throw new UploadHostException();
        }
        //数据库
        if (DBManager.getInstance().queryCount() == 0) {
            // The count covers the whole database, so a run proceeds if either type has rows.
            throw new UploadEmptyException();
        }
        //异常状态
        checkServiceStatus();
    }

    /**
     * 判断服务器异常条件
     */
    private void checkServiceStatus() {
        //上传失败次数
        if (serviceUploadFailCount >= ZMASConfigManager.getInstance().catServiceFailCount()) {
            //重试间隔时间
            long time = SERVICE_RE_UPLOAD_TIMES[Math.min(serviceReUploadCount, SERVICE_RE_UPLOAD_TIMES.length - 1)];

            //如果失败时间小于当前时间减去阈值，重试
            if (serviceUploadFailTime > System.currentTimeMillis() - time) {
                //不满足重试条件，终止
                throw new UploadServiceException();
            }

            //满足重试条件，继续
            updateServiceStatus(0, 0, serviceReUploadCount + 1);
        }
    }

    /**
     * 更新服务器状态
     *
     * @param serviceUploadFailCount 失败次数
     * @param serviceUploadFailTime  失败时间
     * @param serviceReUploadCount   重试次数
     */
    private void updateServiceStatus(int serviceUploadFailCount, long serviceUploadFailTime, int serviceReUploadCount) {
        // Called with a reset count and time when a backoff window has passed, or with one more
        // failure and the current time after a failed page.
        this.serviceUploadFailCount = serviceUploadFailCount;
        this.serviceUploadFailTime = serviceUploadFailTime;
        this.serviceReUploadCount = serviceReUploadCount;
    }

    /**
     * 清空服务器异常
     */
    private void clearServiceStatus() {
        // A single successful page clears all failure state, so the next blocking period starts
        // again at the first interval.
        this.serviceUploadFailCount = 0;
        this.serviceUploadFailTime = 0;
        this.serviceReUploadCount = 0;
    }
}

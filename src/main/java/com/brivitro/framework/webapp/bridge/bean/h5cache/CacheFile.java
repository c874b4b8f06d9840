/*
 * Holds the local H5 cache table: the server's version string, file entries with path, download
 * URL and hash, and the local sync time. Each entry has add, update and delete flags that say how
 * it changes the table. clear resets everything so a later merge starts from an empty table.
 * FileBean.copy overwrites an existing entry's location and hash with newer data.
 */
package com.brivitro.framework.webapp.bridge.bean.h5cache;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 缓存文件表：服务端返回版本号和文件清单（本地无缓存时为全量，之后为增删改的差量），
 * 本地另记同步时间
 */
public class CacheFile {

    private String version;

    /**
     * 为 true 时先清空本地缓存再合并
     */
    private boolean mustUpdate;

    private List<FileBean> files = new ArrayList<>();

    /**
     * 本地记录的上次同步时间（毫秒）
     */
    private long syncTime;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * 清空文件表和版本号，之后按服务端返回的文件重新合并
     */
    public void clear() {
        version = null;
        syncTime = 0;
        // setFiles can install a null list, so this guard is needed; after clear the table is
        // always an empty, non-null list.
        if (files == null) {
            files = new ArrayList<>();
        } else {
            files.clear();
        }
    }

    public static class FileBean {

        /**
         * 页面内的资源路径，与 H5Util.getPath 的结果比较
         */
        private String path;

        /**
         * 下载地址
         */
        private String url;

        /**
         * 文件 MD5
         */
        private String hash;

        private boolean add;

        private boolean update;

        private boolean delete;

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public String getHash() {
            return hash;
        }

        public boolean isAdd() {
            return add;
        }

        public boolean isUpdate() {
            return update;
        }

        public boolean isDelete() {
            return delete;
        }

        /**
         * 用更新后的文件信息覆盖本条
         */
        public void copy(FileBean bean) {
            // Only path, url and hash are taken; this entry's add, update and delete flags stay as
            // they were.
            this.path = bean.path;
            this.url = bean.url;
            this.hash = bean.hash;
        }
    }
}

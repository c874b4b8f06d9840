/*
 * Data object that holds the stored file name returned by the file server.
 */
package com.brivitro.framework.zmas.upload;

/**
 * 文件上传结果: the name the file server stored the file under.
 */
public class FileUploadBean {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

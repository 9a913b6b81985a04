/*
 * Mutable bean describing a file from the server: id, MD5 digest, size and version, all kept as
 * strings.
 */
package com.dorsatec.tsc;

/**
 * 服务器返回的算法文件信息.
 */
public class PGSSoModel {

    /**
     * Every field is null until set; nothing here parses or checks the values.
     */
    private String id;
    private String md5;
    private String fileSize;
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

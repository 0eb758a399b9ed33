/*
 * Mutable record whose identity rests on file_code alone. equals and hashCode read only that
 * field, so two records with equal codes but different names or sizes count as one element in a
 * HashSet or one key in a HashMap.
 */
package com.sydevia.data;

import java.util.Objects;

/**
 * 描述：云盘中已上传的一个文件（上传记录服务返回）
 * Two records are the same file when their file codes are equal (the selection set relies on it).
 */
public class UploadedRecord {

    //文件编码
    private String file_code;
    private String file_name;
    //缩略图地址
    private String img;
    //文件大小（字节）
    private long size;
    //上传时间
    private String create_time_str;
    //下载地址
    private String download_url;
    //文件id，翻页时带上最后一条的id
    private Long file_id;

    /**
     * Has no setter, so file_id comes only from parsing. Because it is a boxed Long, it is null
     * when the reply lacks it.
     */
    public Long getFile_id() {
        return file_id;
    }

    public String getFile_code() {
        return file_code;
    }

    /**
     * Changing the code of a record that is already in a hash set changes its hash, and the set
     * may then fail to find it.
     */
    public void setFile_code(String file_code) {
        this.file_code = file_code;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadedRecord)) {
            return false;
        }
        // Objects.equals treats two null codes as equal, so all records without a code match each
        // other.
        return Objects.equals(file_code, ((UploadedRecord) o).file_code);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null code, which keeps this consistent with equals.
        return Objects.hashCode(file_code);
    }
}

/*
 * Mutable entry filled through setters, with every field null or 0 until set. pfileName can be set
 * but has no getter here, so it is only stored. Type 0 marks a folder.
 */
package com.sydevia.data;

/**
 * 描述：文件浏览器的一项：所在目录、文件名、上级名称、层级与类型（0 文件夹）
 */
public class FileInfo {

    private String path;
    private String fileName;
    private String pfileName;
    /**
     * Depth of the entry; nothing here checks its range.
     */
    private int level;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPfileName(String pfileName) {
        this.pfileName = pfileName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Describes one algorithm entry: its identity, name, classification, mutex number, deleted flag,
 * icon, tracking code, app key, description, status, timestamps, URLs used before and after
 * configuration, scene, H5 plugin version and a promotional corner mark with its colour. Besides
 * plain getters and setters, it has a natural order by idx through compareTo, so a list of entries
 * can be sorted with Collections.sort, and a toString that dumps most fields for logging.
 */
package com.sydevia.data;

public class BossPreviewAlgorithmSupermarketBean implements Comparable<BossPreviewAlgorithmSupermarketBean> {
    //算法id
    private Integer id;
    //算法名称
    private String name;
    //算法分类
    private String classifyId;
    //互斥编号
    private Integer mutex;
    //是否删除
    private boolean del;
    //算法icon
    private String icon;
    //埋点编号
    private String buryingPoint;
    //H5和算法关联App key
    private String appKey;
    //排序
    private Integer idx;
    //算法简介
    private String description;
    //算法状态
    private Integer status;
    //创建时间
    private String createTime;
    //更新时间
    private String updateTime;
    //算法配置前url地址
    private String preUrl;
    //算法配置后url地址
    private String afterUrl;
    //算法场景
    private String sceneAi;
    //H5算法插件版本
    private Integer apiVersion;
    //推广标记
    private String cornerMark;
    //推广标记颜色
    private String cornerMarkColor;

    /**
     * id, mutex, idx, status and apiVersion are boxed Integers, so a value that was never set
     * comes back as null rather than 0.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public Integer getMutex() {
        return mutex;
    }

    public void setMutex(Integer mutex) {
        this.mutex = mutex;
    }

    /**
     * del is a primitive boolean, so an entry whose data never set it reads as false, that is, not
     * deleted.
     */
    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBuryingPoint() {
        return buryingPoint;
    }

    public void setBuryingPoint(String buryingPoint) {
        this.buryingPoint = buryingPoint;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    public void setAfterUrl(String afterUrl) {
        this.afterUrl = afterUrl;
    }

    public String getSceneAi() {
        return sceneAi;
    }

    public void setSceneAi(String sceneAi) {
        this.sceneAi = sceneAi;
    }

    public Integer getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(Integer apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    /**
     * cornerMark and cornerMarkColor are plain strings taken as given; no colour format is checked
     * here.
     */
    public void setCornerMarkColor(String cornerMarkColor) {
        this.cornerMarkColor = cornerMarkColor;
    }

    @Override
    public String toString() {
        return "BossPreviewAlgorithmSupermarketBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", classifyId='" + classifyId + '\'' +
                ", mutex=" + mutex +
                ", del=" + del +
                ", icon='" + icon + '\'' +
                ", buryingPoint='" + buryingPoint + '\'' +
                ", appKey='" + appKey + '\'' +
                ", idx=" + idx +
                ", description='" + description + '\'' +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", preUrl='" + preUrl + '\'' +
                ", afterUrl='" + afterUrl + '\'' +
                ", sceneAi='" + sceneAi + '\'' +
                ", apiVersion=" + apiVersion +
                '}';
    }

    /**
     * Orders by ascending idx through Integer.compareTo: an entry with idx 2 against one with idx
     * 5 gives a negative result, so it sorts first, and equal idx gives 0, which Collections.sort
     * leaves in input order because it is stable. Both entries need a non-null idx; a null on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo(BossPreviewAlgorithmSupermarketBean algorithmSupermarketBean) {
        return this.idx.compareTo(algorithmSupermarketBean.idx);
    }
}

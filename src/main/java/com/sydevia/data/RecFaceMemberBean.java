/*
 * Pairs a face id with a face sample name in a mutable bean; both strings start null and are
 * stored as given.
 */
package com.sydevia.data;

/**
 * 描述：人脸搜索内容样品
 */
public class RecFaceMemberBean {

    private String faceId;

    private String faceSampleName;


    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getFaceSampleName() {
        return faceSampleName;
    }

    public void setFaceSampleName(String faceSampleName) {
        this.faceSampleName = faceSampleName;
    }
}

/*
 * Wraps the vidlist array. getVidlist returns the stored list, which is null until it is filled.
 */
package com.sydevia.data;

import java.util.List;

/**
 * 描述：批量查询报警视频片段的返回 {"vidlist":[...]}
 */
public class VideoClipBean {

    private List<VidBean> vidlist;

    public List<VidBean> getVidlist() {
        return vidlist;
    }
}

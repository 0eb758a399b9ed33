/*
 * Generic page holder: list stays null until set, and endPage defaults to false, so more pages are
 * assumed until it is set to true.
 */
package com.sydevia.data;

import java.util.List;

/**
 * 描述：分页列表：一页数据，以及是否已是最后一页
 */
public class ListData<T> {

    private List<T> list;
    //是否最后一页
    private boolean endPage;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isEndPage() {
        return endPage;
    }

    public void setEndPage(boolean endPage) {
        this.endPage = endPage;
    }
}

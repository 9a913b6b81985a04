package com.mz.businesstreasure.tz.model;

import java.util.List;

/**
 * A page of rows: {"retCode":"0","retMsg":"...","rows":[...],"pages":N,"pageNum":n}.
 */
public class BaseRowsRespInfo<T> extends BaseRespInfo {
    private List<T> rows;
    /**
     * Number of pages in all.
     */
    private int pages;
    /**
     * Number of this page, from 1.
     */
    private int pageNum;

    public List<T> getRows() {
        return rows;
    }

    public int getPages() {
        return pages;
    }

    public int getPageNum() {
        return pageNum;
    }
}

/*
 * Serializable holder for the home page ad list, made of NoticeBean.NoticeList entries. The
 * constructor and setter store the given list reference directly, and the getter returns that same
 * reference.
 */
package com.mz.businesstreasure.tz.model;

import com.mz.businesstreasure.bean.NoticeBean;

import java.io.Serializable;
import java.util.List;

/*
 * 首页广告
 */
public class AdsModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<NoticeBean.NoticeList> adLists;

    public AdsModel() {

    }

    public AdsModel(List<NoticeBean.NoticeList> adLists) {
        this.adLists = adLists;

    }


    public List<NoticeBean.NoticeList> getAdLists() {
        return adLists;
    }

    public void setAdLists(List<NoticeBean.NoticeList> adLists) {
        this.adLists = adLists;
    }


}

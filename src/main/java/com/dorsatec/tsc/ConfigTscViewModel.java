/*
 * Holds, with getters only, the inputs for building a code view: the list of code item
 * descriptions and a side margin, stored as passed.
 */
package com.dorsatec.tsc;

import java.util.List;

/**
 * generateTSCView 的配置：要显示的码（EGISTSCViewItemDesModel 集合）和页边距.
 */
public class ConfigTscViewModel {

    /**
     * Kept by reference, not copied, so later changes to the caller's list show here.
     */
    private List<EGISTSCViewItemDesModel> egisDCViewItemDesModels;
    private int sidesMargin;

    public ConfigTscViewModel(List<EGISTSCViewItemDesModel> egisDCViewItemDesModels, int sidesMargin) {
        this.egisDCViewItemDesModels = egisDCViewItemDesModels;
        this.sidesMargin = sidesMargin;
    }

    public List<EGISTSCViewItemDesModel> getEgisDCViewItemDesModels() {
        return egisDCViewItemDesModels;
    }

    public int getSidesMargin() {
        return sidesMargin;
    }
}

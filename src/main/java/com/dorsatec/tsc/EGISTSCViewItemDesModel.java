/*
 * Holds the per-code display settings that EGISTSCView.initView reads: the code type chooses which
 * code is enabled, and the size and refresh-cycle fields override the view's defaults.
 */
package com.dorsatec.tsc;

/**
 * Configuration information includes the showing type, width/height, background picture and so on
 */

public class EGISTSCViewItemDesModel extends EGISTSCBaseModel
{

    /**
     * Zero means "keep the view's default", because the view applies these sizes only when they
     * are positive; units are dp.
     */
    private float qrcodeSize = 0f;
    private float barcodeWith = 0f;
    private float barcodeHeight = 0f;
    private String codeBackground;
    private int codeTpye;
    /**
     * Milliseconds; the view uses it unchecked as the digital timer period, so it must stay
     * positive, and divides it by 1000 for the countdown (30000 gives 30).
     */
    private int digitalFreshCycle = 1000 * 30;

    public EGISTSCViewItemDesModel(int codeTpye)
    {
        this.codeTpye = codeTpye;
    }

    public int getDigitalFreshCycle()
    {
        return this.digitalFreshCycle;
    }

    public void setDigitalFreshCycle(int digitalFreshCycle)
    {
        this.digitalFreshCycle = digitalFreshCycle;
    }
    public float getQrcodeSize()
    {
        return qrcodeSize;
    }

    public void setQrcodeSize(float qrcodeSize)
    {
        this.qrcodeSize = qrcodeSize;
    }

    public float getBarcodeWith()
    {
        return barcodeWith;
    }

    public void setBarcodeWith(float barcodeWith)
    {
        this.barcodeWith = barcodeWith;
    }

    public float getBarcodeHeight()
    {
        return barcodeHeight;
    }

    public void setBarcodeHeight(float barcodeHeight)
    {
        this.barcodeHeight = barcodeHeight;
    }

    public String getCodeBackground()
    {
        return codeBackground;
    }

    public void setCodeBackground(String codeBackground)
    {
        this.codeBackground = codeBackground;
    }

    public int getCodeTpye()
    {
        return codeTpye;
    }

    public void setCodeTpye(int codeTpye)
    {
        this.codeTpye = codeTpye;
    }

}

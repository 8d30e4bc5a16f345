/*
 * Mutable holder for three device identifiers and a support flag; YFYSDK keeps one instance
 * through setMiit.
 */
package com.selvabex.sdk.msa;

/**
 * 移动安全联盟（MSA）设备标识：OAID / VAID / AAID
 */
public class Miit {

    private String oaid;
    private String vaid;
    private String aaid;
    private boolean support;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    /**
     * Write-only through the public API: support has a setter but no getter, and it defaults to
     * false.
     */
    public void setSupport(boolean support) {
        this.support = support;
    }
}

package com.welbevo.stsdk.pay.model;

/**
 * Holds seven private string values exposed only through getters; nothing in the class assigns
 * them, so they stay null unless set from outside, for example by reflection.
 */
public class ConfigUrl {

    private String discard;
    private String qa;
    private String agreement;
    private String privacy;
    private String community;
    private String service;
    private String facebook;

    public String getDiscard() {
        return discard;
    }

    public String getQa() {
        return qa;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getCommunity() {
        return community;
    }

    public String getService() {
        return service;
    }

    public String getFacebook() {
        return facebook;
    }
}

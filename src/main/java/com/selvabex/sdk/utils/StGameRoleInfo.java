/*
 * Plain mutable holder with no validation: each setter stores its argument as given, including
 * null. Fields never set keep Java defaults, which are 0 for the ints, 0L for the two times and
 * null for the strings.
 */
package com.selvabex.sdk.utils;

/**
 * 提交给 ST 渠道的角色信息，与 UserExtraData 字段一一对应
 */
public class StGameRoleInfo {

    /**
     * Read back through getDataType; no other field has a getter in this class.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Level, vip and power are held as Strings, so any numeric comparison needs the reader to
     * parse them.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    /**
     * Money is an int, unlike the string-typed level, vip and power.
     */
    private int moneyNum;
    /**
     * Both times are stored as long values with no unit conversion in this class.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String vip;
    /**
     * Gender is an int code stored without a range check.
     */
    private int roleGender;
    private String professionID;
    private String professionName;
    private String power;
    /**
     * The four party fields are independent: setting partyID does not fill partyName or either
     * master field.
     */
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }
}

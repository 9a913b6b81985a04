/*
 * Holds one ticket-use record as plain strings, with getters and setters. Only getUserName changes
 * what it returns; every other getter gives back exactly what was set.
 */
package com.mz.businesstreasure.tz.biz;

/**
 * Holds one ticket-use record.
 */
public class TicketUseItemModel {
    private String sn;
    private String ticketName;
    private String ticketNo;
    private String shopOpUserName;
    /**
     * Date values are kept as strings; no format is checked here.
     */
    private String useDT;
    private String userName;
    private String userGetDT;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getShopOpUserName() {
        return shopOpUserName;
    }

    public void setShopOpUserName(String shopOpUserName) {
        this.shopOpUserName = shopOpUserName;
    }

    public String getUseDT() {
        return useDT;
    }

    public void setUseDT(String useDT) {
        this.useDT = useDT;
    }

    /**
     * Masks the user name, keeping only its first and last four characters.
     */
    public String getUserName() {
        // For 10 characters, "abcdefghij" gives "abcd***ghij"; exactly 4, "abcd" gives
        // "abcd***abcd"; 5 to 7 characters overlap, "abcde" gives "abcd***bcde". Null or shorter
        // than 4 is returned unchanged.
        if(userName != null && userName.length() >= 4) {
            return userName.subSequence(0, 4) + "***" + userName.substring(userName.length() - 4);
        } else {
            return userName;
        }
    }

    /**
     * The full name is stored; masking happens only when it is read.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserGetDT() {
        return userGetDT;
    }

    public void setUserGetDT(String userGetDT) {
        this.userGetDT = userGetDT;
    }
}

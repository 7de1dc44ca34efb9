// Stand-in for the Sobot customer-service chat SDK's Information: what a chat is started with.
package com.sobot.chat.api.model;

public class Information {
    private String appKey, color, uid, uname, remark;
    private int initModeType;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setInitModeType(int initModeType) {
        this.initModeType = initModeType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return "Information{appKey=" + appKey + ", color=" + color + ", uid=" + uid + ", uname=" + uname
                + ", remark=" + remark + ", initModeType=" + initModeType + "}";
    }
}

/*
 * Pairs the text of one password panel entry with a flag saying whether that entry is enabled;
 * both are set together in the constructor and can be changed later.
 */
package com.weldelio.wallet.model;

public class PasswordPanelItem {

    //序号
    private String num;
    //是否可用
    private boolean enabled;

    public PasswordPanelItem(String num, boolean enabled) {
        this.num = num;
        this.enabled = enabled;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // enabled is printed without quotes because it is a boolean, while num is quoted.
        return "PasswordPanelItem{" +
                "num='" + num + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}

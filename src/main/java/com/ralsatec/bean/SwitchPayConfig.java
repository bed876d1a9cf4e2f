/*
 * Holds one tip string, null until set.
 */
package com.ralsatec.bean;

public class SwitchPayConfig {
    private String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

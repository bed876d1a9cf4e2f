/*
 * One permission entry with its name, icon and description, fixed at construction. There are no
 * setters, so a changed entry needs a new object.
 */
package com.ralsatec.bean;

public class PermissionInfo {
    private final String name;
    private final String icon;
    private final String desc;

    public PermissionInfo(String name, String icon, String desc) {
        this.name = name;
        this.icon = icon;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}

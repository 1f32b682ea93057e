/*
 * Mutable key and value pair for one request parameter.
 */
package com.ixravel.coach.pub.data;

/**
 * One request parameter. ApiUtil.getApiSign sorts these by the field "key" (MyComparator reads it
 * by reflection) and signs the key=value& pairs.
 */
public class KeyItem {

    /**
     * This field must keep the name key, because it is read by that name through reflection, not
     * through getKey.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

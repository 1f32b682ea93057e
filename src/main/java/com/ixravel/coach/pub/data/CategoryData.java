/*
 * A coach category from the server, plus a local selection flag that is changed through setSelect.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * A coach category. Sits in GetCoachData.category_list and is stored by DBUtil, so it stays
 * Serializable.
 */
public class CategoryData implements Serializable {

    private static final long serialVersionUID = 1L;

    //种类id
    private String cat_id;
    //种类名称
    private String cat_name;
    //"0"的种类才列出供选择
    private String is_custom;
    //本地选中状态，服务器不返回
    private boolean select;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getIs_custom() {
        return is_custom;
    }

    /**
     * The flag is false on every new instance. Because it is not transient, it travels with the
     * object when the object is serialized.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * A city id and name, plus a local selection flag.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * An open city. Stored by DBUtil and passed back through an Intent as a Serializable.
 */
public class CitiesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    //城市id
    private String city_id;
    //城市名
    private String city_name;
    //本地选中状态，服务器不返回
    private boolean select;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    /**
     * The flag is not transient, so a stored or passed city keeps its selection. CitySelectAdapter
     * gives a flagged city priority over a name match.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

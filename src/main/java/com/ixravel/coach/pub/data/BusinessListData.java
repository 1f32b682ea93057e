/*
 * Response wrapper whose data is a list of venues. Each venue holds an id, name, address, area and
 * coordinates, all kept as strings.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Adds only the venue list to BaseResponse. The list stays null when it is never set.
 */
public class BusinessListData extends BaseResponse {

    /**
     * A fixed version id, so stored or passed instances still read back after compatible edits to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    //场馆列表
    private List<BusinessData> data;

    public List<BusinessData> getData() {
        return data;
    }

    /**
     * A venue. Sits in GetCoachData.often_area_list and is passed through Intents, so it stays
     * Serializable. Equality is identity.
     */
    public static class BusinessData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String business_id;
        private String name;
        private String address;
        //所在商圈
        private String sub_region;
        /**
         * Coordinates stay strings, so callers must parse them before using them as numbers and
         * must handle empty or malformed values.
         */
        private String longitude;
        private String latitude;

        public String getBusiness_id() {
            return business_id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getSub_region() {
            return sub_region;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }
    }
}

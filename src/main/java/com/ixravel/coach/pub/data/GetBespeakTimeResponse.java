/*
 * Response holding a list of days. Each day has a date and three string flags for free morning,
 * afternoon and night slots.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;
import java.io.Serializable;
import java.util.List;

public class GetBespeakTimeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    //从今天起每天的空闲时间
    private List<BespeakTime> data;

    public List<BespeakTime> getData() {
        return data;
    }

    /**
     * One day of free time.
     */
    public static class BespeakTime implements Serializable {

        private static final long serialVersionUID = 1L;

        //日期（秒）
        private long date;
        //"1"上午空闲
        private String morning;
        //"1"下午空闲
        private String afternoon;
        //"1"晚上空闲
        private String night;

        /**
         * The date is in seconds, so multiply by 1000L before building a Date. The long type keeps
         * values after 2038 from overflowing.
         */
        public long getDate() {
            return date;
        }

        /**
         * Slots are strings, not booleans, so compare them with equals and expect null when a slot
         * is absent.
         */
        public String getMorning() {
            return morning;
        }

        public String getAfternoon() {
            return afternoon;
        }

        public String getNight() {
            return night;
        }
    }
}

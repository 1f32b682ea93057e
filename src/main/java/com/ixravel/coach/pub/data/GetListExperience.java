/*
 * Read-only coach experience: an id, start and end times in seconds, and its text.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * One coach experience. Sits in GetCoachData.coach_experience and is passed to
 * EditExperienceActivity as a Serializable extra.
 */
public class GetListExperience implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    //开始时间（秒）
    private long start_time;
    //结束时间（秒）
    private long end_time;
    //经历内容
    private String experience_content;

    public String getId() {
        return id;
    }

    /**
     * Times are in seconds as longs, so multiply by 1000L before making a Date. Nothing here
     * checks that the end comes after the start.
     */
    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getExperience_content() {
        return experience_content;
    }
}

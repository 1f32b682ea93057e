/*
 * Posts EventBusStringTagEntry events on the default EventBus, each carrying one of the tag
 * strings below. Subscribers tell the red-dot refresh kinds apart by the tag value, since all four
 * methods post the same event class.
 */
package com.ixravel.coach.pub.util;

import com.ixravel.coach.pub.data.EventBusStringTagEntry;

import de.greenrobot.event.EventBus;

/**
 * EventBus事件工具包
 */
public class EventBusUtil
{
    
    /**
     * The constants are compile-time static finals, so they can be read as
     * EventBusUtil.EventBusStringTag.CHANGE_TIPS without an instance of this inner class.
     */
    public class EventBusStringTag
    {
        // 小红点改变事件
        public static final String CHANGE_TIPS = "change_tips";
        
        // 论坛小红点改变事件
        public static final String FORUM_TIPS = "forum_tips";
        
        // 更新小红点改变事件
        public static final String UPDATE_TIPS = "update_tips";
        
        // 内容小红点改变事件
        public static final String CONTENT_TIPS = "content_tips";
    }
    
    /**
     * 发送小红点刷新事件
     */
    public static void postChangeTips()
    {
        EventBus.getDefault().post(
                new EventBusStringTagEntry(EventBusStringTag.CHANGE_TIPS));
    }
    
    /**
     * 发送论坛小红点刷新事件
     */
    public static void postForumTips()
    {
        EventBus.getDefault().post(
                new EventBusStringTagEntry(EventBusStringTag.FORUM_TIPS));
    }
    
    /**
     * 发送更新小红点刷新事件
     */
    public static void postUpdateTips()
    {
        EventBus.getDefault().post(
                new EventBusStringTagEntry(EventBusStringTag.UPDATE_TIPS));
    }
    
    /**
     * 发送内容小红点刷新事件
     */
    public static void postContenttips()
    {
        EventBus.getDefault().post(
                new EventBusStringTagEntry(EventBusStringTag.CONTENT_TIPS));
    }
}

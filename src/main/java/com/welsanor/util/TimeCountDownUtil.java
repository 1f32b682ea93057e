/*
 * Runs a one-second countdown on a java.util.Timer and reports it to a Handler as messages. The
 * constructor measures the time elapsed from a start value to DateUtil's network time and works
 * out the remaining seconds. It then either starts ticking or sends TIME_EXCPTION at once. Each
 * tick lowers the remaining count and the minute/second pair and posts TIME_IN, with seconds in
 * arg1 and minutes in arg2, or TIME_OUT when the count reaches zero. stopTimer ends the ticks.
 */
package com.welsanor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCountDownUtil {
    private int second = 0;
    private int min = 0;
    private int ss = 60;
    public static final int TIME_IN = 1;
    public static final int TIME_OUT = 2;
    public static final int TIME_EXCPTION = 3;

    private TimerTask mTimerTask;
    private Timer timer;

    /**
     * 开始计时  Handler会发送 TIME_IN TIME_OUT，已超时则发送 TIME_EXCPTION
     * @param context
     * @param mHandler
     * @param millsTime 开始时间
     * @param maxSecond 倒计时总时长
     */
    public TimeCountDownUtil(Context context,Handler mHandler,long millsTime,int maxSecond){
        // The elapsed difference is compared directly with maxSecond, so both must be in the same
        // unit. Example with maxSecond 300: elapsed 120 leaves 180 remaining; a start in the
        // future counts from 299; elapsed over 300 sends TIME_EXCPTION and starts no timer.
        second = (int) ((DateUtil.getNowNetTime(context) - millsTime) );
        if (second <= maxSecond && second >=0) {
            second = maxSecond - second;
            toCount(mHandler);
        } else if (second <0){
            second = maxSecond - 1;
            toCount(mHandler);
        }
        else if(second > maxSecond){
            Message msg = new Message();
            msg.what = TIME_EXCPTION;
            mHandler.sendMessage(msg);
        }
    }


    private void toCount(final Handler mHandler) {
        min = second / 60;
        ss = second % 60 ;
        timer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Keeps the displayed minutes below ten. With 900 remaining, min starts at 15;
                // this step makes it 9 with ss 60, and the tick reports 9:59 while second becomes
                // 899.
                if(TimeCountDownUtil.this.second>0&&min>=10){
                    min = 9;
                    ss = 60;
                }
                // ss of 60 stands for a full minute still to count, so a zero borrows one minute
                // before the decrement. With 180 remaining, the first tick gives min 2 and ss 59.
                if (ss == 0) {
                        min = min-1;
                        ss = 60;
                }
                ss=ss-1;
                second = second - 1;
                Message msg = new Message();
                if (second >= 0){
                    if(second == 0){
                        msg.what = TIME_OUT;
                        mHandler.sendMessage(msg);
                    }else{
                        msg.what = TIME_IN;
                        msg.arg1 = ss;
                        msg.arg2 = min;
                        mHandler.sendMessage(msg);
                    }
                
                }
            }
        };
        // The first run is immediate, then it repeats every 1000 ms on the Timer's own thread. The
        // Handler delivers the messages on its looper's thread.
        timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
    }

    /**
     * Does nothing when no timer was started, as after TIME_EXCPTION.
     */
    public void stopTimer(){
        if(timer!=null){
            timer.cancel();
            if(mTimerTask!=null){
                mTimerTask.cancel();
            }
        }
    }


}

/*
 * Lets the user choose which of 21 weekly slots (morning, afternoon and evening for each of seven
 * days) are open for booking, then sends that choice to the server. findView reads the saved
 * selection from the stored login info and uses it to fill listSelect, the per-slot flags, and
 * each cell's text colour and background. Each cell click then toggles its flag and its code in
 * listSelect and redraws the affected cells. The right title button joins listSelect into a comma
 * string and posts it with the user id. The reply is matched by task id and saved as the new login
 * info, and the screen then either finishes or opens the next setup screen, depending on the
 * stored status.
 */
package com.ixravel.coach.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.widget.CustomProgressDialog;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** 预约时间 **/
public class ReserveTimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Grid of 21 cells: one row per weekday (1 to 7), with one cell per part of the day in each
     * row. Each cell is bound in findView and its clicks are routed to onClick.
     */
    TextView tvMornging1, tvAfternoon1, tvNight1, tvMornging2, tvAfternoon2, tvNight2, tvMornging3, tvAfternoon3,
            tvNight3, tvMornging4, tvAfternoon4, tvNight4, tvMornging5, tvAfternoon5, tvNight5, tvMornging6,
            tvAfternoon6, tvNight6, tvMornging7, tvAfternoon7, tvNight7;
    /**
     * Progress dialog for the save request. It stays null if creation fails, so every handler
     * checks it for null before dismissing.
     */
    CustomProgressDialog dialog;

    /**
     * Per-cell selection flags. onClick keeps them in step with listSelect, and the background
     * helpers read them to pick each cell's drawable. They start false, and only setIsSelect and
     * onClick change them.
     */
    boolean mornging1, afternoon1, night1; // 周1
    boolean mornging2, afternoon2, night2; // 周2
    boolean mornging3, afternoon3, night3; // 周3
    boolean mornging4, afternoon4, night4; // 周4
    boolean mornging5, afternoon5, night5; // 周5
    boolean mornging6, afternoon6, night6; // 周6
    boolean mornging7, afternoon7, night7; // 周7
    /**
     * Codes of the selected slots. Each code is a letter a to g for the row (a is row 1, g is row
     * 7) and a digit 1 to 3 for morning, afternoon and evening, so "d2" is row 4 afternoon. Codes
     * appear in the order of the saved string, then in the order of later clicks, and are sent in
     * that order.
     */
    List<String> listSelect = new ArrayList<String>();
    /**
     * Reused buffer for joining listSelect. It is cleared at the start of each request so that
     * repeated taps do not pile up codes.
     */
    StringBuffer sb = new StringBuffer();
    UserBean mUserBean;
    /**
     * Task id returned by requestDate. The response callbacks compare it with their taskid, so
     * only replies to this request are acted on.
     */
    String getBespeakTimeTaskid;
    /**
     * Comma-joined selection sent to the server. It is kept so the success handler can write it
     * into the returned user data.
     */
    String selectTime;
    /**
     * Second half of the progress text. findView chooses it from daumStatus.
     */
    String diaMsg;
    /**
     * Status read from the stored login data. It is compared with "10" both in findView and after
     * a successful save, and stays null when no login data is stored.
     */
    String daumStatus;

    @Override
    protected int setLayout() {
        // Layout that holds the 21 slot cells and is searched by getViewById in findView.
        return R.layout.activity_sparring_time;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    /**
     * Binds the cells and title buttons, then restores the saved selection. The flags, listSelect
     * and cell looks must all agree before the first click, because onClick only flips whatever
     * state is already there.
     */
    @Override
    protected void findView() {
        tvMornging1 = (TextView) getViewById(R.id.tv_morning1);
        tvAfternoon1 = (TextView) getViewById(R.id.tv_afternoon1);
        tvNight1 = (TextView) getViewById(R.id.tv_evening1);
        tvMornging2 = (TextView) getViewById(R.id.tv_morning2);
        tvAfternoon2 = (TextView) getViewById(R.id.tv_afternoon2);
        tvNight2 = (TextView) getViewById(R.id.tv_evening2);
        tvMornging3 = (TextView) getViewById(R.id.tv_morning3);
        tvAfternoon3 = (TextView) getViewById(R.id.tv_afternoon3);
        tvNight3 = (TextView) getViewById(R.id.tv_evening3);
        tvMornging4 = (TextView) getViewById(R.id.tv_morning4);
        tvAfternoon4 = (TextView) getViewById(R.id.tv_afternoon4);
        tvNight4 = (TextView) getViewById(R.id.tv_evening4);
        tvMornging5 = (TextView) getViewById(R.id.tv_morning5);
        tvAfternoon5 = (TextView) getViewById(R.id.tv_afternoon5);
        tvNight5 = (TextView) getViewById(R.id.tv_evening5);
        tvMornging6 = (TextView) getViewById(R.id.tv_morning6);
        tvAfternoon6 = (TextView) getViewById(R.id.tv_afternoon6);
        tvNight6 = (TextView) getViewById(R.id.tv_evening6);
        tvMornging7 = (TextView) getViewById(R.id.tv_morning7);
        tvAfternoon7 = (TextView) getViewById(R.id.tv_afternoon7);
        tvNight7 = (TextView) getViewById(R.id.tv_evening7);

        // All 21 cells share this activity as their listener, and onClick tells them apart by view
        // id.
        tvMornging1.setOnClickListener(this);
        tvAfternoon1.setOnClickListener(this);
        tvNight1.setOnClickListener(this);
        tvMornging2.setOnClickListener(this);
        tvAfternoon2.setOnClickListener(this);
        tvNight2.setOnClickListener(this);
        tvMornging3.setOnClickListener(this);
        tvNight3.setOnClickListener(this);
        tvAfternoon3.setOnClickListener(this);
        tvMornging4.setOnClickListener(this);
        tvAfternoon4.setOnClickListener(this);
        tvNight4.setOnClickListener(this);
        tvMornging5.setOnClickListener(this);
        tvAfternoon5.setOnClickListener(this);
        tvNight5.setOnClickListener(this);
        tvMornging6.setOnClickListener(this);
        tvAfternoon6.setOnClickListener(this);
        tvNight6.setOnClickListener(this);
        tvMornging7.setOnClickListener(this);
        tvAfternoon7.setOnClickListener(this);
        tvNight7.setOnClickListener(this);

        // Both title buttons also go to onClick: the left one finishes the screen and the right
        // one submits.
        getTitleBar().setLeftClickListener(this);
        getTitleBar().setRightClickListener(this);
        getTitleBar().setTitle("可预约时间");
        // The saved selection is a comma-separated list of slot codes, such as "a1,a3,d2". It is
        // used to restore both listSelect and the cell states. Without a stored login or its data
        // part, nothing is restored.
        String resever_time = "";
        if (DBUtil.getLoginInfo(this) != null && DBUtil.getLoginInfo(this).getData() != null) {
            daumStatus = DBUtil.getLoginInfo(this).getData().getDatum_status();
            resever_time = DBUtil.getLoginInfo(this).getData().getBespeak_time();
        }
        // Status "10" shows the left title button and finishes in place after saving. Any other
        // status, or none, hides it and moves on to ReceiveAccountSetActivity after saving.
        if ("10".equals(daumStatus)) {
            getTitleBar().tv_main_title_left.setVisibility(View.VISIBLE);
            getTitleBar().setRightText("确定");
            // diaMsg is appended to "请稍等," when the progress dialog opens in doSetBespeakTimeReq.
            diaMsg = "正在修改中...";
        } else {
            getTitleBar().setRightText("下一步");
            getTitleBar().tv_main_title_left.setVisibility(View.GONE);
            diaMsg = "正在进行下一步...";
        }

        // The empty check matters because "".split(",") yields one empty element. Without it, ""
        // would be added to listSelect and an empty selection would pass the size check in
        // onClick. A string such as "a1,d2" gives two entries.
        if (!resever_time.equals("")) {
            for (int i = 0; i < resever_time.split(",").length; i++) {
                listSelect.add(resever_time.split(",")[i]);
            }
        }

        // Flags and text colours are set first, then backgrounds row by row. setAllBackgroud reads
        // only its arguments, so both steps are fed from the same string.
        setIsSelect(resever_time);

        // Each row gets its three membership tests in morning, afternoon, evening order. For
        // "a1,a3,d2", row 1 gets (true, false, true) and row 4 gets (false, true, false).
        setAllBackgroud(resever_time.contains("a1"), resever_time.contains("a2"), resever_time.contains("a3"), tvMornging1, tvAfternoon1, tvNight1);
        setAllBackgroud(resever_time.contains("b1"), resever_time.contains("b2"), resever_time.contains("b3"), tvMornging2, tvAfternoon2, tvNight2);
        setAllBackgroud(resever_time.contains("c1"), resever_time.contains("c2"), resever_time.contains("c3"), tvMornging3, tvAfternoon3, tvNight3);
        setAllBackgroud(resever_time.contains("d1"), resever_time.contains("d2"), resever_time.contains("d3"), tvMornging4, tvAfternoon4, tvNight4);
        setAllBackgroud(resever_time.contains("e1"), resever_time.contains("e2"), resever_time.contains("e3"), tvMornging5, tvAfternoon5, tvNight5);
        setAllBackgroud(resever_time.contains("f1"), resever_time.contains("f2"), resever_time.contains("f3"), tvMornging6, tvAfternoon6, tvNight6);
        setAllBackgroud(resever_time.contains("g1"), resever_time.contains("g2"), resever_time.contains("g3"), tvMornging7, tvAfternoon7, tvNight7);
    }

    // 设置是否选中
    void setIsSelect(String resever_time) {
        // Restores flags and text colours from the saved string. It only ever sets flags to true,
        // so it relies on them starting false and is run once from findView. Codes are found with
        // contains on the raw string. For "a1,a3,d2" it sets mornging1, night1 and afternoon4 and
        // colours those three cells white, with the other eighteen orange.
        if (resever_time.contains("a1")) {
            mornging1 = true;
            tvMornging1.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvMornging1.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("a2")) {
            afternoon1 = true;
            tvAfternoon1.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAfternoon1.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("a3")) {
            night1 = true;
            tvNight1.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvNight1.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("b1")) {
            mornging2 = true;
            tvMornging2.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvMornging2.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("b2")) {
            afternoon2 = true;
            tvAfternoon2.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAfternoon2.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("b3")) {
            night2 = true;
            tvNight2.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvNight2.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("c1")) {
            mornging3 = true;
            tvMornging3.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvMornging3.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("c2")) {
            afternoon3 = true;
            tvAfternoon3.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAfternoon3.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("c3")) {
            night3 = true;
            tvNight3.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvNight3.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("d1")) {
            mornging4 = true;
            tvMornging4.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvMornging4.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("d2")) {
            afternoon4 = true;
            tvAfternoon4.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAfternoon4.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("d3")) {
            night4 = true;
            tvNight4.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvNight4.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("e1")) {
            mornging5 = true;
            tvMornging5.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvMornging5.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("e2")) {
            afternoon5 = true;
            tvAfternoon5.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAfternoon5.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("e3")) {
            night5 = true;
            tvNight5.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvNight5.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("f1")) {
            mornging6 = true;
            tvMornging6.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvMornging6.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("f2")) {
            afternoon6 = true;
            tvAfternoon6.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAfternoon6.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("f3")) {
            night6 = true;
            tvNight6.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvNight6.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("g1")) {
            mornging7 = true;
            tvMornging7.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvMornging7.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("g2")) {
            afternoon7 = true;
            tvAfternoon7.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAfternoon7.setTextColor(getResources().getColor(R.color.orange));
        }
        if (resever_time.contains("g3")) {
            night7 = true;
            tvNight7.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvNight7.setTextColor(getResources().getColor(R.color.orange));
        }

    }

    /**
     * Draws the backgrounds of one row from its three flags (morning, afternoon, evening) and
     * leaves text colour to setIsSelect. Morning and evening get their pressed or normal drawable
     * from their own flag alone. The afternoon drawable also depends on its neighbours. When
     * afternoon is off it gets nomal_list. When it is on, it gets all_list with both neighbours,
     * left_list with morning only, right_list with evening only, and af_pressed alone. Example:
     * (true, false, true) gives morning pressed, afternoon nomal_list and evening pressed.
     */
    void setAllBackgroud(boolean bol1, boolean bol2, boolean bol3, TextView tv_morning, TextView tv_afternoon,
            TextView tv_night) {
        if (bol1) {
            if (bol3) {
                if (bol2) {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_afternoon_all_list);
                } else {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                }
                tv_night.setBackgroundResource(R.drawable.tv_rt_night_pressed);
            } else {
                if (bol2) {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_afternoon_left_list);
                } else {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                }
                tv_night.setBackgroundResource(R.drawable.tv_resevertime_night_nomal);
            }
            tv_morning.setBackgroundResource(R.drawable.tv_rt_moring_pressed);
        } else {
            if (bol3) {
                if (bol2) {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_afternoon_right_list);
                } else {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                }
                tv_night.setBackgroundResource(R.drawable.tv_rt_night_pressed);
            } else {
                if (bol2) {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_af_pressed);
                    System.out.println(afternoon1);
                } else {
                    tv_afternoon.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                }
                tv_night.setBackgroundResource(R.drawable.tv_resevertime_night_nomal);
            }
            tv_morning.setBackgroundResource(R.drawable.tv_resevertime_morning_nomal);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Each cell case flips its flag and adds or removes its code in listSelect, so the two
        // stay equal. It then calls the helper for its position. Morning cells redraw morning and
        // afternoon, afternoon cells redraw only afternoon, and evening cells redraw evening and
        // afternoon, because the afternoon drawable depends on both neighbours.
        switch (v.getId()) {
            // Closes without saving, so any changes made to listSelect on this visit are dropped.
            case R.id.tv_main_title_left:
                finish();
                break;
            /**
             * 周一
             */
            case R.id.tv_morning1:
                if (mornging1) {
                    // The argument is a String, so remove deletes the matching code rather than an
                    // element at an index.
                    listSelect.remove("a1");
                    mornging1 = false;
                } else {
                    mornging1 = true;
                    listSelect.add("a1");
                }
                // Example: with afternoon1 on and night1 off, selecting morning gives the morning
                // cell tv_rt_moring_pressed and the afternoon cell tv_rt_afternoon_left_list, both
                // with white text.
                setFirstBackground(mornging1, afternoon1, night1, tvMornging1, tvAfternoon1);
                break;
            case R.id.tv_afternoon1:
                if (afternoon1) {
                    afternoon1 = false;
                    listSelect.remove("a2");
                } else {
                    afternoon1 = true;
                    listSelect.add("a2");
                }
                // Only the afternoon cell changes here, because the morning and evening drawables
                // depend only on their own flags.
                setSecondBackground(mornging1, afternoon1, night1, tvAfternoon1);
                break;
            case R.id.tv_evening1:
                if (night1) {
                    night1 = false;
                    listSelect.remove("a3");
                } else {
                    night1 = true;
                    listSelect.add("a3");
                }
                // Mirrors the morning case: the afternoon cell switches between left, right, all
                // and single drawables as the evening flag changes.
                setThirdBackground(mornging1, afternoon1, night1, tvNight1, tvAfternoon1);
                break;
            /**
             * 周二
             */
            case R.id.tv_morning2:
                // Rows 2 to 7 repeat the row 1 logic with the codes b to g.
                if (mornging2) {
                    mornging2 = false;
                    listSelect.remove("b1");
                } else {
                    mornging2 = true;
                    listSelect.add("b1");
                }
                setFirstBackground(mornging2, afternoon2, night2, tvMornging2, tvAfternoon2);
                break;
            case R.id.tv_afternoon2:
                if (afternoon2) {
                    afternoon2 = false;
                    listSelect.remove("b2");
                } else {
                    afternoon2 = true;
                    listSelect.add("b2");
                }
                setSecondBackground(mornging2, afternoon2, night2, tvAfternoon2);
                break;
            case R.id.tv_evening2:
                if (night2) {
                    night2 = false;
                    listSelect.remove("b3");
                } else {
                    night2 = true;
                    listSelect.add("b3");
                }
                setThirdBackground(mornging2, afternoon2, night2, tvNight2, tvAfternoon2);
                break;
            /**
             * 周三
             */
            case R.id.tv_morning3:
                if (mornging3) {
                    mornging3 = false;
                    listSelect.remove("c1");
                } else {
                    mornging3 = true;
                    listSelect.add("c1");
                }
                setFirstBackground(mornging3, afternoon3, night3, tvMornging3, tvAfternoon3);
                break;
            case R.id.tv_afternoon3:
                if (afternoon3) {
                    afternoon3 = false;
                    listSelect.remove("c2");
                } else {
                    afternoon3 = true;
                    listSelect.add("c2");
                }
                setSecondBackground(mornging3, afternoon3, night3, tvAfternoon3);
                break;
            case R.id.tv_evening3:
                if (night3) {
                    night3 = false;
                    listSelect.remove("c3");
                } else {
                    night3 = true;
                    listSelect.add("c3");
                }
                setThirdBackground(mornging3, afternoon3, night3, tvNight3, tvAfternoon3);
                break;
            /**
             * 周四
             */
            case R.id.tv_morning4:
                if (mornging4) {
                    mornging4 = false;
                    listSelect.remove("d1");
                } else {
                    mornging4 = true;
                    listSelect.add("d1");
                }
                setFirstBackground(mornging4, afternoon4, night4, tvMornging4, tvAfternoon4);
                break;
            case R.id.tv_afternoon4:
                if (afternoon4) {
                    afternoon4 = false;
                    listSelect.remove("d2");
                } else {
                    afternoon4 = true;
                    listSelect.add("d2");
                }
                setSecondBackground(mornging4, afternoon4, night4, tvAfternoon4);
                break;
            case R.id.tv_evening4:
                if (night4) {
                    night4 = false;
                    listSelect.remove("d3");
                } else {
                    night4 = true;
                    listSelect.add("d3");
                }
                setThirdBackground(mornging4, afternoon4, night4, tvNight4, tvAfternoon4);
                break;
            /**
             * 周五
             */
            case R.id.tv_morning5:
                if (mornging5) {
                    mornging5 = false;
                    listSelect.remove("e1");
                } else {
                    mornging5 = true;
                    listSelect.add("e1");
                }
                setFirstBackground(mornging5, afternoon5, night5, tvMornging5, tvAfternoon5);
                break;
            case R.id.tv_afternoon5:
                if (afternoon5) {
                    afternoon5 = false;
                    listSelect.remove("e2");
                } else {
                    afternoon5 = true;
                    listSelect.add("e2");
                }
                setSecondBackground(mornging5, afternoon5, night5, tvAfternoon5);
                break;
            case R.id.tv_evening5:
                if (night5) {
                    night5 = false;
                    listSelect.remove("e3");
                } else {
                    night5 = true;
                    listSelect.add("e3");
                }
                setThirdBackground(mornging5, afternoon5, night5, tvNight5, tvAfternoon5);
                break;
            /**
             * 周六
             */
            case R.id.tv_morning6:
                if (mornging6) {
                    mornging6 = false;
                    listSelect.remove("f1");
                } else {
                    mornging6 = true;
                    listSelect.add("f1");
                }
                setFirstBackground(mornging6, afternoon6, night6, tvMornging6, tvAfternoon6);
                break;
            case R.id.tv_afternoon6:
                if (afternoon6) {
                    afternoon6 = false;
                    listSelect.remove("f2");
                } else {
                    afternoon6 = true;
                    listSelect.add("f2");
                }
                setSecondBackground(mornging6, afternoon6, night6, tvAfternoon6);
                break;
            case R.id.tv_evening6:
                if (night6) {
                    night6 = false;
                    listSelect.remove("f3");
                } else {
                    night6 = true;
                    listSelect.add("f3");
                }
                setThirdBackground(mornging6, afternoon6, night6, tvNight6, tvAfternoon6);
                break;
            /**
             * 周日
             */
            case R.id.tv_morning7:
                if (mornging7) {
                    mornging7 = false;
                    listSelect.remove("g1");
                } else {
                    mornging7 = true;
                    listSelect.add("g1");
                }
                setFirstBackground(mornging7, afternoon7, night7, tvMornging7, tvAfternoon7);
                break;
            case R.id.tv_afternoon7:
                if (afternoon7) {
                    afternoon7 = false;
                    listSelect.remove("g2");
                } else {
                    afternoon7 = true;
                    listSelect.add("g2");
                }
                setSecondBackground(mornging7, afternoon7, night7, tvAfternoon7);
                break;
            case R.id.tv_evening7:
                if (night7) {
                    night7 = false;
                    listSelect.remove("g3");
                } else {
                    night7 = true;
                    listSelect.add("g3");
                }
                setThirdBackground(mornging7, afternoon7, night7, tvNight7, tvAfternoon7);
                break;
            case R.id.tv_main_title_right:
                // An empty selection shows a tip dialog and returns before any request is made.
                // This also keeps doSetBespeakTimeReq from running on an empty list, which its
                // trailing-comma trim needs.
                if (listSelect.size() == 0) {
                    View mView = getLayoutInflater().inflate(R.layout.dialog_tips, null);
                    DialogUtil.getPublicTips(this, mView, "请设置您的可预约时间", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closes the tip through DialogUtil.myDialog. Nothing else changes, so
                            // the user can go on picking slots.
                            DialogUtil.myDialog.dismiss();
                        }
                    });
                    return;
                }
                // The request runs asynchronously, and its result arrives in requestSuccese,
                // requestError or requestException.
                doSetBespeakTimeReq();
                break;
            default:
                break;
        }

    }

    /**
     * 第一个点的背景
     */
    void setFirstBackground(boolean bol1, boolean bol2, boolean bol3, TextView view1, TextView view2) {
        // Redraws after a morning click: view1 is the morning cell and view2 the afternoon cell of
        // the same row. The afternoon cell is redrawn too, because its drawable depends on whether
        // morning is selected. Text turns white for selected cells and orange otherwise. Example:
        // with morning, afternoon and evening all on, view2 gets all_list. Turning morning off
        // with the others unchanged gives right_list.
        if (bol1) {
            if (bol3) {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_all_list);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            } else {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_left_list);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            }
            view1.setBackgroundResource(R.drawable.tv_rt_moring_pressed);
            view1.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (bol3) {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_right_list);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            } else {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_af_pressed);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            }
            view1.setBackgroundResource(R.drawable.tv_resevertime_morning_nomal);
            view1.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * 第二个点的背景
     */
    void setSecondBackground(boolean bol1, boolean bol2, boolean bol3, TextView view2) {
        // Redraws only the afternoon cell after its own click. The four branches cover every
        // neighbour pair, so a selected afternoon always gets the all, left, right or single
        // drawable. An unselected afternoon always gets nomal_list in orange. Example: morning on
        // and evening off gives left_list.
        if (bol2) {
            if (bol1 && bol3) {
                view2.setBackgroundResource(R.drawable.tv_rt_afternoon_all_list);
                view2.setTextColor(getResources().getColor(R.color.white));
            } else if (bol1 && !bol3) {
                view2.setBackgroundResource(R.drawable.tv_rt_afternoon_left_list);
                view2.setTextColor(getResources().getColor(R.color.white));
            } else if (!bol1 && bol3) {
                view2.setBackgroundResource(R.drawable.tv_rt_afternoon_right_list);
                view2.setTextColor(getResources().getColor(R.color.white));
            } else if (!bol1 && !bol3) {
                view2.setBackgroundResource(R.drawable.tv_rt_af_pressed);
                view2.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
            view2.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * 第三个点的背景
     */
    void setThirdBackground(boolean bol1, boolean bol2, boolean bol3, TextView view3, TextView view2) {
        // Redraws after an evening click: view3 is the evening cell and view2 the afternoon cell.
        // It mirrors setFirstBackground with evening in place of morning. The afternoon choice
        // matches setSecondBackground for the same three flags, so the afternoon cell ends in the
        // same state whichever cell in the row was clicked.
        if (bol3) {
            if (bol1) {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_all_list);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            } else {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_right_list);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            }
            view3.setBackgroundResource(R.drawable.tv_rt_night_pressed);
            view3.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (bol1) {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_left_list);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            } else {
                if (bol2) {
                    view2.setBackgroundResource(R.drawable.tv_rt_af_pressed);
                    view2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    view2.setBackgroundResource(R.drawable.tv_rt_afternoon_nomal_list);
                    view2.setTextColor(getResources().getColor(R.color.orange));
                }
            }

            view3.setBackgroundResource(R.drawable.tv_resevertime_night_nomal);
            view3.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * 设置可预约时间网络请求
     */
    private void doSetBespeakTimeReq() {
        // Builds selectTime from listSelect, shows the progress dialog and posts the selection. It
        // returns at once, and the outcome comes through the request callbacks, keyed by
        // getBespeakTimeTaskid. The buffer is emptied first because sb is a field reused on every
        // submit.
        sb.setLength(0);
        for (int i = 0; i < listSelect.size(); i++) {
            sb.append(listSelect.get(i) + ",");
        }
        // Drops the trailing comma: ["a1","d2"] builds "a1,d2," and becomes "a1,d2". This needs at
        // least one code, which onClick ensures before calling here.
        selectTime = sb.toString().substring(0, sb.toString().length() - 1);
        // Any exception while creating or showing the dialog is caught here, so the request below
        // is still sent.
        try {
            dialog = CustomProgressDialog.createDialog(this);
            dialog.setMessage("请稍等," + diaMsg);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
        }
        RequestParams params = new RequestParams();
        // Parameters of the set_bespeak_time call: the stored user id and the comma-joined
        // selection.
        params.put("action", "set_bespeak_time");
        params.put("user_id", DBUtil.getUserId(this));
        params.put("selected_time", selectTime);
        params.setUrlType(CommonUrl.INTERFACE_COACH);
        // The reply is parsed as a UserBean. The returned task id is what the callbacks below
        // compare against.
        getBespeakTimeTaskid = requestDate(params, UserBean.class);
    }

    @Override
    public void requestSuccese(String taskid, BaseResponse response) {
        // Closes the progress dialog for any finished task, then acts only on this screen's own
        // request.
        super.requestSuccese(taskid, response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (taskid.equals(getBespeakTimeTaskid)) {
            // The cast relies on UserBean being the response class passed to requestDate.
            mUserBean = (UserBean) response;
            // Logs the status that picks the branch below; String.valueOf prints "null" when no
            // status was stored.
            Log.i("----------------------", String.valueOf(daumStatus));
            // With status "10", the returned user data is saved unchanged as login info and the
            // screen closes with a toast. Otherwise the sent selection is first written into the
            // returned data, so a later getBespeak_time read sees it. Then
            // ReceiveAccountSetActivity opens and this screen closes.
            if ("10".equals(daumStatus)) {
                DBUtil.saveLoginInfo(mUserBean, ReserveTimeActivity.this);
                Func.toast(ReserveTimeActivity.this, "设置成功");
                finish();
            } else {
                mUserBean.getData().setBespeak_time(selectTime);
                DBUtil.saveLoginInfo(mUserBean, ReserveTimeActivity.this);
                Intent intent = new Intent(ReserveTimeActivity.this, ReceiveAccountSetActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void requestError(String taskid, String status, BaseResponse response) {
        // On error the dialog closes but the activity stays open with its selection intact, so the
        // user can tap the right button again.
        super.requestError(taskid, status, response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (taskid.equals(getBespeakTimeTaskid)) {

        }
    }

    @Override
    public void requestException(String taskid, String status, BaseResponse response) {
        // Handled like requestError: the dialog closes and the current selection stays in place
        // for another try.
        super.requestException(taskid, status, response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (taskid.equals(getBespeakTimeTaskid)) {

        }
    }

}

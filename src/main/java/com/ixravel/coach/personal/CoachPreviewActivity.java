/*
 * Shows the logged-in coach a preview of their own public profile, built from the login data
 * stored on the device rather than fetched anew. initData reads that data, squares the three photo
 * views and hands the data to setCoachInfo, which fills every text and image view and then
 * requests the coach's bookable times from the server. The matching response, recognised by the
 * task id kept from that request, rebuilds the weekday header and the time grid from the same day
 * list. A failed request turns the grid into an error view whose refresh button sends the request
 * again. Photo taps pass the URLs gathered in imgList to the album screen.
 */
package com.ixravel.coach.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CoachDetailTimeAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.CategoryData;
import com.ixravel.coach.pub.data.GalleryData;
import com.ixravel.coach.pub.data.GetBespeakTimeResponse;
import com.ixravel.coach.pub.data.GetCoachData;
import com.ixravel.coach.pub.data.RegionsBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.QYDUtil;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.util.DateUtil;
import com.welsanor.util.DisplayUtil;
import com.welsanor.util.StringUtil;
import com.welsanor.util.UilUtil;
import com.welsanor.widget.EmptyLayout;
import com.welsanor.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoachPreviewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llWeek;
    private GridView gvTime;
    private TextView tvArea;
    private TextView tvBaseInfo;
    private TextView tvCategoryName;
    private ImageView ivCoachGender;
    private RoundedImageView ivCoachHeadImg;
    private TextView tvCoachName;
    private TextView tvIntroduce;
    private TextView tvPrice;
    private TextView tvServiceArea;
    private RoundedImageView ivCoachImg2;
    private RoundedImageView ivCoachImg3;
    private TextView tvWantDate;
    private TextView tvHaveDtae;
    private ImageView ivAuth;
    private ScrollView slContent;
    private RelativeLayout rlReview;
    private RelativeLayout rlContent;
    private EmptyLayout coachTimeEmptyLayout;
    /**
     * Profile of the logged-in coach, read from the stored login info in initData.
     */
    private GetCoachData data;
    /**
     * Task id of the latest bookable-times request; the success, error and exception callbacks act
     * only on results carrying this id and leave every other task to the base class.
     */
    private String getTimesTaskid;
    private String headImgUrl;
    /**
     * Photo URLs for the album screen: index 0 is the original-size avatar, then the gallery
     * images in server order, so the three tappable views map to indexes 0, 1 and 2.
     */
    private ArrayList<String> imgList;
    private int mItemDistance;
    private CoachDetailTimeAdapter timeAdapter;
    private boolean isCollectCoach;
    private String coachId;
    private int wid;
    private String coachName = "";
    private String C_u_id = "";
    private int code = 0;
    private TextView tvCommentCount;
    private TextView tvImgNum;
    /**
     * Collect count as received, the same value shown in the want-date label.
     */
    private String wantDateNum;

    @Override
    protected int setLayout() {
        return R.layout.activity_caoch_preview;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void findView() {
        llWeek = (LinearLayout) getViewById(R.id.ll_coach_detail_week);
        gvTime = (GridView) getViewById(R.id.gv_coach_detail_time);
        tvArea = (TextView) getViewById(R.id.tv_coach_detail_area);
        tvBaseInfo = (TextView) getViewById(R.id.tv_coach_detail_baseinfo);
        tvCategoryName = (TextView) getViewById(R.id.tv_coach_detail_category_name);
        ivCoachGender = (ImageView) getViewById(R.id.iv_coach_detail_gender);
        ivCoachHeadImg = (RoundedImageView) getViewById(R.id.iv_coach_detail_head);
        tvCoachName = (TextView) getViewById(R.id.tv_coach_detail_name);
        tvIntroduce = (TextView) getViewById(R.id.tv_coach_detail_intro);
        tvPrice = (TextView) getViewById(R.id.tv_coach_detail_price);
        tvServiceArea = (TextView) getViewById(R.id.tv_coach_detail_service_area);
        ivCoachImg2 = (RoundedImageView) getViewById(R.id.iv_coach_detail_two);
        ivCoachImg3 = (RoundedImageView) getViewById(R.id.iv_coach_detail_three);
        tvWantDate = (TextView) getViewById(R.id.tv_coach_detail_want_date);
        tvHaveDtae = (TextView) getViewById(R.id.tv_coach_detail_have_date);
        ivAuth = (ImageView) getViewById(R.id.iv_coach_detail_authentication);
        slContent = (ScrollView) getViewById(R.id.sl_coach_detail_content);
        rlReview = (RelativeLayout) getViewById(R.id.rl_coach_detail_review);
        rlContent = (RelativeLayout) getViewById(R.id.rl_coach_detail_content);
        // Wraps the time grid so a loading error can be shown and retried in place of the grid
        // without touching the rest of the page.
        coachTimeEmptyLayout = new EmptyLayout(this, gvTime, false);
        tvCommentCount = (TextView) getViewById(R.id.tv_coach_detail_comment);
        tvImgNum = (TextView) getViewById(R.id.tv_coach_detail_num);
        // setCoachInfo and setCoachImages append to this list and nothing clears it, so it has to
        // exist before the profile is filled.
        imgList = new ArrayList<>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setListener();
        data = DBUtil.getLoginInfo(this).getData();
        // getImageParams changes the view's own LayoutParams object in place, so the returned
        // value is not needed; each photo becomes a square sized to a third of the usable width.
        getImageParams(ivCoachHeadImg);
        getImageParams(ivCoachImg2);
        getImageParams(ivCoachImg3);

        setCoachInfo(data);
    }

    private void setListener() {
        ivCoachHeadImg.setOnClickListener(this);
        ivCoachImg2.setOnClickListener(this);
        ivCoachImg3.setOnClickListener(this);
        rlReview.setOnClickListener(this);
        coachTimeEmptyLayout.setRefreshButtonListener(new EmptyLayout.OnRefreshButtonListener() {
            @Override
            public void onRefreshButton() {
                doGetTimesReq();
            }
        });
    }

    /**
     * Asks for the bookable times of the logged-in user; the new task id replaces the previous
     * one, so only the newest request's outcome reaches the grid.
     */
    private void doGetTimesReq() {
        RequestParams params = new RequestParams();
        params.put("action", "get_coach_bespeak_time");
        params.put("coach_id", DBUtil.getUserId(this));
        params.setUrlType(CommonUrl.INTERFACE_COACH);
        getTimesTaskid = requestDate(params, GetBespeakTimeResponse.class);
    }

    @Override
    public void requestSuccese(String taskid, BaseResponse response) {
        super.requestSuccese(taskid, response);
        if (taskid.equals(getTimesTaskid)) {
            GetBespeakTimeResponse resp = (GetBespeakTimeResponse) response;
            refeshTimeView(resp);
        }
    }

    /**
     * 设置数据到页面
     *
     * @param resp
     */
    private void setCoachInfo(GetCoachData resp) {
        headImgUrl = resp.getAvatar();
        ImageLoader.getInstance().displayImage(resp.getAvatar(), ivCoachHeadImg, UilUtil.getDefaultBusinessOption());

        // Any gender value other than "f" shows the male icon.
        if (resp.getGender().equals("f")) {
            ivCoachGender.setImageResource(R.drawable.icon_preview_lady);
        } else {
            ivCoachGender.setImageResource(R.drawable.icon_preview_man);
        }

        // 常教区域
        if (StringUtil.isEmpty(resp.getOften_area())) {
            // With no area, both the lint_hor4 view and the area row are hidden instead of showing
            // an empty label.
            getViewById(R.id.lint_hor4).setVisibility(View.GONE);
            getViewById(R.id.ll_coach_detail_ofen_area).setVisibility(View.GONE);
        } else {
            String oftenArea = StringUtil.replaceBlankToSpace(resp.getOften_area());
            StringBuilder areaBuilder = new StringBuilder();
            // Comma-separated areas are shown one per line: "A,B" becomes "A\nB" once the newline
            // added after the last item is deleted; a value without commas is shown as it is.
            if (oftenArea.contains(",")) {
                String[] areas = oftenArea.split(",");
                for (String area : areas) {
                    areaBuilder.append(area).append("\n");
                }
                areaBuilder = areaBuilder.deleteCharAt(areaBuilder.length() - 1);
            } else {
                areaBuilder.append(oftenArea);
            }
            tvArea.setText(areaBuilder.toString());
        }
        // Added before the gallery URLs so the avatar takes index 0 in the album.
        imgList.add(resp.getAvatar_original());
        // 想约
        wantDateNum = resp.getCollect_number();
        tvWantDate.setText(resp.getCollect_number() + "人想约");
        // 约过
        tvHaveDtae.setText(resp.getStudent_count() + "人约过");
        coachName = resp.getName();
        getTitleBar().setTitle(coachName);
        tvCoachName.setText(coachName);
        tvIntroduce.setText(resp.getIntroduce());

        // A missing or unparsable price leaves f at 0, so the page still shows a price rather than
        // failing.
        float f = 0;
        try {
            f = Float.parseFloat(resp.getCategory_price());
        } catch (Exception e) {
        }
        tvPrice.setText("¥" + QYDUtil.toValidPriceString(f) + "元/小时");

        // Joins age, height and weight with units, e.g. 25, 170 and 60 give "25岁/170cm/60kg".
        String baseInfo = resp.getAge() + "岁";
        baseInfo += "/" + resp.getHeight() + "cm";
        baseInfo += "/" + resp.getWeight() + "kg";
        tvBaseInfo.setText(baseInfo);

        setCoachImages(resp.getGallery_list());

        // Each name is put in front of the ones before it, so [A, B] is shown as "B A ", in
        // reverse order with a trailing space; a null list leaves the label as inflated.
        if (resp.getCategory_list() != null) {
            List<CategoryData> cates = resp.getCategory_list();
            String catesStr = "";
            for (CategoryData category : cates) {
                catesStr = category.getCat_name() + " " + catesStr;
            }
            tvCategoryName.setText(catesStr);
        }

        // A null or empty list hides the whole service-area row; otherwise each name passes
        // through replaceBlank and is followed by two spaces.
        if (resp.getService_area_list() == null || resp.getService_area_list().size() == 0) {
            getViewById(R.id.ll_coach_detail_service_area).setVisibility(View.GONE);
        } else {
            List<RegionsBean> areas = resp.getService_area_list();
            String areasStr = "";
            for (RegionsBean region : areas) {
                areasStr = areasStr + StringUtil.replaceBlank(region.getRegion_name()) + "  ";
            }
            tvServiceArea.setText(areasStr);
        }
        // The count arrives as a string; the review row is made visible only for a positive count,
        // otherwise its visibility stays as inflated.
        if (Integer.valueOf(resp.getComment_count()) > 0) {
            rlReview.setVisibility(View.VISIBLE);
            tvCommentCount.setText(resp.getComment_count() + "条");
        }
        // The times request goes out only after every profile view is filled.
        doGetTimesReq();
    }

    public void requestError(String taskid, String state, BaseResponse response) {
        super.requestError(taskid, state, response);
        if (taskid.equals(getTimesTaskid)) {
            // A server error on the times request shows the retry view over the grid instead of
            // failing the whole page.
            coachTimeEmptyLayout.showError();
        }
    }

    public void requestException(String taskid, String state, BaseResponse response) {
        super.requestException(taskid, state, response);
        if (taskid.equals(getTimesTaskid)) {
            // Exceptions are handled the same way as server errors.
            coachTimeEmptyLayout.showError();
        }
    }

    /**
     * Shows the first two gallery images in the second and third photo slots and appends every
     * gallery URL after the avatar; with a null or empty gallery only the avatar is counted,
     * giving "共1张".
     */
    private void setCoachImages(List<GalleryData> gallerys) {
        if (gallerys != null && gallerys.size() > 0) {
            ImageLoader.getInstance().displayImage(gallerys.get(0).getImage_url(), ivCoachImg2,
                    UilUtil.getDefaultBusinessOption());
            if (gallerys.size() > 1) {
                ImageLoader.getInstance().displayImage(gallerys.get(1).getImage_url(), ivCoachImg3,
                        UilUtil.getDefaultBusinessOption());
            }
            for (GalleryData g : gallerys) {
                imgList.add(g.getImage_url());
            }
        }
        tvImgNum.setText("共" + imgList.size() + "张");
    }

    /**
     * 取得图片的布局属性
     */
    private ViewGroup.LayoutParams getImageParams(View iv) {
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Three squares across the screen less 20dp: on a 1080px-wide screen where dip2px(20)
        // gives 60, each side is (1080 - 60) / 3 = 340px.
        params.width = (DisplayUtil.getDisplayWidth() - DisplayUtil.dip2px(20)) / 3;
        params.height = params.width;
        return params;
    }

    /**
     * 刷新空闲时间显示
     */
    private void refeshTimeView(GetBespeakTimeResponse resp) {
        // Both views are built from resp.getData(), so the week labels and the grid describe the
        // same days.
        addWeekView(resp);
        addTimeView(resp);
    }

    /**
     * 添加空闲时间视图
     */
    private void addTimeView(GetBespeakTimeResponse resp) {
        // A new adapter is created on every refresh, replacing the grid contents with the latest
        // days.
        timeAdapter = new CoachDetailTimeAdapter(this, resp.getData());
        gvTime.setAdapter(timeAdapter);
    }

    /**
     * 添加星期视图
     */
    private void addWeekView(GetBespeakTimeResponse resp) {
        llWeek.removeAllViews();// 避免重复添加

        // One label per day, each an equal share of the display width: seven days on a 1080px
        // screen give 1080 / 7 = 154px each; an empty list adds nothing and never divides.
        for (int i = 0; i < resp.getData().size(); i++) {
            TextView tvWeek = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayUtil.getDisplayWidth(this) / resp.getData().size(), LinearLayout.LayoutParams.WRAP_CONTENT);
            tvWeek.setLayoutParams(layoutParams);
            tvWeek.setGravity(Gravity.CENTER);
            tvWeek.setTextColor(this.getResources().getColor(R.color.color_93));
            tvWeek.setTextSize(15);
            // The first day is labelled today whatever its date; later days get a label computed
            // from their own date by DateUtil.
            if (i == 0) {
                tvWeek.setText("今天");
            } else {
                tvWeek.setText(
                        DateUtil.getCurrentWeekOfMonth(resp.getData().get(i).getDate()));
            }
            llWeek.addView(tvWeek);
        }
    }

    @Override
    public void onClick(View v) {
        // Photo taps open the album at the matching imgList index: 0 for the avatar, 1 and 2 for
        // the two gallery slots.
        int id = v.getId();
        switch (id) {
            case R.id.iv_coach_detail_head:
                toAlbumView(0);
                break;
            case R.id.iv_coach_detail_two:
                toAlbumView(1);
                break;
            case R.id.iv_coach_detail_three:
                toAlbumView(2);
                break;
            case R.id.rl_coach_detail_review:
                // Opens this coach's comment list; "user_id" and "type" are the keys
                // CommentListActivity reads in initData and sends with its request.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", DBUtil.getUserId(this));
                bundle.putString("type", "2");
                startActivity(this, CommentListActivity.class, bundle, 0);
                break;
            case R.id.tv_main_title_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * The full URL list travels with the start index, so the album can page through every photo
     * from the tapped one.
     */
    private void toAlbumView(int index) {
        Intent intent = new Intent(this, AlbumViewActivity.class);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("photo_list", imgList);
        startActivity(intent);
    }

}

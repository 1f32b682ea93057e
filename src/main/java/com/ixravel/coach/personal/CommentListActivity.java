/*
 * Shows a paged list of comments for the user id and type passed in the intent, with
 * pull-to-refresh and load-more. Refresh sets page to 1 and load-more increments it before
 * doGetCommentInfoReq sends the same request with count 20. The success callback clears the list
 * only for page 1, appends the returned items and tells the refresh layout whether another page
 * may exist. On error the page number is stepped back so a retry asks for the same page, and the
 * full error view appears only when nothing has been loaded. Each row shows tappable thumbnails
 * that open the album at that photo.
 */
package com.ixravel.coach.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixravel.coach.R;
import com.ixravel.coach.adapter.CommonAdapter;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetCommentBean;
import com.ixravel.coach.pub.data.GetCommentInfo;
import com.ixravel.coach.pub.data.GetImageListData;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.UILUtil;
import com.ixravel.coach.pub.util.ViewHolder;
import com.ixravel.coach.pub.widget.RoundedImageView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.util.Func;
import com.welsanor.widget.BaseEmptyLayout;
import com.welsanor.widget.pullrefresh.LvRefreshLayout;
import com.welsanor.widget.pullrefresh.RefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvComment;
    private LvRefreshLayout rfComment;
    private String user_id;
    private String type;
    private CommonAdapter<GetCommentBean> adapter;
    /**
     * Backing list shared with the adapter; the success callback changes it in place and then
     * notifies the adapter.
     */
    private List<GetCommentBean> list = new ArrayList<GetCommentBean>();
    /**
     * Page size sent to the server; a page returning at least this many items is taken to mean
     * more may follow.
     */
    private int count = 20;
    /**
     * 1-based page of the request in flight or last loaded; the refresh, load and error paths keep
     * it in step with list.
     */
    private int page = 1;
    private String GetCommentInfoTaskid;
    private GetCommentInfo getCommentInfo;
    /**
     * Side length in pixels of each comment thumbnail.
     */
    private int width;

    @Override
    protected int setLayout() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected boolean useDynamicTitleBar() {
        return true;
    }

    @Override
    protected void findView() {
        lvComment = (ListView) getViewById(R.id.lv_comment);
        rfComment = (LvRefreshLayout) getViewById(R.id.rf_comment);
        getTitleBar().setTitle("更多评价");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        user_id = getIntent().getStringExtra("user_id");
        type = getIntent().getStringExtra("type");
        // Multiplying before dividing keeps the fraction: on a 1080px screen 1080 * 138 / 640
        // gives 232, whereas 138 / 640 alone would be 0 in integer arithmetic.
        width = DBUtil.getDisplayWidth(this) * 138 / 640;
        setAdaper();

        rfComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                doGetCommentInfoReq();
            }
        });

        rfComment.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                page++;
                doGetCommentInfoReq();
            }
        });
        setEmptyRefreshListener(new BaseEmptyLayout.OnRefreshButtonListener() {

            @Override
            public void onRefreshButton() {
                // The retry reuses the current page, which the error handlers have already stepped
                // back to the page that failed.
                doGetCommentInfoReq();
            }
        });
        doGetCommentInfoReq();
    }

    private void doGetCommentInfoReq() {
        // Only a first-page request shows the pull-down spinner; later pages rely on the load-more
        // indicator.
        if (page == 1) {
            rfComment.setRefreshing(true);
        }
        RequestParams params = new RequestParams();
        params.put("action", "get_comment_info");
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("count", count + "");
        params.put("page", page + "");
        params.setUrlType(CommonUrl.INTERFACE_COMMENT);
        // The request's own error toast is turned off; requestError and requestException choose
        // between the error view and a toast themselves.
        params.setToastErrorMsg(false);
        GetCommentInfoTaskid = requestDate(params, GetCommentInfo.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_title_left:
                finish();
                break;

            default:
                break;
        }

    }

    private void setAdaper() {
        adapter = new CommonAdapter<GetCommentBean>(this, list, R.layout.adapter_comment_item) {
            @Override
            protected void convert(ViewHolder holder, GetCommentBean item) {
                final LinearLayout layout = (LinearLayout) holder.getView(R.id.llt_photo);
                // ListView recycles rows, so thumbnails left from the previously bound comment are
                // removed before this comment's images are added.
                layout.removeAllViews();
                holder.setText(R.id.iv_title, item.getCoach_name());
                holder.setText(R.id.tv_content, ToDBC(item.getContent()));
                holder.setText(R.id.tv_date, DateUtil.getMD(item.getAdd_time(), "yyyy-MM-dd HH:mm"));
                holder.setRating(R.id.app_ratingbar, item.getComment_rank());
                if (item.getCom_img().size() > 0) {
                    layout.setVisibility(View.VISIBLE);
                    // The album gets the full image URLs while the row shows thumb URLs; both
                    // lists share indexes, so tapping thumbnail i opens photo i.
                    final ArrayList<String> photo_list = new ArrayList<String>();
                    for (int i = 0; i < item.getCom_img().size(); i++) {
                        photo_list.add(item.getCom_img().get(i).getUrl());
                    }
                    for (int i = 0; i < item.getCom_img().size(); i++) {
                        RelativeLayout view = (RelativeLayout) LayoutInflater.from(CommentListActivity.this)
                                .inflate(R.layout.image_item, null);
                        RoundedImageView iv_image = (RoundedImageView) view.findViewById(R.id.iv_image);
                        ImageLoader.getInstance().displayImage(item.getCom_img().get(i).getThumb_url(), iv_image,
                                UILUtil.getMaleAvatarOption2());
                        // Each thumbnail is a width-by-width square with an 8px right margin.
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, width);
                        lp1.setMargins(0, 0, 8, 0);
                        view.setLayoutParams(lp1);
                        // Copied into a final local so each click listener keeps its own position
                        // rather than the loop variable.
                        final int index = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CommentListActivity.this, AlbumViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", index);
                                bundle.putStringArrayList("photo_list", photo_list);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        layout.addView(view);
                    }
                }
            }
        };
        lvComment.setAdapter(adapter);
    }

    /**
     * Converts full-width characters to their ASCII forms: the ideographic space 12288 becomes a
     * plain space, and 65281 to 65374 move down by 65248, so full-width '！' (65281) becomes '!'
     * (33); every other character is kept.
     */
    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    @Override
    protected void dismissLoadingView(String taskid) {
        super.dismissLoadingView(taskid);
        // Both the load-more and the refresh indicators are cleared, since either one may have
        // started this request.
        if (taskid.equals(GetCommentInfoTaskid)) {
            rfComment.setLoading(false);
            rfComment.setRefreshing(false);
        }
    }

    @Override
    public void requestSuccese(String taskid, BaseResponse response) {
        super.requestSuccese(taskid, response);
        if (taskid.equals(GetCommentInfoTaskid)) {
            getCommentInfo = (GetCommentInfo) response;
            showContentView();
            // A first-page result replaces the list; later pages append to it.
            if (page == 1) {
                list.clear();
            }
            if (getCommentInfo.getData() != null && getCommentInfo.getData().size() > 0) {
                list.addAll(getCommentInfo.getData());
                adapter.notifyDataSetChanged();
                // With count 20, a page of 20 items allows another load, while a page of 12 ends
                // paging.
                if (getCommentInfo.getData().size() >= count) {
                    rfComment.haveMoreData(true);
                } else {
                    rfComment.haveMoreData(false);
                }
            } else {
                // An empty later page leaves the loaded items and paging state as they were; only
                // an empty first page shows the empty view.
                if (page == 1) {
                    showEmptyLayout();
                }
            }
        }
    }

    @Override
    public void requestError(String taskid, String status, BaseResponse response) {
        super.requestError(taskid, status, response);
        if (taskid.equals(GetCommentInfoTaskid)) {
            // Undoes the increment made by onLoad so the failed page is requested again on the
            // next load or retry.
            if (page > 1) {
                page--;
            }
            // The full error view appears only when there is nothing to show; otherwise the loaded
            // comments stay and the server message is toasted.
            if (page == 1 && list.size() == 0) {
                showErrorLayout();
            } else {
                Func.toast(this, response.getMsg());
            }
        }
    }

    @Override
    public void requestException(String taskid, String status, BaseResponse response) {
        super.requestException(taskid, status, response);
        if (taskid.equals(GetCommentInfoTaskid)) {
            // Same rollback and choice of error display as in requestError.
            if (page > 1) {
                page--;
            }
            if (page == 1 && list.size() == 0) {
                showErrorLayout();
            } else {
                Func.toast(this, response.getMsg());
            }
        }
    }

}

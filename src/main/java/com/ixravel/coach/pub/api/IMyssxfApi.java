package com.ixravel.coach.pub.api;

import com.ixravel.coach.pub.data.CashRecordList;
import com.ixravel.coach.pub.data.CityListResultBean;
import com.ixravel.coach.pub.data.CoachWithDrawData;
import com.ixravel.coach.pub.data.GetAvatarInfoResponse;
import com.ixravel.coach.pub.data.GetCategoryListData;
import com.ixravel.coach.pub.data.GetCoachOrderInfo;
import com.ixravel.coach.pub.data.GetCoachOrderList;
import com.ixravel.coach.pub.data.GetCoachPhotoData;
import com.ixravel.coach.pub.data.GetCommentInfo;
import com.ixravel.coach.pub.data.GetImTokenResponse;
import com.ixravel.coach.pub.data.GetOrderRewardInfo;
import com.ixravel.coach.pub.data.GetRegionsListData;
import com.ixravel.coach.pub.data.GetSmsCodeResponse;
import com.ixravel.coach.pub.data.GetStaticDataResponse;
import com.ixravel.coach.pub.data.GetUserIntroduceInfo;
import com.ixravel.coach.pub.data.IncomeRecordList;
import com.ixravel.coach.pub.data.UserBean;
import com.welsanor.net.BaseResponse;

/**
 * Api 接口
 */
public interface IMyssxfApi {

    /**
     * 教练功能
     */

    // *************************** 账户管理 *************************\
    // 获取服务器当前时间
    public long getNowTime();

    // 用户登陆
    public UserBean login(String mobile, String password);

    // 快速登陆
    public UserBean quickLogin(String mobile, String sms_code);

    // 注册用户
    public BaseResponse register(String mobile, String password,
                                 String sms_code, String invite_code);

    // 获取短信验证码
    public GetSmsCodeResponse getSmsCode(String mobile, String shortMessagesType);

    // 绑定用户
    public BaseResponse bind(String uid, String mobile, String password,
                             String sms_code);


    // 获取静态数据 （行业列表）
    public GetStaticDataResponse getStaticData();

    /**
     * The only argument is the city_id string. reportPosition, by contrast, sends both lon and
     * lat.
     */
    public GetRegionsListData getRegionList(String city_id);
    // 获取城市列表
    public CityListResultBean getCities();

    // 重置密码
    public BaseResponse resetPassword(String mobile, String password, String sms_code);

    // 修改密码
    public BaseResponse updatePassword(String uid, String old_password, String new_password);

    // 获取订单详情
    public GetCoachOrderInfo getCoachOrderInfo(String order_id);

    // 上报地理位置
    public UserBean reportPosition(String uid, String lon, String lat);

    // 设置推送token
    public BaseResponse updatePushToken(String uid, String push_token, String device_token);

    // 图片上传
    public GetCoachPhotoData uploadCoachPhoto(String uid, String photo);

    // 头像上传
    public GetCoachPhotoData uploadCoachAvatar(String uid, String photo);

    // 获取头像信息
    public GetAvatarInfoResponse getAvatarInfo(String uid);

    // 删除相册
    public BaseResponse delPhoto(String uid, String attach_id);

    // 删除评论照片
    public BaseResponse delCommentPhoto(String attach_id);

    // 证件照上传
    public GetCoachPhotoData uploadCoachCard(String uid, String photo);

    // *************************** 账户管理 *************************/

    // *************************** 订单管理 *************************\
    //提交订单建议和投诉
    public BaseResponse complain(String uid, String coach_id, String order_id, String content);

    //提交反馈
    public BaseResponse insertFeedback(String mobile, String uid, String content);

    // *************************** 订单管理 *************************/


    // *************************** 个人中心 *************************\
    public GetUserIntroduceInfo getUserIntroduceInfo(String uid);


    // *************************** 个人中心 *************************/

    // *************************** 更新教练信息 *************************\
    // 设置银行账户
    public UserBean setBankAccount(String uid, String card_no, String payee, String bank_name,
                                   String bank_city, String type);

    // 更新教练/个人基本资料信息
    public UserBean setCoachBaseInfo(String uid, String name, String card_no,
                                     String height, String weight, String profession, String city_id,
                                     String introduce, String categories);

    // 更新我的服务（服务区域、服务时间）
    public UserBean setServiceArea(String uid, String often_area,
                                   String service_area);

    // 设置时间段
    public UserBean setBespeakTime(String uid, String user_time);

    // 更新锻炼目标（类别价格、服务区域）
    public UserBean setExerciseCategory(String uid, String categories,
                                        String price);

    // 更新教练简介
    public UserBean setCoachInfo(String uid, String height, String weight,
                                 String profession, String city_id, String introduce, String categories);

    // 获得钱包信息接口
    public CoachWithDrawData getWithdraw(String uid);

    /**
     * Paged withdrawal records. Needs type as well as uid, and takes count and page as ints, while
     * GetCoachOrderList takes them as strings. The result also carries cashMoney as a string.
     */
    public CashRecordList cashRecord(String uid, String type, int count, int page);

    /**
     * Paged income records, with the same uid, type, count and page shape as cashRecord.
     */
    public IncomeRecordList incomeRecord(String uid, String type, int count, int page);

    /**
     * bank_id is the id of an account that setBankAccount added. Removing it does not refresh the
     * bank_account list already held in GetCoachData.
     */
    public BaseResponse delBankAccount(String uid, String bank_id);

    // *************************** 更新教练信息 *************************/

    // *************************** 教练审核信息 *************************\
    // 获取教练审核信息（教练审核状态、位置）
    public UserBean getCoachInfo(String uid);

    // 获取订单列表
    public GetCoachOrderList GetCoachOrderList(String uid, String count, String page);

    // *************************** 用户信息审核信息 *************************/

    // *************************** 服务分类 *************************\
    public GetCategoryListData getCategory(String uid);

    // *************************** 服务分类 *************************/

    // *************************** 评论管理 *************************\
    public BaseResponse comment(String uid, String coach_id, String order_id, String content, String rank, String attach_id);

    // 获取教练个人评论
    public GetCommentInfo getCommentInfo(String uid, String count, String page);

    // *************************** 评论管理 *************************/

    // *************************** 系统推送消息 *************************\
    // 教练提现
    public BaseResponse coachWithdraw(String uid, String account_id, String money);
    // *************************** 系统推送消息 *************************/

    // *************************** 分享返现 *************************\
    //提交邀请码
    public BaseResponse submitInviteCode(String uid, String invite_code);

    /**
     * Adds one category, by cat_name, to the coach. delCategory reverses it by category_id.
     */
    public BaseResponse addCategory(String uid, String cat_name);

    /**
     * Counterpart of addCategory, with uid and category_id arguments.
     */
    public BaseResponse delCategory(String uid, String category_id);

    /**
     * Fetches a messaging token for uid. GetCoachData also has an im_token field, which this call
     * does not update.
     */
    public GetImTokenResponse getImToken(String uid);


    // 获取我的抢单信息
    public GetOrderRewardInfo getOrderReward(String uid);

    /**
     * Counterpart of getOrderReward. It takes only reward_id and returns a plain BaseResponse, with no
     * reward payload.
     */
    public BaseResponse readOrderReward(String reward_id);


}

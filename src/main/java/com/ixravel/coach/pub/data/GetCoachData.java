/*
 * Carries one coach's full profile as a Serializable bean: identity, money, audit state,
 * categories, gallery, comments, service area, bank accounts and sharing links. Most values, even
 * numbers and codes, are kept as Strings, so callers must parse them. The only numeric fields are
 * comment_avg, income_money and banned_time, which default to zero when unset. Accessors just read
 * or replace fields, and the list getters hand back the stored list itself. Some facts are held
 * twice with nothing keeping the copies in step, such as often_area beside often_area_list and
 * service_area beside service_area_list.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;
import java.util.List;

public class GetCoachData implements Serializable {

    /**
     * Fixed at 1L so Java serialization can still read stored instances after fields are added or
     * removed. Changing a field's type would still break reading them.
     */
    private static final long serialVersionUID = 1L;

    //用户id
    private String user_id;

    //姓名
    private String name;

    /**
     * Age is a String like the other personal details, and nothing in this class checks its format
     * or range.
     */
    private String age;

    //账户余额
    private String money;

    //冻结金额
    private String frozen_money;

    //头像
    private String avatar;

    //身份证号码
    private String card_no;

    //身份证照片
    private String card_img;

    //1男，2女
    private String gender;

    //身高
    private String height;

    //体重
    private String weight;

    //职业
    private String profession;

    //介绍
    private String introduce;

    //城市
    private String city_id;

    //个人邀请码
    private String my_invite_code;

    //0未完成，1.已完善，2.审核中，3.审核不通过，4.审核通过
    private String status;

    //apply_accept接口的状态，0是未接单，1是无约单，2是已接单
    private String datum_status;

    //提交审核时间
    private String submit_audit_time;

    //审核通过时间
    private String pass_audit_time;

    //审核失败,不通过理由
    private String audit_failed_msg;

    //总价预览
    private String category_price;

    //教练类别：列表
    private List<CategoryData> category_list;

    // 教练相册
    private List<GalleryData> gallery_list;

    /**
     * A float average that defaults to 0.0 when unset, so a zero cannot be told apart from a
     * missing average.
     */
    private float comment_avg;

    /**
     * The same GetCommentBean type that GetCommentInfo pages through. Nothing in this class
     * reloads this list after later comment calls.
     */
    private List<GetCommentBean> comment_list;

    //销售总金额
    private long income_money;

    /**
     * Kept beside avatar, so a profile carries two avatar strings. Each setter changes only its
     * own field.
     */
    private String avatar_original;

    /**
     * The level is a String code, so compare it with "0", "1" or "2" as text, not as a number.
     */
    private String coach_level;// 0:普通教练 1:认证教练 2:明星教练

    //教练可接单类别
    private String categories_price;

    //教练经历
    private List<GetListExperience> coach_experience;

    //环信的用户名
    String c_uid;

    //环信token
    String im_token;

    //学员人数
    private String student_count;

    //总时长
    private String totoal_time;

    //封禁时间
    private long banned_time;

    /**
     * Structured counterpart of the often_area id string. The two are set separately and can
     * disagree.
     */
    private List<BusinessListData.BusinessData> often_area_list;

    /**
     * Returns the stored list reference, or null when none was set, so check before iterating.
     */
    public List<BusinessListData.BusinessData> getOften_area_list() {
        return often_area_list;
    }

    public void setOften_area_list(List<BusinessListData.BusinessData> often_area_list) {
        this.often_area_list = often_area_list;
    }

    /**
     * Returns 0 when never set, since the field is a primitive long.
     */
    public long getBanned_time() {
        return banned_time;
    }

    public void setBanned_time(long banned_time) {
        this.banned_time = banned_time;
    }

    /**
     * Reads coach_preview_url, which is declared further down the class. Java lets a method use a
     * field declared later.
     */
    public String getCoach_preview_url() {
        return coach_preview_url;
    }

    public void setCoach_preview_url(String coach_preview_url) {
        this.coach_preview_url = coach_preview_url;
    }

    /**
     * Returns the stored list of GetListExperience entries, the same element type that
     * GetListExperienceInfo delivers on its own.
     */
    public List<GetListExperience> getCoach_experience() {
        return coach_experience;
    }

    public void setCoach_experience(List<GetListExperience> coach_experience) {
        this.coach_experience = coach_experience;
    }

    /**
     * The comment count is a String, unlike the float comment_avg, so parse it before doing
     * arithmetic.
     */
    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    //教练预览地址
    private String coach_preview_url;

    //被收藏个数
    private String collect_number;

    //评论个数
    private String comment_count;

    //分享返现列表url
    private String reward_list_url;

    //分享返现说明url
    private String invite_explain;

    //分享返现活动url
    private String reward_active_url;

    //分享二维码
    private ShareCodeData share_code;

    // 奖励广告
    private GetRewardData reward;

    /**
     * is_new_coach is a String flag declared just below, and its values are not checked here.
     */
    public String getIs_new_coach() {
        return is_new_coach;
    }

    public void setIs_new_coach(String is_new_coach) {
        this.is_new_coach = is_new_coach;
    }

    private String is_new_coach;

    /**
     * cat_id_cache and cat_name_cache are stored independently. Setting one leaves the other
     * untouched, so callers must keep them paired.
     */
    public String getCat_id_cache() {
        return cat_id_cache;
    }

    public void setCat_id_cache(String cat_id_cache) {
        this.cat_id_cache = cat_id_cache;
    }

    public String getCat_name_cache() {
        return cat_name_cache;
    }

    public void setCat_name_cache(String cat_name_cache) {
        this.cat_name_cache = cat_name_cache;
    }

    private String cat_id_cache;

    private String cat_name_cache;


    /**
     * Kept apart from my_invite_code and has_invite_code, and each of the three is set on its own.
     */
    private String referee_invite_code;


    //邀请码是否填写
    private String has_invite_code;

    //银行卡数据
    private List<GetBankData> bank_account;


    //审核状态 1：审核中 2：审核失败 3：审核成功 4：未审核 5：未提交
    private String audit_status;

    //预约时间
    private String bespeak_time;

    //常住地区id
    private String often_area;

    //现在城市
    private String city_name;
    //服务范围
    private String service_area;

    //服务区域列表
    private List<RegionsBean> service_area_list;


    /**
     * Coordinates are Strings, matching the String lon and lat arguments that
     * IMyssxfApi.reportPosition takes.
     */
    private String longitude;
    private String latitude;

    /**
     * Stored as text, so leading zeros or a prefix survive unchanged.
     */
    private String mobile_phone;

    public String getCollect_number() {
        return collect_number;
    }

    public void setCollect_number(String collect_number) {
        this.collect_number = collect_number;
    }

    public String getReward_active_url() {
        return reward_active_url;
    }

    public void setReward_active_url(String reward_active_url) {
        this.reward_active_url = reward_active_url;
    }

    public String getInvite_explain() {
        return invite_explain;
    }

    public void setInvite_explain(String invite_explain) {
        this.invite_explain = invite_explain;
    }

    public String getReward_list_url() {
        return reward_list_url;
    }

    public void setReward_list_url(String reward_list_url) {
        this.reward_list_url = reward_list_url;
    }

    public GetRewardData getReward() {
        return reward;
    }

    public void setReward(GetRewardData reward) {
        this.reward = reward;
    }

    public ShareCodeData getShare_code() {
        return share_code;
    }

    public void setShare_code(ShareCodeData share_code) {
        this.share_code = share_code;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getC_uid() {
        return c_uid;
    }

    public void setC_uid(String c_uid) {
        this.c_uid = c_uid;
    }

    /**
     * Returns the float average exactly as stored, with no rounding.
     */
    public float getComment_avg() {
        return comment_avg;
    }

    public void setComment_avg(float comment_avg) {
        this.comment_avg = comment_avg;
    }

    /**
     * income_money is a long while money and frozen_money are Strings, so combining them needs a
     * parse step.
     */
    public long getIncome_money() {
        return income_money;
    }

    public void setIncome_money(long income_money) {
        this.income_money = income_money;
    }

    public List<GetCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<GetCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCategories_price() {
        return categories_price;
    }

    public void setCategories_price(String categories_price) {
        this.categories_price = categories_price;
    }

    public String getOften_area() {
        return often_area;
    }

    public void setOften_area(String often_area) {
        this.often_area = often_area;
    }

    public String getService_area() {
        return service_area;
    }

    public void setService_area(String service_area) {
        this.service_area = service_area;
    }

    public String getBespeak_time() {
        return bespeak_time;
    }

    public void setBespeak_time(String bespeak_time) {
        this.bespeak_time = bespeak_time;
    }

    /**
     * Returns the list held since the profile was loaded. Nothing in this class updates it after
     * delBankAccount, so reload the profile to see a removal.
     */
    public List<GetBankData> getBank_account() {
        return bank_account;
    }

    public void setBank_account(List<GetBankData> bank_account) {
        this.bank_account = bank_account;
    }

    public String getHas_invite_code() {
        return has_invite_code;
    }

    public void setHas_invite_code(String has_invite_code) {
        this.has_invite_code = has_invite_code;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getStudent_count() {
        return student_count;
    }

    public void setStudent_count(String student_count) {
        this.student_count = student_count;
    }

    public String getTotoal_time() {
        return totoal_time;
    }

    public void setTotoal_time(String totoal_time) {
        this.totoal_time = totoal_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFrozen_money() {
        return frozen_money;
    }

    public void setFrozen_money(String frozen_money) {
        this.frozen_money = frozen_money;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_img() {
        return card_img;
    }

    public void setCard_img(String card_img) {
        this.card_img = card_img;
    }

    /**
     * Gender is the text "1" or "2" per the field comment, so compare it as a String, not a
     * number.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getMy_invite_code() {
        return my_invite_code;
    }

    public void setMy_invite_code(String my_invite_code) {
        this.my_invite_code = my_invite_code;
    }

    /**
     * status uses the 0 to 4 scale in its field comment, while audit_status uses a different 1 to
     * 5 scale. For example, 4 means passed here but not audited there.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The datum_status codes 0, 1 and 2 are text, so compare them as Strings.
     */
    public String getDatum_status() {
        return datum_status;
    }

    public void setDatum_status(String datum_status) {
        this.datum_status = datum_status;
    }

    public String getSubmit_audit_time() {
        return submit_audit_time;
    }

    public void setSubmit_audit_time(String submit_audit_time) {
        this.submit_audit_time = submit_audit_time;
    }

    public String getPass_audit_time() {
        return pass_audit_time;
    }

    public void setPass_audit_time(String pass_audit_time) {
        this.pass_audit_time = pass_audit_time;
    }

    public String getAudit_failed_msg() {
        return audit_failed_msg;
    }

    public void setAudit_failed_msg(String audit_failed_msg) {
        this.audit_failed_msg = audit_failed_msg;
    }

    /**
     * category_price and categories_price are separate fields with near-identical names, so make
     * sure to read the intended one.
     */
    public String getCategory_price() {
        return category_price;
    }

    public void setCategory_price(String category_price) {
        this.category_price = category_price;
    }


    /**
     * Returns the stored CategoryData list. Nothing in this class updates it after addCategory or
     * delCategory, so it reflects the last loaded profile.
     */
    public List<CategoryData> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategoryData> category_list) {
        this.category_list = category_list;
    }

    /**
     * Returns the gallery entries as stored. This class does not mirror removals made through
     * delPhoto.
     */
    public List<GalleryData> getGallery_list() {
        return gallery_list;
    }

    public void setGallery_list(List<GalleryData> gallery_list) {
        this.gallery_list = gallery_list;
    }

    /**
     * Static helper that returns the fixed serialVersionUID of 1L and reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAvatar_original() {
        return avatar_original;
    }

    public void setAvatar_original(String avatar_original) {
        this.avatar_original = avatar_original;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * A structured RegionsBean list kept beside the service_area String and set separately from
     * it.
     */
    public List<RegionsBean> getService_area_list() {
        return service_area_list;
    }

    public void setService_area_list(List<RegionsBean> service_area_list) {
        this.service_area_list = service_area_list;
    }

    public String getReferee_invite_code() {
        return referee_invite_code;
    }

    public void setReferee_invite_code(String referee_invite_code) {
        this.referee_invite_code = referee_invite_code;
    }

    /**
     * The audit_status codes 1 to 5 are compared as Strings. See status for the other scale.
     */
    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getCoach_level() {
        return coach_level;
    }

    public void setCoach_level(String coach_level) {
        this.coach_level = coach_level;
    }
}

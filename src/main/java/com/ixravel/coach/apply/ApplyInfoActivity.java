/*
 * Lets a user fill in a coach application, or edit an existing coach profile, and send it to the
 * server. The status from the stored login info picks the mode. Status "4" is edit mode: values
 * come from the login info, and a "保存" action appears only after a field changes. Other statuses
 * fill a locally cached draft, saved after every edit and submitted through submit() once every
 * check passes. Each row opens a child activity, and onActivityResult copies the returned value
 * into a String field, the row text and, outside edit mode, the draft. The avatar goes through a
 * chooser dialog, then camera or gallery, then the crop screen (request 11), then xUp's upload.
 */
package com.ixravel.coach.apply;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixravel.coach.R;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.CitiesBean;
import com.ixravel.coach.pub.data.GetCoachData;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.uploadPhoto.PhotoUtil;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.EventBusUtil;
import com.ixravel.coach.pub.util.Func;
import com.ixravel.coach.pub.util.NetWorkUtil;
import com.ixravel.coach.pub.util.UILUtil;
import com.ixravel.coach.pub.widget.CircleImageView;
import com.ixravel.coach.pub.widget.GeneralItemView;
import com.welsanor.base.BaseActivity;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.RequestParams;
import com.welsanor.util.RequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息填写.
 */
public class ApplyInfoActivity extends BaseActivity implements OnClickListener{
	LayoutInflater inflater;
	private CircleImageView ivAvatar;
	/**
	 * Rows of the form; name, age and sex get no click listener in findView, so they only display
	 * values.
	 */
	GeneralItemView itemName, itemAge, itemSex, itemHeight, itemWeight,
			itemProfession,itemCity,itemProject,itemVerify,itemPhotos, itemExperience;
	RelativeLayout itemIntroduce; //自我简介
	TextView tv_introduce;
	ProgressDialog pDialog ;

	/**
	 * Each constant is both the request code given to startActivityForResult and, for the
	 * text-entry screens, the "infoCode" extra telling the child which field is edited;
	 * onActivityResult switches on the same values, while the crop screen uses the literal 11.
	 */
	public final static int APPLY_NAME=1;
	public final static int APPLY_HEIGHT=2;
	public final static int APPLY_WEIGHT=3;
	public final static int APPLY_JOB=4;
	public final static int APPLY_INTRODUCE=5;
	public final static int APPLY_CITY=6;
	public final static int APPLY_PROJECT=7;
	public final static int APPLY_CHECK=8;
	public final static int APPLY_PHOTOS_TAKE=9;
	public final static int APPLY_PHOTOS_SELECT=16;
	public final static int APPLY_PERSONAL_PHOTOS=17;
	public final static int APPLY_BACK_CODE=18;
	public final static int APPLY_SPORT_EXPERINCE=19;
	
	/**
	 * Task ids returned by requestDate; requestSuccese compares the callback's task id with these
	 * to tell a new application from an edit save.
	 */
	private String getApplyInfoTaskid;//教练申请提交资料
	private String getApplyInfoEditTaskid;//编辑提交资料
	/**
	 * Value of the "status" intent extra, 0 when absent; 10 makes the title bar's left button
	 * close the screen and lets the category picker be seeded from the login info's category list.
	 */
	private int verifyCode;

	/**
	 * Set to a timestamped file under coach/images before the camera opens, then replaced by the
	 * path the crop screen returns; kept in the saved state so it survives the activity being
	 * recreated while another app is in front.
	 */
	private String picPath = "";// 拍照生成的本地图片路径
	private String cityId = "";// 城市id
	/**
	 * categoriesName is joined with "|" for display, categoriesId with "," for the request and for
	 * the split in onClick, e.g. "Swim|Yoga" and "3,7".
	 */
	private String categoriesName = "" , categoriesId = "";// 类别名称,类别id
	private String userId = "";// 用户id
	private String name = ""; //教练姓名

	
	private String age = "";// 年龄
	private String introduce = "";//教练介绍
	private String weight = "";//体重
	private String height = "";//身高
	private String gender="";//性别
	private String profession = "";//职业
	private String cityName = "";
	private String cardNo = "";//证件号
	private String carImg = "";//证件
	String avatar = "";
	String avatar_original = "";
	/**
	 * Read from the login info; "4" selects edit mode, "3" shows the audit failure text and "0"
	 * hides name, age and sex, while the default "" matches none of these branches.
	 */
	String status= "";
	String auditFailedMsg= "";
	
	private String  datumStatus = "";
	/**
	 * Set when an edit-mode value differs from userBean's, cleared after a successful edit save,
	 * and kept in the saved state.
	 */
	private Boolean isAmend = false;	//是否编辑参数内容
	private Dialog dialog = null;	//选择拍照弹窗
	private Dialog dialog9=null; //告诉用户检查网络弹窗
	GetCoachData coachData;
	/**
	 * Draft bean from DBUtil.getApplyInfo, falling back to the login info; outside edit mode every
	 * accepted change is written into it and stored again with saveApplyInfo.
	 */
	UserBean applyBean;//数据保存类
	/**
	 * Login info bean; supplies the values in edit mode and is replaced by the server's response
	 * after either request succeeds.
	 */
	UserBean userBean;//数据保存类
	
	RelativeLayout rllUploadPhoto;
	private TextView tvVerify;
	/**
	 * Progress dialog shared by both submit requests; every request callback dismisses it.
	 */
	private ProgressDialog dialog1;
	
	@Override
	protected boolean useDynamicTitleBar() {
		return true;
	}

	@Override
	protected int setLayout() {
		return R.layout.activity_applyinfo;
	}

	@Override
	protected void findView() {
		tvVerify= (TextView) getViewById(R.id.tv_vertify);
		ivAvatar = (CircleImageView) getViewById(R.id.iv_avatar);
		itemName = (GeneralItemView) getViewById(R.id.item_name);
		itemHeight = (GeneralItemView) getViewById(R.id.item_height);
		itemWeight =(GeneralItemView) getViewById(R.id.item_weight);
		itemProfession=(GeneralItemView) getViewById(R.id.item_profession);
		itemSex=(GeneralItemView) getViewById(R.id.item_sex);
		itemAge=(GeneralItemView) getViewById(R.id.item_age);
		itemCity=(GeneralItemView) getViewById(R.id.item_city);
		itemIntroduce=(RelativeLayout) getViewById(R.id.item_introduce);
		itemProject=(GeneralItemView) getViewById(R.id.item_coachProject);
		itemVerify=(GeneralItemView) getViewById(R.id.item_verify);
		itemPhotos=(GeneralItemView) getViewById(R.id.item_photos);
		itemExperience=(GeneralItemView) getViewById(R.id.item_experience);
		rllUploadPhoto=(RelativeLayout) getViewById(R.id.rll_upload_photo);
		tv_introduce=(TextView) getViewById(R.id.tv_introduce);
		
		// Hints show while a row has no value; setRightText in setCatchData, setData or
		// onActivityResult covers them once one exists.
		itemName.setRightTextHint("未填写");
		itemHeight.setRightTextHint("未填写");
		itemWeight.setRightTextHint("未填写");
		itemProfession.setRightTextHint("未填写");
		tv_introduce.setHint("未填写");
		itemCity.setRightTextHint("未填写");
		itemProject.setRightTextHint("未填写");
		itemVerify.setRightTextHint("未上传");
		itemPhotos.setRightTextHint("未上传");
		itemExperience.setRightTextHint("未填写");
		
		// The title bar's left and right texts also route into onClick, where their ids pick the
		// back and submit cases.
		rllUploadPhoto.setOnClickListener(this);
		itemHeight.setOnClickListener(this);
		itemWeight.setOnClickListener(this);
		itemProfession.setOnClickListener(this);
		itemCity.setOnClickListener(this);
		itemIntroduce.setOnClickListener(this);
		itemProject.setOnClickListener(this);
		itemVerify.setOnClickListener(this);
		itemPhotos.setOnClickListener(this);
		itemExperience.setOnClickListener(this);
		getTitleBar().setRightClickListener(this);
		getTitleBar().setLeftClickListener(this);
		getTitleBar().setTitle(getString(R.string.apply_attend_coach));
		getTitleBar().setRightText(getString(R.string.apply_submit));
		inflater = LayoutInflater.from(this);
		
		// If no login info is stored, status stays "" and none of the layout branches below match,
		// leaving every row visible.
		if(DBUtil.getLoginInfo(this)!=null && DBUtil.getLoginInfo(this).getData()!=null){
			status= DBUtil.getLoginInfo(this).getData().getStatus();
			datumStatus=DBUtil.getLoginInfo(this).getData().getDatum_status();
			auditFailedMsg=DBUtil.getLoginInfo(this).getData().getAudit_failed_msg();
			avatar=DBUtil.getLoginInfo(this).getData().getAvatar();
		}
		// The cached draft wins over the login info, so unsent edits from an earlier visit
		// reappear.
		applyBean=DBUtil.getApplyInfo(ApplyInfoActivity.this);
		if(applyBean==null)
		applyBean=DBUtil.getLoginInfo(this);
		// Audit failed: the reason is shown above the form and the rows the user cannot change are
		// hidden.
		if (status.equals("3")) {//审核不通过
			tvVerify.setVisibility(View.VISIBLE);
			tvVerify.setText("您的申请未通过，原因为："+auditFailedMsg);
			itemAge.setVisibility(View.GONE);
			itemSex.setVisibility(View.GONE);
			itemName.setVisibility(View.GONE);
			getTitleBar().setLeftIcon(0);
		}else if(status.equals("4")){
			tvVerify.setVisibility(View.GONE);
			itemAge.setVisibility(View.VISIBLE);
			itemAge.setArrowVisibility(View.INVISIBLE);
			itemSex.setVisibility(View.VISIBLE);
			itemSex.setArrowVisibility(View.INVISIBLE);
			itemName.setArrowVisibility(View.INVISIBLE);			
			itemName.setVisibility(View.VISIBLE);
			itemProject.setVisibility(View.GONE);
			itemVerify.setVisibility(View.GONE);
			itemExperience.setVisibility(View.GONE);
			getTitleBar().setTitle("编辑资料");
			getTitleBar().setRightIsVisible(View.GONE);
			getTitleBar().setRightText("");
			itemName.setClickable(false);
			
		}else if(status.equals("0")){
			itemAge.setVisibility(View.GONE);
			itemSex.setVisibility(View.GONE);
			tvVerify.setVisibility(View.GONE);
			itemName.setVisibility(View.GONE);
			getTitleBar().setLeftIcon(0);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Missing extra gives 0, so only a caller passing 10 enables the back button and category
		// seeding.
		verifyCode=getIntent().getIntExtra("status", 0);
		// Recreated after process or configuration loss: the fields are rebuilt from the beans
		// written in onSaveInstanceState.
		if (savedInstanceState != null) {//恢复保存的状态
			picPath = savedInstanceState.getString("picPath");
			isAmend = savedInstanceState.getBoolean("isAmend", false);
			// Outside edit mode the draft is restored first, but the userBean block that follows
			// sets the same fields again, so after a restore the fields hold the values saved into
			// userBean.
			if(!status.equals("4")){
				applyBean=(UserBean) savedInstanceState.getSerializable("applyBean");
				name=applyBean.getData().getName();
				height=applyBean.getData().getHeight();
				weight=applyBean.getData().getWeight();
				cardNo=applyBean.getData().getCard_no();
				profession=applyBean.getData().getProfession();
				age=applyBean.getData().getAge();
				introduce=applyBean.getData().getIntroduce();
				cityName=applyBean.getData().getCity_name();
				cityId=applyBean.getData().getCity_id();
				avatar=applyBean.getData().getAvatar();
				carImg=applyBean.getData().getCard_img();
				status=applyBean.getData().getStatus();
			}
			userBean=(UserBean) savedInstanceState.getSerializable("UserBean");
			name=userBean.getData().getName();
			height=userBean.getData().getHeight();
			weight=userBean.getData().getWeight();
			cardNo=userBean.getData().getCard_no();
			profession=userBean.getData().getProfession();
			age=userBean.getData().getAge();
			introduce=userBean.getData().getIntroduce();
			cityName=userBean.getData().getCity_name();
			cityId=userBean.getData().getCity_id();
			avatar=userBean.getData().getAvatar();
			carImg=userBean.getData().getCard_img();
			status=userBean.getData().getStatus();
			
		}else {
			applyBean=DBUtil.getApplyInfo(ApplyInfoActivity.this);
			if(applyBean==null)
			applyBean=DBUtil.getLoginInfo(this);
			userBean=DBUtil.getLoginInfo(this);
			name=userBean.getData().getName();
			height=userBean.getData().getHeight();
			weight=userBean.getData().getWeight();
			cardNo=userBean.getData().getCard_no();
			profession=userBean.getData().getProfession();
			age=userBean.getData().getAge();
			introduce=userBean.getData().getIntroduce();
			cityName=userBean.getData().getCity_name();
			cityId=userBean.getData().getCity_id();
			avatar=userBean.getData().getAvatar();
			carImg=userBean.getData().getCard_img();
			status=userBean.getData().getStatus();
		}
		// Edit mode shows the server profile; any other status shows the draft.
		if(status.equals("4")){
			setData(userBean);
		}else {
			setCatchData(applyBean);
		}

	}
	/**
	 * Copies each non-empty draft value into its field and row; null or empty values leave the
	 * field's earlier value and the row's hint in place, so a partly filled draft keeps its gaps
	 * marked.
	 */
	public void setCatchData(UserBean applyBean){
		if (applyBean != null) {
			if (applyBean.getData().getUser_id() != null)
				userId = applyBean.getData().getUser_id();
			if (applyBean.getData().getName() != null && !applyBean.getData().getName().equals("")) {
				name = applyBean.getData().getName();
				itemName.setRightText(name);
			}
			int defultId;
			defultId = R.drawable.avatar_default_apply;
			if (applyBean.getData().getAvatar() != null)
				ImageLoader.getInstance().displayImage(applyBean.getData().getAvatar(), ivAvatar,
						UILUtil.getDefaultResourceOption(defultId));
			if (applyBean.getData().getAvatar() != null && !applyBean.getData().getAvatar().equals(""))
				avatar = applyBean.getData().getAvatar();
			// A height of "175" shows as "175CM"; while status is "0" a stored "0" counts as
			// unfilled and keeps the hint, matching submit, which rejects "0".
			if (applyBean.getData().getHeight() != null && !applyBean.getData().getHeight().equals("")) {
				height = applyBean.getData().getHeight();
				if(status.equals("0")&&height.equals("0")){
					itemHeight.setRightTextHint("未填写");
				} else
				itemHeight.setRightText(height+"CM");
			}
			if (applyBean.getData().getAge() != null && !applyBean.getData().getAge().equals("")) {
				age = applyBean.getData().getAge();
				itemAge.setRightText(age);
			}
			if (applyBean.getData().getCity_name() != null && !applyBean.getData().getCity_name().equals("")) {
				cityName = applyBean.getData().getCity_name();
				itemCity.setRightText(cityName);
				// The city id is taken only together with a non-empty city name so the two stay
				// paired.
				cityId = applyBean.getData().getCity_id();
			}
			if (applyBean.getData().getWeight() != null && !applyBean.getData().getWeight().equals("")) {
				weight = applyBean.getData().getWeight();
				if(status.equals("0")&&weight.equals("0")){
					itemWeight.setRightTextHint("未填写");
				} else
				itemWeight.setRightText(weight+"KG");
			}
			if (applyBean.getData().getProfession() != null && !applyBean.getData().getProfession().equals("")) {
				profession = applyBean.getData().getProfession();
				itemProfession.setRightText(profession);
			}
			if (applyBean.getData().getCard_img() != null && !applyBean.getData().getCard_img().equals("")) {
				itemVerify.setRightText("已完成");
				carImg = applyBean.getData().getCard_img();
			} else {
				itemVerify.setRightTextHint("未上传");
			}
			if (applyBean.getData().getIntroduce() != null && !applyBean.getData().getIntroduce().equals("")) {
				introduce = applyBean.getData().getIntroduce();
				tv_introduce.setText(introduce);
			}
			// Experience is read from the login info rather than the draft, the same list submit
			// checks.
			if (DBUtil.getLoginInfo(this).getData().getCoach_experience() != null
					&& DBUtil.getLoginInfo(this).getData().getCoach_experience().size() > 0) {
				itemExperience.setRightText("已填写");
			}
			// The cached category selection from the picker wins; only without it is the server's
			// category list joined.
			if (applyBean.getData().getCat_id_cache() != null && !applyBean.getData().getCat_id_cache().equals("")) {
                categoriesId = applyBean.getData().getCat_id_cache();
            }
			if (applyBean.getData().getCat_name_cache() != null
					&& !applyBean.getData().getCat_name_cache().equals("")) {
				categoriesName = applyBean.getData().getCat_name_cache();
				itemProject.setRightText(categoriesName);
			}else if(applyBean.getData().getCategory_list()!=null && applyBean.getData().getCategory_list().size()>0){
				// For categories named "Swim" and "Yoga" with ids 3 and 7 the loop builds
				// "Swim|Yoga|" and "3,7,", and the substrings below drop the trailing separator to
				// give "Swim|Yoga" and "3,7".
				StringBuffer sbCatName = new StringBuffer();
				StringBuffer sbCatId = new StringBuffer();
				for (int i = 0; i < applyBean.getData().getCategory_list().size(); i++) {
					sbCatName.append(applyBean.getData().getCategory_list().get(i).getCat_name()+"|");
					sbCatId.append(applyBean.getData().getCategory_list().get(i).getCat_id()+",");
				}
				if (sbCatName.length() > 0) {
					categoriesName = sbCatName.substring(0, sbCatName.length() - 1);
            }
				if (sbCatId.length() > 0) {
					categoriesId = sbCatId.substring(0, sbCatId.length() - 1);
				}
				itemProject.setRightText(categoriesName);
			}
			
			// Five or more album photos show "已上传", one to four "未完成" and none "未上传", the same
			// threshold of five that submit enforces; the smaller counts are read from userBean.
			if (DBUtil.getLoginInfo(this).getData().getGallery_list() != null) {
				if (DBUtil.getLoginInfo(this).getData().getGallery_list().size() > 4) {
					itemPhotos.setRightText("已上传");
				} else if (userBean.getData().getGallery_list().size() < 5
						&& userBean.getData().getGallery_list().size() > 0) {
					itemPhotos.setRightText("");
					itemPhotos.setRightTextHint("未完成");
				} else if (userBean.getData().getGallery_list().size() == 0) {
					itemPhotos.setRightTextHint("未上传");
				}
			}
		}
	}
	/**
	 * Edit-mode counterpart of setCatchData that reads the login bean, adding gender display ("m"
	 * as 男, "f" as 女, anything else leaves the row blank); cityId is not taken here and keeps the
	 * value set in initData.
	 */
	public void setData(UserBean userBean){
		
		if (userBean != null) {
			if (userBean.getData().getUser_id() != null)
				userId = userBean.getData().getUser_id();
			if (userBean.getData().getName() != null && !userBean.getData().getName().equals("")) {
				name = userBean.getData().getName();
				itemName.setRightText(name);
			}
			int defult_id = R.drawable.avatar_default_apply;
			if (userBean.getData().getGender() != null && !userBean.getData().getGender().equals("")) {
				gender = userBean.getData().getGender();
				if (userBean.getData().getGender().equals("m")) {
					itemSex.setRightText("男");
				} else if (userBean.getData().getGender().equals("f")) {
					itemSex.setRightText("女");
				}
			}
			if (userBean.getData().getCoach_experience() != null && userBean.getData().getCoach_experience().size() > 0) {
				itemExperience.setRightText("已填写");
			}
			if (userBean.getData().getAvatar() != null)
				ImageLoader.getInstance().displayImage(userBean.getData().getAvatar(), ivAvatar,
						UILUtil.getDefaultResourceOption(defult_id));
			if (userBean.getData().getHeight() != null && !userBean.getData().getHeight().equals("")) {
				height = userBean.getData().getHeight();
				if(status.equals("0")&&height.equals("0")){
					itemHeight.setRightTextHint("未填写");
				} else
				itemHeight.setRightText(height+"CM");
			}
			if (userBean.getData().getAge() != null && !userBean.getData().getAge().equals("")) {
				age = userBean.getData().getAge();
				itemAge.setRightText(age);
			}
			if (userBean.getData().getCity_name() != null && !userBean.getData().getCity_name().equals("")) {
				cityName = userBean.getData().getCity_name();
				itemCity.setRightText(cityName);
			}
			if (userBean.getData().getWeight() != null && !userBean.getData().getWeight().equals("")) {
				weight = userBean.getData().getWeight();
				if(status.equals("0")&&weight.equals("0")){
					itemWeight.setRightTextHint("未填写");
				} else
				itemWeight.setRightText(weight+"KG");
			}
			if (userBean.getData().getProfession() != null && !userBean.getData().getProfession().equals("")) {
				profession = userBean.getData().getProfession();
				itemProfession.setRightText(profession);
			}
			if (userBean.getData().getCard_img() != null && !userBean.getData().getCard_img().equals("")) {
				itemVerify.setRightText("已完成");
				carImg = userBean.getData().getCard_img();
			} else {
				itemVerify.setRightTextHint("未上传");
			}
			if (userBean.getData().getIntroduce() != null && !userBean.getData().getIntroduce().equals("")) {
				introduce = userBean.getData().getIntroduce();
				tv_introduce.setText(introduce);
			}
			// Outside edit mode categories come from the draft cache; in edit mode they are
			// rebuilt from the server list with the same joining as setCatchData.
			if(!status.equals("4")){
				if (applyBean.getData().getCat_id_cache() != null && !applyBean.getData().getCat_id_cache().equals(""))
					categoriesId = applyBean.getData().getCat_id_cache();
				if (applyBean.getData().getCat_name_cache() != null && !applyBean.getData().getCat_name_cache().equals("")) {
					categoriesName = applyBean.getData().getCat_name_cache();
					itemProject.setRightText(categoriesName);
				}
			}else{
				StringBuilder sb=new StringBuilder();
				StringBuffer sb_catId=new StringBuffer();
				if (userBean.getData().getCategory_list()!=null && userBean.getData().getCategory_list().size()>0) {
					for (int i = 0; i < userBean.getData().getCategory_list().size(); i++) {
						sb.append(userBean.getData().getCategory_list().get(i).getCat_name()+"|");
						sb_catId.append(userBean.getData().getCategory_list().get(i).getCat_id()+",");
					}
					if(sb.length()>0){
						categoriesName=sb.substring(0, sb.length()-1);
					}
					if(sb_catId.length()>0){
						categoriesId=sb_catId.substring(0, sb_catId.length()-1);
					}
					itemProject.setRightText(categoriesName);
				}
			}
			// Unlike setCatchData, both one to four photos and none show "未完成" here.
			if(DBUtil.getLoginInfo(this).getData().getGallery_list()!=null){
				if(DBUtil.getLoginInfo(this).getData().getGallery_list().size()>4){
					itemPhotos.setRightText("已上传");
				}
				else if(userBean.getData().getGallery_list().size()<5 && 
						userBean.getData().getGallery_list().size()>0){
					itemPhotos.setRightTextHint("未完成");
				}
				else if(userBean.getData().getGallery_list().size()==0){
					itemPhotos.setRightTextHint("未完成");
				}
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 对应main布局中的id
		case R.id.rll_upload_photo://上传教练头像
			// Uploading the avatar needs a network, so without one only the tip dialog appears.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				UpLoadPicDialog();
			} else {
				tipsDialogB("请检查网络");
			}
			break;
		case R.id.item_name://修改姓名
			Intent intent=new Intent(this, ApplyInfoWriteActivty.class);
			intent.putExtra("infoCode",APPLY_NAME);
			intent.putExtra("content", name);
			startActivityForResult(intent, APPLY_NAME);
			break;
		case R.id.item_height://修改身高
			// The current value goes in as "content" so the entry screen can prefill it; the new
			// value comes back in the "info" extra.
			Intent intent2=new Intent(this, ApplyInfoWriteActivty.class);
			intent2.putExtra("infoCode",APPLY_HEIGHT);
			intent2.putExtra("content", height);
			startActivityForResult(intent2, APPLY_HEIGHT);
			break;
		case R.id.item_weight://修改体重
			Intent intent3=new Intent(this, ApplyInfoWriteActivty.class);
			intent3.putExtra("infoCode",APPLY_WEIGHT);
			intent3.putExtra("content", weight);
			startActivityForResult(intent3, APPLY_WEIGHT);
			break;
		case R.id.item_profession://修改职业
			Intent intent1=new Intent(this, ApplyInfoWriteActivty.class);
			intent1.putExtra("infoCode",APPLY_JOB);
			intent1.putExtra("content", profession);
			startActivityForResult(intent1, APPLY_JOB);
			break;
		case R.id.item_city://修改城市
			Intent intent5=new Intent(this, ApplyCityActivity.class);
			intent5.putExtra("content", cityName);
			startActivityForResult(intent5, APPLY_CITY);
			break;
		case R.id.item_introduce://修改介绍
			Intent intent4=new Intent(this, ApplyInfoIntroduceActivity.class);
			intent4.putExtra("infoCode",APPLY_INTRODUCE);
			intent4.putExtra("content", introduce);
			startActivityForResult(intent4, APPLY_INTRODUCE);
			break;
		case R.id.item_coachProject://修改教练类目
			// Preselection for the category picker: "3,7" splits to ["3","7"]; with no ids and
			// verifyCode 10 the ids come from the login info's list, and otherwise arr stays null.
			String[] arr = null;
			if (categoriesId != null && !categoriesId.equals("")) {
				arr = categoriesId.split(",");
			}else if(verifyCode==10){
				int size=DBUtil.getLoginInfo(this).getData().getCategory_list().size();
				if(size>0){
					arr=new String[size];
				}
				for (int i = 0; i < size; i++) {
					arr[i]=DBUtil.getLoginInfo(this).getData().getCategory_list().get(i).getCat_id();
				}
			}
			Bundle bundle=new Bundle();
			bundle.putInt("infoCode", APPLY_PROJECT);
			bundle.putStringArray("cat_id_list", arr);
			startActivity(this, ApplyCategoryActivity.class, bundle, APPLY_PROJECT);
			break;
		case R.id.item_verify://上传证件照
			Intent intent6=new Intent(this, UploadCoachCardActivity.class);
			intent6.putExtra("infoCode",APPLY_CHECK);
			intent6.putExtra("content", cardNo);
			startActivityForResult(intent6, APPLY_CHECK);
			break;
		case R.id.item_photos://个人相册
			startActivityForResult(new Intent(this, ApplyPhotosActivity.class), APPLY_PERSONAL_PHOTOS);
			break;
		case R.id.item_experience://运动经历
			startActivityForResult(new Intent(this, SportExperienceActivity.class), APPLY_SPORT_EXPERINCE);
			break;
		case R.id.tv_main_title_left:
			// Without verifyCode 10 the back tap does nothing, which keeps applicants on this
			// screen.
			if (verifyCode == 10) {
				finish();
			}
			break;
		case R.id.tv_main_title_right://提交资料
			// Edit mode checks only height, weight, profession and introduction for blanks,
			// without submit's "0" checks, before saving; every other status goes through submit.
			if (status.equals("4")) {
				if (height.trim().length() == 0) {
					Func.toast(this, "请填写身高");
				} else if (weight.trim().length() == 0) {
					Func.toast(this, "请填写体重");
				} else if (profession.trim().length() == 0) {
					Func.toast(this, "请填写职业");
				}  else if (introduce.trim().length() == 0) {
					Func.toast(this, "请填写自我介绍");
				} else {
					doGetApplyInfoEditReq();// 编辑提交申请资料
				}
			} else {
				submit();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera was told to write to picPath, so the returned intent may be null; either way
		// picPath is compressed in place and sent to the crop screen under request 11, the second
		// branch reusing the returned intent retargeted to the crop activity.
		if (requestCode == APPLY_PHOTOS_TAKE && resultCode == RESULT_OK) {// 拍摄结束
			if (data == null) {
				Intent intent = new Intent(this, ApplyCropPhotoActivity.class);
				intent.putExtra("picPath", picPath);
				PhotoUtil.compressImage(picPath, 100, 600);
				startActivityForResult(intent, 11);
			} else {
				data.setClass(this, ApplyCropPhotoActivity.class);
				data.putExtra("picPath", picPath);
				PhotoUtil.compressImage(picPath, 100, 600);
				startActivityForResult(data, 11); //进入裁剪界面
			}
        }
		// Every other result needs data, so a child that returns none changes nothing.
		if(data!=null){
			switch (requestCode) {
			case APPLY_NAME://填写的姓名
				name=data.getStringExtra("info");
				itemName.setRightText(name);
				// Outside edit mode each change is written into the draft and stored immediately,
				// so it survives leaving the screen.
				if(!status.equals("4")){
					applyBean.getData().setName(name);
					DBUtil.saveApplyInfo(applyBean,ApplyInfoActivity.this);
				}
				break;
			case APPLY_HEIGHT://填写的身高
				height=data.getStringExtra("info");
				// An empty returned value clears the text and brings the hint back.
				if(height!=null&&!height.equals("")){
					itemHeight.setRightText(height+"CM");
				}else {
					itemHeight.setRightText("");
					itemHeight.setRightTextHint("未填写");
				}
				if(!status.equals("4")){
					applyBean.getData().setHeight(height);
					DBUtil.saveApplyInfo(applyBean,ApplyInfoActivity.this);
				}
				break;
			case APPLY_WEIGHT://填写的体重
				weight=data.getStringExtra("info");
				if(weight!=null&&!weight.equals("")){
					itemWeight.setRightText(weight+"KG");
				}else {
					itemWeight.setRightText("");
					itemWeight.setRightTextHint("未填写");
				}
				if(!status.equals("4")){
					applyBean.getData().setWeight(weight);
					DBUtil.saveApplyInfo(applyBean,ApplyInfoActivity.this);
				}
				break;
			case APPLY_JOB://填写的职业
				profession=data.getStringExtra("info");
				itemProfession.setRightText(profession);
				if(!status.equals("4")){
					applyBean.getData().setProfession(profession);
					DBUtil.saveApplyInfo(applyBean,ApplyInfoActivity.this);
				}
				break;
			case APPLY_INTRODUCE://填写的简介
				introduce=data.getStringExtra("info");
				if(introduce!=null&&!introduce.equals("")){
					tv_introduce.setText(introduce);
				}else {
					tv_introduce.setText("");
					tv_introduce.setHint("未填写");
				}
				if(!status.equals("4")){
					applyBean.getData().setIntroduce(introduce);
					DBUtil.saveApplyInfo(applyBean,ApplyInfoActivity.this);
				}
				break;
			case APPLY_CITY:
				// The returned city object supplies both id and name, keeping them paired.
				CitiesBean cities = (CitiesBean) data.getSerializableExtra("info");
				cityId = cities.getCity_id();
				cityName = cities.getCity_name();
				itemCity.setRightText(cityName);
				if (!status.equals("4")) {
					applyBean.getData().setCity_name(cityName);
					applyBean.getData().setCity_id(cityId);
					DBUtil.saveApplyInfo(applyBean, ApplyInfoActivity.this);
				}
				break;
			case APPLY_PROJECT:
				// The picker returns already joined strings in the same "|" and "," format
				// setCatchData builds.
				categoriesName = data.getStringExtra("sb_catName");
				categoriesId = data.getStringExtra("sb_catId");
				if (categoriesName != null)
					itemProject.setRightText(categoriesName);
				if (!status.equals("4")) {
					applyBean.getData().setCat_id_cache(categoriesId);
					applyBean.getData().setCat_name_cache(categoriesName);
					DBUtil.saveApplyInfo(applyBean, ApplyInfoActivity.this);
				}
				break;
			case APPLY_CHECK:
				// Certificate screen result; a missing or empty image marks the row as not
				// uploaded.
				carImg = data.getStringExtra("photo_card_original");
				if (carImg != null && carImg.length() > 0) {
					itemVerify.setRightText("已完成");
				} else {
					itemVerify.setRightText("");
					itemVerify.setRightTextHint("未上传");
				}
				if (!status.equals("4")) {
					applyBean.getData().setCard_img(carImg);
					DBUtil.saveApplyInfo(applyBean, ApplyInfoActivity.this);
				}
				break;
			// Path of the cropped image, which xUp uploads straight away.
			case 11: //裁剪后返回的图片路径
				picPath = data.getStringExtra("picPath");
				
				xUp();
				break;
			// A gallery pick is forwarded to the crop screen with its returned intent, not with
			// picPath.
			case APPLY_PHOTOS_SELECT://选择相册返回的图片
				data.setClass(this, ApplyCropPhotoActivity.class);
				startActivityForResult(data, 11);
				break;
			case APPLY_PERSONAL_PHOTOS:
				// Counts are read again from the login info after the album screen, with the same
				// thresholds as setCatchData.
				int size=DBUtil.getLoginInfo(this).getData().getGallery_list().size();
				if (size > 4) {
					itemPhotos.setRightText("已上传");
				} else if (size < 5 && size > 0) {
					itemPhotos.setRightText("");
					itemPhotos.setRightTextHint("未完成");
				} else if (size == 0) {
					itemPhotos.setRightText("");
					itemPhotos.setRightTextHint("未上传");
				}
				break;
			case APPLY_SPORT_EXPERINCE:
				int experienceSize=DBUtil.getLoginInfo(this).getData().getCoach_experience().size();
				if (experienceSize > 0) {
					itemExperience.setRightText("已填写");
				} else{
					itemExperience.setRightText("");
					itemExperience.setRightTextHint("未填写");
				}
				break;
				default:
					break;
			}
			// In edit mode any field differing from userBean reveals the save text and sets
			// isAmend; for example weight changed from "60" to "62" turns it on, while a value
			// changed and changed back leaves the earlier reveal in place.
			if(status.equals("4")){
				if(!weight.equals(userBean.getData().getWeight())
						||!height.equals(userBean.getData().getHeight())
						||!profession.equals(userBean.getData().getProfession())
						||!introduce.equals(userBean.getData().getIntroduce())
						||!cityName.equals(userBean.getData().getCity_name())
						){
					getTitleBar().setRightText("保存");
					getTitleBar().setRightIsVisible(View.VISIBLE);
					isAmend=true;
				}
			}
		}
	}

	/**
	 * Checks run in a fixed order and only the first missing item is reported; "0" counts as empty
	 * for height, weight and city id, experience needs at least one entry and the album at least
	 * five photos, both read from the login info.
	 */
	void submit() {//提交资料
		if (avatar.trim().length() == 0) {
			Func.toast(this, "请上传头像");
		} else if (height.trim().length() == 0||height.equals("0")) {
			Func.toast(this, "请填写身高");
		} else if (weight.trim().length() == 0||weight.equals("0")) {
			Func.toast(this, "请填写体重");
		} else if (profession.trim().length() == 0) {
			Func.toast(this, "请填写职业");
		}  else if (cityId.trim().length() == 0||cityId.equals("0")) {
			Func.toast(this, "请选择城市");
		} else if (introduce.trim().length() == 0) {
			Func.toast(this, "请填写自我介绍");
		} else if (categoriesId.trim().length() == 0) {
			Func.toast(this, "请添加运动类目");
		} else if (carImg == null || carImg.trim().length() == 0) {
			Func.toast(this, "请完成身份认证");
		} else if (DBUtil.getLoginInfo(this).getData().getCoach_experience().size() == 0) {
			Func.toast(this, "请填写运动经历");
		} else if (DBUtil.getLoginInfo(this).getData().getGallery_list().size() < 5) {
			Func.toast(this, "请上传个人相册");
		}  else {
			doGetApplyInfoReq();// 提交申请资料
		}
	}
	
	/** 提交申请资料 **/
	private void doGetApplyInfoReq() {
		// The progress dialog is cancelable, and a failure to show it does not stop the request.
		try {
			dialog1 = ProgressDialog.show(this, "请稍等", "正在提交..");
			dialog1.setCancelable(true);
		}catch (Exception e){

		}
		// New application request; the task id is kept so requestSuccese can recognise the
		// response.
		RequestParams params = new RequestParams();
		params.put("action", "set_coach_base_info");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("name", name);
		params.put("card_no", cardNo);
		params.put("height", height);
		params.put("weight", weight);
		params.put("profession", profession);
		params.put("city_id", cityId);
		params.put("introduce", introduce);
		params.put("categories", categoriesId);
		params.put("ver", "1.1");
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		getApplyInfoTaskid = requestDate(params, UserBean.class);
	}
	/** 编辑提交申请资料 **/
	private void doGetApplyInfoEditReq() {
		try {
			dialog1 = ProgressDialog.show(this, "请稍等", "正在保存..");
			dialog1.setCancelable(true);
		}catch (Exception e){

		}
		// The edit request leaves out name and card_no, which edit mode shows read-only.
		RequestParams params = new RequestParams();
		params.put("action", "set_coach_info");
		params.put("user_id", DBUtil.getUserId(this));
		params.put("height", height);
		params.put("weight", weight);
		params.put("profession", profession);
		params.put("city_id", cityId);
		params.put("introduce", introduce);
		params.put("categories", categoriesId);
		params.put("ver", "1.1");
		params.setUrlType(CommonUrl.INTERFACE_COACH);
		getApplyInfoEditTaskid = requestDate(params, UserBean.class);
	}
	
	/* 点击更换头像，拍照或从相册中选取 */
	public void UpLoadPicDialog() {
		// Builds the avatar source chooser: take a photo, pick from the gallery, or cancel.
		View view = inflater.inflate(R.layout.dialog_up_photo, null);
		try {
			dialog = DialogUtil.getDialog(ApplyInfoActivity.this, view, dialog,
					true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 拍照动作
		TextView btn_take = (TextView) view.findViewById(R.id.btn_take);
		TextView btn_select = (TextView) view.findViewById(R.id.btn_select);
		TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
		// mkdir creates one level only, so the coach folder must exist before coach/images is
		// made.
		String dir = Environment.getExternalStorageDirectory().getPath()+ "/coach";
		File dirFile = new File(dir); // 新建一个file
		if (!dirFile.exists()) { // 如果不存在
			dirFile.mkdir(); // 创建文件夹
		}
		String imgDir = Environment.getExternalStorageDirectory().getPath()+ "/coach/images";
		File imgFile = new File(imgDir);// 新建一个file
		if (!imgFile.exists()) { // 如果不存在
			imgFile.mkdir(); // 创建文件夹
		}
		btn_take.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					if (ApplyInfoActivity.this != null && !ApplyInfoActivity.this.isFinishing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {

						}
					}
				}
				// A timestamp file name gives each capture its own file; picPath is set before the
				// camera check and is what onActivityResult later compresses and crops.
				picPath = Environment.getExternalStorageDirectory().getPath()+ "/coach/images/"
						+ System.currentTimeMillis() + ".jpg";
				// 判断设备是否有相机
				boolean doesHaveCamera = getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA);
				if (doesHaveCamera) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to picPath instead of
					// returning it in the intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
					startActivityForResult(intent, APPLY_PHOTOS_TAKE);
				} else {
					Toast.makeText(ApplyInfoActivity.this, "没有可用相机!", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 从相册选取
		btn_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, APPLY_PHOTOS_SELECT);
				} catch (ActivityNotFoundException ex) {

				}
			}
		});

		// 给取消按钮设置监听器
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/** 上传图片 **/
	private void xUp() {
		// Uploads the cropped avatar: the project's RequestParams only build the URL with action,
		// version and user id, while xUtils' own params carry the file as the "uploadedfile" body
		// part in a POST.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uploadedfile", new File(picPath));
			HttpUtils http = new HttpUtils();

			RequestParams params2 = new RequestParams();
			params2.put("action", "upload_coach_avatar");
			params2.put("ver", "1.0");
			params2.put("user_id", DBUtil.getUserId(this));
			params2.setToastErrorMsg(false);
			params2.setUrlType(CommonUrl.INTERFACE_USER);

			String requestAvaterURL = RequestUtil.getUrl(params2);
			try {
				pDialog = new ProgressDialog(this);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("正在上传~~");
				pDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.POST, requestAvaterURL, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The spinner is closed before parsing so it also disappears when the
							// response is not valid JSON.
							if (pDialog != null && pDialog.isShowing()) {
								pDialog.dismiss();
							}
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);

								JSONObject jsonObject = null;
								// A response without "data" leaves avatar unchanged and shows
								// nothing.
								if (json != null && json.has("data"))
									jsonObject = json.getJSONObject("data");

								if (jsonObject != null) {
									if (jsonObject.has("thumb_url")) {
										avatar=jsonObject.optString("thumb_url");
									}
									if (jsonObject.has("image_url")) {
										avatar_original = jsonObject.optString("image_url");
									}
									// The new URLs go into the draft outside edit mode and into
									// the stored login info in edit mode, matching where each mode
									// reads its avatar.
									if(!status.equals("4")){
										applyBean.getData().setAvatar(avatar);
										applyBean.getData().setAvatar_original(avatar_original);
										DBUtil.saveApplyInfo(applyBean,ApplyInfoActivity.this);
									} else{
										userBean.getData().setAvatar(avatar);
										userBean.getData().setAvatar_original(avatar_original);
										DBUtil.saveLoginInfo(userBean,ApplyInfoActivity.this);
									}
									// Shows the new thumbnail, which is also what submit's avatar
									// check now sees.
									ImageLoader.getInstance().displayImage(avatar, ivAvatar, UILUtil.getMaleAvatarOption());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (pDialog != null && pDialog.isShowing()) {
								pDialog.dismiss();
							}
							// On failure the old avatar stays and the user is asked to upload
							// again.
							Toast.makeText(ApplyInfoActivity.this,
									"上传不成功，请重新上传", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			tipsDialogB("请检查网络");
		}
	}
	/**
	 * 告知用户检查网络信息
	 * 
	 */
	private void tipsDialogB(String str) {
		// Shows a one-button tip dialog with the given message; the button only dismisses it.
		dialog9 = new Dialog(this);
		View view = inflater.inflate(R.layout.dialog_tips, null);
		dialog9 = DialogUtil.getDialogOnMiddleIsScale(this, view, dialog9);
		Button sure_bth = (Button) view.findViewById(R.id.sure_bth);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(str);
		sure_bth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog9.dismiss();
			}
		});
	}
	

	@Override
	public void onSaveInstanceState(Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);
		saveInstanceState.putString("picPath", picPath);
		saveInstanceState.putBoolean("isAmend", isAmend);
		if(!status.equals("4")){
			// Falls back to the login info so the save works even if the draft was never loaded.
			if(applyBean==null)
			applyBean=DBUtil.getLoginInfo(this);
			if(applyBean.getData()!=null){
				applyBean.getData().setName(name);
				applyBean.getData().setCard_no(cardNo);
				applyBean.getData().setHeight(height);
				applyBean.getData().setWeight(weight);
				applyBean.getData().setProfession(profession);
				applyBean.getData().setIntroduce(introduce);
				applyBean.getData().setCity_name(cityName);
			}
			saveInstanceState.putSerializable("applyBean", applyBean);
		}
		if(userBean==null)
		userBean=DBUtil.getLoginInfo(this);
		if(userBean.getData()!=null){
			userBean.getData().setName(name);
			userBean.getData().setCard_no(cardNo);
			userBean.getData().setHeight(height);
			userBean.getData().setWeight(weight);
			userBean.getData().setProfession(profession);
			userBean.getData().setIntroduce(introduce);
			userBean.getData().setCity_name(cityName);
			userBean.getData().setCity_id(cityId);
			userBean.getData().setAvatar(avatar);
		}
		saveInstanceState.putSerializable("UserBean", userBean);
	}
	
	@Override
	public void requestSuccese(String taskid, BaseResponse response) {
		super.requestSuccese(taskid, response);
		if (dialog1 != null && dialog1.isShowing()) {
			dialog1.dismiss();
		}
		// New application accepted: the response becomes the stored login info and the user moves
		// to the verifying screen, closing this one.
		if (taskid.equals(getApplyInfoTaskid)) {
			userBean=(UserBean) response;
			DBUtil.saveLoginInfo(userBean, ApplyInfoActivity.this);
			Func.toast(this, "提交成功!");
			Intent intent6 = new Intent(this, ApplyVerifingActivity.class);
			startActivity(intent6);
			finish();
		} else if (taskid.equals(getApplyInfoEditTaskid)) {
			userBean=(UserBean) response;
			DBUtil.saveLoginInfo(userBean, ApplyInfoActivity.this);
			isAmend=false;
			EventBusUtil.postContenttips();
			Func.toast(this, "保存成功!");
		}
	}
	
	@Override
	public void requestException(String taskid, String status, BaseResponse response) {
		super.requestException(taskid, status, response);
		if (dialog1 != null && dialog1.isShowing()) {
			dialog1.dismiss();
		}
	}
	
	@Override
	public void requestError(String taskid, String status, BaseResponse response) {
		super.requestError(taskid, status, response);
		if (dialog1 != null && dialog1.isShowing()) {
			dialog1.dismiss();
		}
	}
	
	
}

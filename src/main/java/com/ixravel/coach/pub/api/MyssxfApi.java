/*
 * Builds and sends the coach app's server calls. Each public method names an action, lists its
 * query keys and values, and hands them to setUrl. setUrl appends channel, platform, app version
 * and client time, signs the pairs with ApiUtil.getApiSign, and returns an encoded query string
 * that goes after a CommonUrl base. The finished URL goes through request, which runs a GET or
 * POST on the shared HttpClient, checks that the body is JSON and maps it onto the expected
 * response class. The Action field is shared state: each method sets it first, and request reads
 * it for logging.
 */
package com.ixravel.coach.pub.api;

import android.content.Context;

import com.ixravel.coach.R;
import com.ixravel.coach.pub.data.CashRecordList;
import com.ixravel.coach.pub.data.CityListResultBean;
import com.ixravel.coach.pub.data.CoachWithDrawData;
import com.ixravel.coach.pub.data.GetAvatarInfoResponse;
import com.ixravel.coach.pub.data.GetCategoryBean;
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
import com.ixravel.coach.pub.data.KeyItem;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.json.JsonCode;
import com.ixravel.coach.pub.json.JsonMessage;
import com.ixravel.coach.pub.json.JsonUtils;
import com.ixravel.coach.pub.library_http.HttpClient;
import com.ixravel.coach.pub.library_http.HttpException;
import com.ixravel.coach.pub.library_http.Response;
import com.ixravel.coach.pub.util.ApiUtil;
import com.ixravel.coach.pub.util.Help;
import com.ixravel.coach.pub.util.LogUtil;
import com.welsanor.net.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Every method of the interface follows one pattern: set Action, build the URL from a base and
 * matching key and value lists, then call request with the response class to fill. getNowTime is
 * the only exception.
 */
public class MyssxfApi implements IMyssxfApi {

	/**
	 * Used only to read the app_channel and app_version string resources that setUrl adds to every
	 * query.
	 */
	private Context mContext;
	/**
	 * Log tag taken from the runtime class name of the Context passed to the constructor, so log
	 * lines show which screen made the call.
	 */
	private String TAG = "";
	/**
	 * Overwritten at the start of every public method and read by request only to prefix the
	 * logged response body. Its value is also the "action" query value.
	 */
	private String Action = "";
	/**
	 * One client, created in the constructor, serves every call made through this instance.
	 */
	private HttpClient client;

	/**
	 * Turned into the "ver" query value with ver + "", which gives "1.0". register, bind and
	 * resetPassword send "1.1" instead.
	 */
	private double ver = 1.0;

	/** Method to use when contacting the server. */
	public enum Method {
		/**
		 * request passes the params list to client.post only for post. For get it passes null, so
		 * every argument of a get call travels in the query string.
		 */
		post, get,
	}

	/**
	 * Needs a Context whose string resources include app_channel and app_version, because setUrl
	 * reads them on every call.
	 */
	public MyssxfApi(Context context) {
		mContext = context;
		TAG = context.getClass().getName();
		client = new HttpClient();
	}

	/**
	 * Mutates the caller's lists: four keys and four values are appended, and every value is
	 * replaced by its URL-encoded form. The two lists must have the same length, because entry i
	 * of one is paired with entry i of the other.
	 */
	public String setUrl(List<String> key, List<String> value) {
		String url = "";
		List<KeyItem> list = new ArrayList<KeyItem>();
		// Seconds since the epoch, not milliseconds, sent as client_time.
		long time = System.currentTimeMillis() / 1000;
		key.add("utm_source");
		key.add("utm_medium");
		key.add("app_version");
		key.add("client_time");
		// The four appended values line up with the four keys added above, by position. Adding a
		// key here without a matching value would shift every pair that follows.
		value.add(mContext.getString(R.string.app_channel));
		value.add("android");
		value.add(mContext.getString(R.string.app_version));
		value.add(time + "");
		// Pairs are built from the raw values before encoding, so the signature covers the
		// unencoded text. For example, the pair for a content value "a b" is signed as "a b" but
		// sent as "a+b".
		for (int i = 0; i < key.size(); i++) {
			KeyItem item = new KeyItem();
			item.setKey(key.get(i));
			item.setValue(value.get(i));
			list.add(item);
		}
		String api_sign = ApiUtil.getApiSign(list);
		// Encoding is done only after signing. If UTF-8 were unsupported, the value would be
		// replaced by an empty string. Keys are never encoded, so they must already be query-safe.
		for (int i = 0; i < value.size(); i++) {
			String nValueUTF_8 = "";
			try {
				nValueUTF_8 = URLEncoder.encode(value.get(i), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			value.set(i, nValueUTF_8);
		}
		// Output has the form key=value&key=value&…&api_sign=sig. For example, action and ver with
		// get_now_time and 1.0 give
		// "action=get_now_time&ver=1.0&utm_source=…&utm_medium=android&app_version=…&client_time=…&api_sign=…".
		for (int i = 0; i < key.size(); i++) {
			url = url + key.get(i) + "=" + value.get(i) + "&";
		}
		// api_sign is always the last parameter and is not part of the signed list.
		url = url + "api_sign=" + api_sign;
		return url;

	}

	/**
	 * @param responseClass
	 *            指定返回Bean的class
	 */
	private BaseResponse request(Method method, String url,
			ArrayList<BasicNameValuePair> params, Class<?> responseClass) {
		// responseClass must have a public no-argument constructor. The instance made from it
		// carries the error status and message for every failure path, so callers can cast the
		// result to the class they passed in.
		BaseResponse response = null;
		JSONObject jsonObject = null;
		try {
			response = (BaseResponse) responseClass.newInstance();
			Response httpResponse = null;
			// Any method value other than post is sent as a GET.
			if (Method.post == method) {
				httpResponse = client.post(url, params);
			} else {
				httpResponse = client.get(url, null);
			}
			// The body is logged as TAG followed by Action and an underscore, so log readers can
			// tell which action produced which reply.
			LogUtil.log(this.TAG, this.Action + "_" + httpResponse.asString());

			// 防止返回了HTML代码
			if (!JsonUtils.isGoodJson(httpResponse.asString())) {
				// A body that fails JsonUtils.isGoodJson gets status JsonCode.BadJson and message
				// JsonMessage.BadJson on a fresh instance of the requested class, without any
				// parsing attempt.
				response.setStatus(JsonCode.BadJson);
				response.setMsg(JsonMessage.BadJson);
				return response;
			}

			// Parsed into a JSONObject before bean mapping. The outer catch uses this object to
			// recover the server's own status and msg fields.
			jsonObject = new JSONObject(httpResponse.asString());
			try {
				// A mapping failure here is treated like unreadable JSON and reported as BadJson,
				// even though the body itself was valid JSON.
				response = (BaseResponse) JsonUtils.toBean(
						httpResponse.asString(), responseClass);
				return response;
			} catch (Exception e) {
				response.setStatus(JsonCode.BadJson);
				response.setMsg(JsonMessage.BadJson);
				return response;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			response.setStatus(JsonCode.Exception);
			response.setMsg(JsonMessage.Exception);
			return response;
		} catch (HttpException e) {
			e.printStackTrace();
			response.setStatus(JsonCode.Http);
			response.setMsg(JsonMessage.Http);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			// When the JSONObject exists, optString returns an empty string for a missing status
			// or msg, so the caller may receive empty values rather than an error code.
			if (jsonObject != null) {
				response.setStatus(jsonObject.optString("status"));
				response.setMsg(jsonObject.optString("msg"));
			} else {
				response.setStatus(JsonCode.Exception);
				response.setMsg(JsonMessage.Exception);
			}
			return response;
		}
	}

	@Override
	public long getNowTime() {
		this.Action = "get_now_time";
		long pTime = 0;
		String version = ver + "";
		// Builds its key and value lists with ApiUtil.setKey and ApiUtil.setValue rather than the
		// Help versions used everywhere else.
		String url = CommonUrl.INTERFACE
				+ setUrl(ApiUtil.setKey("action", "ver"),
						ApiUtil.setValue(Action, version));
		try {
			String pHtml;
			// Uses the three-argument get of HttpClient, passing null for both extra arguments.
			Response httpResponse = client.get(url, null, null);
			pHtml = httpResponse.asString();
			JSONObject jObject = new JSONObject(pHtml);
			if (jObject.has("status")) {
				LogUtil.log("GetNowTime", httpResponse.asString());
				if (jObject.optString("status").equals("0000")) {
					pTime = jObject.optLong("data");
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pTime;

	}

	@Override
	public GetSmsCodeResponse getSmsCode(String phone, String type) {
		this.Action = "get_capt_code";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "phone", "type", "test"),
						Help.setValue(Action, version, phone, type, "test"));
		return (GetSmsCodeResponse) this.request(Method.get, url, null,
				GetSmsCodeResponse.class);
	}

	@Override
	public UserBean login(String phone, String password) {
		this.Action = "coach_login";
		String version = ver + "";
		// Only action, ver and phone are signed and sent in the query. The password rides in the
		// POST body, which setUrl does not see, so it is not covered by api_sign.
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "phone"),
						Help.setValue(Action, version, phone));
		// Passwords go in the POST body, not in the query string that servers and proxies log.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		return (UserBean) this.request(Method.post, url, params, UserBean.class);
	}

	@Override
	public BaseResponse updatePushToken(String user_id, String registration_id,
			String device_id) {
		// The device parameter is always "android". registration_id and device_id come from the
		// caller.
		this.Action = "update_push_token";
		String version = ver + "";
		String url = CommonUrl.INTERFACE
				+ setUrl(Help.setKey("action", "ver", "user_id",
						"registration_id", "device", "device_id"), Help
						.setValue(Action, version, user_id, registration_id,
								"android", device_id));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public BaseResponse register(String phone, String password,
			String sms_code, String invite_code) {
		// Sent with version "1.1" instead of ver. The sms_code and invite_code go in the signed
		// query, and only the password goes in the POST body.
		this.Action = "coach_register";
		String version = "1.1";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "phone",
						"sms_code", "invite_code"), Help.setValue(Action,
						version, phone, sms_code, invite_code));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		return this.request(Method.post, url, params,
				BaseResponse.class);
	}

	@Override
	public BaseResponse bind(String user_id, String phone, String password,
			String sms_code) {
		// Uses the plain INTERFACE base rather than INTERFACE_USER, with version "1.1". The
		// password goes in the POST body.
		this.Action = "bind_phone";
		String version = "1.1";
		String url = CommonUrl.INTERFACE
				+ setUrl(Help.setKey("action", "ver", "user_id", "phone",
						"sms_code"), Help.setValue(Action, version,
						user_id, phone, sms_code));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		return this.request(Method.post, url, params,
				BaseResponse.class);
	}

	@Override
	public BaseResponse resetPassword(String phone, String password,
			String sms_code) {
		// Same layout as register: version "1.1" in the query, the new password in the POST body.
		this.Action = "reset_coach_password";
		String version = "1.1";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "phone",
						"sms_code"),
						Help.setValue(Action, version, phone,
								sms_code));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		return this.request(Method.post, url, params,
				BaseResponse.class);
	}

	@Override
	public UserBean quickLogin(String phone, String sms_code) {
		this.Action = "quick_coach_login";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "phone", "sms_code"),
						Help.setValue(Action, version, phone, sms_code));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public BaseResponse updatePassword(String user_id, String old_password,
			String new_password) {
		// Both old and new passwords go in the POST body. Only user_id is in the signed query.
		this.Action = "update_coach_password";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "user_id"),
						Help.setValue(Action, version, user_id));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("old_password", old_password));
		params.add(new BasicNameValuePair("new_password", new_password));
		return this.request(Method.post, url, params,
				BaseResponse.class);
	}

	@Override
	public CityListResultBean getCities() {
		this.Action = "open_city_list";
		String version = ver + "";
		String url = CommonUrl.INTERFACE
				+ setUrl(Help.setKey("action", "ver"),
						Help.setValue(Action, version));
		return (CityListResultBean) this.request(Method.get, url, null,
				CityListResultBean.class);
	}

	@Override
	public BaseResponse submitInviteCode(String user_id, String invite_code) {
		this.Action = "submit_invite_code";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "invite_code"),
						Help.setValue(Action, version, user_id, invite_code));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public GetCategoryListData getCategory(String user_id) {
		this.Action = "get_category";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id"),
						Help.setValue(Action, version, user_id));
		return (GetCategoryListData) this.request(Method.get, url, null,
				GetCategoryListData.class);
	}

	@Override
	public BaseResponse insertFeedback(String phone, String user_id,
			String content) {
		this.Action = "coach_feedback";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_INDEX
				+ setUrl(Help.setKey("action", "ver", "phone", "user_id",
						"content"),
						Help.setValue(Action, version, phone, user_id, content));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	/**
	 * Every profile field, including card_no and introduce, is sent as a GET query parameter.
	 * setUrl encodes each value, so free text with spaces or non-ASCII characters is escaped.
	 */
	@Override
	public UserBean setCoachBaseInfo(String user_id, String name,
			String card_no, String height, String weight, String profession,
			String city_id, String introduce, String categories) {
		this.Action = "set_coach_base_info";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "name",
						"card_no", "height", "weight", "profession", "city_id",
						"introduce", "categories"), Help.setValue(Action,
						version, user_id, name, card_no, height, weight,
						profession, city_id, introduce, categories));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public UserBean setServiceArea(String user_id, String often_area,
			String service_area) {
		// often_area and service_area are passed through as given strings. Their format is
		// whatever the caller builds.
		this.Action = "set_service_area";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "often_area",
						"service_area"), Help.setValue(Action, version, user_id,
						often_area, service_area));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public UserBean setBankAccount(String user_id, String card_no,
			String payee, String bank_name, String bank_city, String type) {
		// All bank details are sent as GET query parameters. The updated coach record comes back
		// as a UserBean.
		this.Action = "set_bank_account";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "card_no",
						"payee", "bank_name", "bank_city", "type"),
						Help.setValue(Action, version, user_id, card_no, payee,
								bank_name, bank_city, type));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public UserBean setExerciseCategory(String user_id, String categories,
			String price) {
		this.Action = "set_exercise_category";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "categories",
						"price"),
						Help.setValue(Action, version, user_id, categories,
								price));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public UserBean setBespeakTime(String user_id, String selected_time) {
		this.Action = "set_bespeak_time";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "selected_time"),
						Help.setValue(Action, version, user_id, selected_time));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public BaseResponse delPhoto(String user_id, String attach_id) {
		this.Action = "del_photo";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "user_id", "attach_id"),
						Help.setValue(Action, version, user_id, attach_id));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public BaseResponse delCommentPhoto(String attach_id) {
		this.Action = "del_com_img";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "attach_id"),
						Help.setValue(Action, version, attach_id));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public GetRegionsListData getRegionList(String city_id) {
		this.Action = "get_region_list";
		String version = ver + "";
		String url = CommonUrl.INTERFACE
				+ setUrl(Help.setKey("action", "ver", "city_id"),
						Help.setValue(Action, version, city_id));
		return (GetRegionsListData) this.request(Method.get, url, null,
				GetRegionsListData.class);
	}

	@Override
	public GetCoachPhotoData uploadCoachAvatar(String user_id,
			String uploadedfile) {
		// uploadedfile is a string sent as a query parameter through GET. No file body is attached
		// by this method, so the caller must supply whatever string the server expects.
		this.Action = "upload_coach_avatar";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "user_id", "uploadedfile"),
						Help.setValue(Action, version, user_id, uploadedfile));
		return (GetCoachPhotoData) this.request(Method.get, url, null,
				GetCoachPhotoData.class);
	}

	@Override
	public GetCoachPhotoData uploadCoachCard(String user_id, String uploadedfile) {
		this.Action = "upload_coach_card";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "user_id", "uploadedfile"),
						Help.setValue(Action, version, user_id, uploadedfile));
		return (GetCoachPhotoData) this.request(Method.get, url, null,
				GetCoachPhotoData.class);
	}

	@Override
	public GetCoachPhotoData uploadCoachPhoto(String user_id, String uploadfile) {
		// The parameter is named uploadfile, but it is sent under the same "uploadedfile" key as
		// the avatar and card uploads.
		this.Action = "upload_coach_photo";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "user_id", "uploadedfile"),
						Help.setValue(Action, version, user_id, uploadfile));
		return (GetCoachPhotoData) this.request(Method.get, url, null,
				GetCoachPhotoData.class);
	}

	@Override
	public BaseResponse delBankAccount(String user_id, String bank_id) {
		this.Action = "del_bank_account";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "bank_id"),
						Help.setValue(Action, version, user_id, bank_id));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public BaseResponse delCategory(String user_id, String cat_id) {
		this.Action = "del_category";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "cat_id"),
						Help.setValue(Action, version, user_id, cat_id));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public GetCategoryBean addCategory(String user_id, String cat_name) {
		this.Action = "add_category";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "cat_name"),
						Help.setValue(Action, version, user_id, cat_name));
		return (GetCategoryBean) this.request(Method.get, url, null,
				GetCategoryBean.class);
	}

	@Override
	public GetStaticDataResponse getStaticData() {
		this.Action = "get_static_data";
		String version = ver + "";
		String url = CommonUrl.INTERFACE
				+ setUrl(Help.setKey("action", "ver"),
						Help.setValue(Action, version));
		return (GetStaticDataResponse) this.request(Method.get, url, null,
				GetStaticDataResponse.class);
	}

	@Override
	public UserBean getCoachInfo(String user_id) {
		this.Action = "get_coach_info";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id"),
						Help.setValue(Action, version, user_id));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public UserBean setCoachInfo(String user_id, String height, String weight,
			String profession, String city_id, String introduce,
			String categories) {
		this.Action = "set_coach_info";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "height",
						"weight", "profession", "city_id", "introduce",
						"categories"), Help.setValue(Action, version, user_id,
						height, weight, profession, city_id, introduce,
						categories));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public UserBean reportPosition(String user_id, String longitude,
			String latitude) {
		// Longitude and latitude are passed as strings and sent unchanged apart from URL encoding,
		// so the caller decides their precision.
		this.Action = "report_position";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COACH
				+ setUrl(Help.setKey("action", "ver", "user_id", "longitude",
						"latitude"),
						Help.setValue(Action, version, user_id, longitude,
								latitude));
		return (UserBean) this.request(Method.get, url, null, UserBean.class);
	}

	@Override
	public BaseResponse coachWithdraw(String coach_id, String bank_id,
			String money) {
		// money is a caller-formatted string. This method does not check or convert the amount
		// before it is signed and sent.
		this.Action = "coach_withdraw";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_WALLET
				+ setUrl(Help.setKey("action", "ver", "coach_id", "bank_id",
						"money"),
						Help.setValue(Action, version, coach_id, bank_id, money));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public GetCoachOrderList GetCoachOrderList(String user_id, String count,
			String page) {
		this.Action = "coach_order_list";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_ORDER
				+ setUrl(Help.setKey("action", "ver", "user_id", "count", "page"),
						Help.setValue(Action, version, user_id, count, page));
		return (GetCoachOrderList) this.request(Method.get, url, null,
				GetCoachOrderList.class);
	}

	@Override
	public GetUserIntroduceInfo getUserIntroduceInfo(String user_id) {
		this.Action = "user_introduce";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COMMENT
				+ setUrl(Help.setKey("action", "ver", "user_id"),
						Help.setValue(Action, version, user_id));
		return (GetUserIntroduceInfo) this.request(Method.get, url, null,
				GetUserIntroduceInfo.class);
	}

	@Override
	public GetCoachOrderInfo getCoachOrderInfo(String order_id) {
		this.Action = "coach_order_info";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_ORDER
				+ setUrl(Help.setKey("action", "ver", "order_id"),
						Help.setValue(Action, version, order_id));
		return (GetCoachOrderInfo) this.request(Method.get, url, null,
				GetCoachOrderInfo.class);
	}

	@Override
	public GetCommentInfo getCommentInfo(String user_id, String count,
			String page) {
		this.Action = "get_comment_info";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COMMENT
				+ setUrl(Help.setKey("action", "ver", "user_id", "count", "page"),
						Help.setValue(Action, version, user_id, count, page));
		return (GetCommentInfo) this.request(Method.get, url, null,
				GetCommentInfo.class);
	}

	@Override
	public BaseResponse comment(String user_id, String coach_id,
			String order_id, String content, String rank, String attach_id) {
		this.Action = "add_comment";
		// The "type" key is always sent as "1". attach_id is passed through from the caller,
		// presumably ids of uploaded comment images.
		String version = ver + "";
		String url = CommonUrl.INTERFACE_COMMENT
				+ setUrl(Help.setKey("action", "ver", "user_id", "coach_id",
						"order_id", "content", "rank", "attach_id", "type"),
						Help.setValue(Action, version, user_id, coach_id, order_id, content,
								rank, attach_id, "1"));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public BaseResponse complain(String user_id, String coach_id,
			String order_id, String content) {
		this.Action = "add_complain";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_INDEX
				+ setUrl(Help.setKey("action", "ver", "user_id", "coach_id",
						"order_id", "content"),
						Help.setValue(Action, version, user_id, coach_id,
								order_id, content));
		return this.request(Method.get, url, null,
				BaseResponse.class);
	}

	@Override
	public IncomeRecordList incomeRecord(String coach_id, String type,int count ,int page) {
		this.Action = "income_record";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_WALLET
				+ setUrl(Help.setKey("action", "ver", "coach_id", "type","count","page"),
						Help.setValue(Action, version, coach_id, type,count + "",page + ""));
		return (IncomeRecordList) this.request(Method.get, url, null,
				IncomeRecordList.class);
	}

	@Override
	public CashRecordList cashRecord(String coach_id, String type,int count ,int page) {
		this.Action = "cash_record";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_WALLET
				+ setUrl(Help.setKey("action", "ver", "coach_id", "type","count","page"),
						Help.setValue(Action, version, coach_id, type,count + "" ,page + "" ));
		return (CashRecordList) this.request(Method.get, url, null,
				CashRecordList.class);
	}

	@Override
	public CoachWithDrawData getWithdraw(String coach_id) {
		this.Action = "get_withdraw";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_WALLET
				+ setUrl(Help.setKey("action", "ver", "coach_id"),
						Help.setValue(Action, version, coach_id));
		return (CoachWithDrawData) this.request(Method.get, url, null,
				CoachWithDrawData.class);
	}

	@Override
	public GetAvatarInfoResponse getAvatarInfo(String user_id) {
		this.Action = "get_coach_avatar_info";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_USER
				+ setUrl(Help.setKey("action", "ver", "user_id"),
						Help.setValue(Action, version, user_id));
		return (GetAvatarInfoResponse) this.request(Method.get, url, null,
				GetAvatarInfoResponse.class);
	}

	@Override
	public GetImTokenResponse getImToken(String user_id) {
		// Always requests type "1" for the given user.
		this.Action = "get_im_token";
		String version = ver + "";
		String url = CommonUrl.INTERFACE_INDEX
				+ setUrl(Help.setKey("action", "ver", "user_id","type"),
						Help.setValue(Action, version, user_id,"1"));
		return (GetImTokenResponse) this.request(Method.get, url, null,
				GetImTokenResponse.class);
	}
	
	@Override
    public GetOrderRewardInfo getOrderReward(String coach_id) {
        this.Action = "get_coach_order_reward";
        String version = ver + "";
        String url = CommonUrl.INTERFACE_ORDER
                + setUrl(Help.setKey("action", "ver", "coach_id"),
                        Help.setValue(Action, version, coach_id));
        return (GetOrderRewardInfo) this.request(Method.get, url, null,
                GetOrderRewardInfo.class);
    }
	
	@Override
    public BaseResponse readOrderReward( String reward_id) {
        this.Action = "read_coach_order_reward";
        String version = ver + "";
        String url = CommonUrl.INTERFACE_ORDER
                + setUrl(Help.setKey("action", "ver", "reward_id"),
                        Help.setValue(Action, version, reward_id));
        return this.request(Method.get, url, null,
        		BaseResponse.class);
    }

}

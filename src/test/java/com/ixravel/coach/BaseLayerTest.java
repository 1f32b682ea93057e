package com.ixravel.coach;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.ApiUtil;
import com.ixravel.coach.pub.util.DBUtil;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.HttpRequest;
import com.welsanor.net.RequestHelper;
import com.welsanor.net.RequestParams;
import com.welsanor.util.JsonUtils;
import com.welsanor.util.RequestUtil;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network, signing and storage layers every job rests on. */
public class BaseLayerTest extends AppTest {

    /** Records which callback RequestHelper chose and with what. */
    static class Reply implements HttpRequest {
        String kind;
        String status;
        BaseResponse response;

        public void requestSuccese(String url, BaseResponse r) { kind = "success"; response = r; }
        public void requestError(String url, String s, BaseResponse r) { kind = "error"; status = s; response = r; }
        public void requestException(String url, String s, BaseResponse r) { kind = "exception"; status = s; response = r; }
    }

    private Reply request(String userId) throws Exception {
        RequestParams params = new RequestParams();
        params.put("action", "get_coach_info");
        params.put("user_id", userId);
        params.setUrlType(CommonUrl.INTERFACE_COACH);
        params.setResponseClass(UserBean.class);
        final Reply reply = new Reply();
        RequestHelper.getInstance().requestData(this, reply, params);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply.kind != null;
            }
        });
        return reply;
    }

    @Test
    public void aRequestComesBackAsABeanOrAsTheServersRefusal() throws Exception {
        String userId = newCoach("13800000011", "secret1");
        Reply ok = request(userId);
        assertEquals("success", ok.kind);
        assertEquals(userId, ((UserBean) ok.response).getData().getUser_id());

        Reply refused = request("no-such-coach");
        assertEquals("exception", refused.kind);
        assertEquals("2001", refused.status);
        assertEquals("用户不存在", refused.response.getMsg());
    }

    @Test
    public void theUrlCarriesEveryParameterEncodedAndSignsTheRawValues() throws Exception {
        RequestParams params = new RequestParams();
        params.put("action", "coach_feedback");
        params.put("content", "很好 a&b");
        params.setUrlType(CommonUrl.INTERFACE_INDEX);
        String url = RequestUtil.getUrl(params);
        assertTrue(url.startsWith(com.welsanor.config.Config.HOST + "/index?"));

        TreeMap<String, String> sent = new TreeMap<String, String>();
        String sign = null;
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("api_sign")) {
                sign = kv[1];
            } else {
                sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        assertEquals("很好 a&b", sent.get("content"));
        assertEquals("android", sent.get("utm_medium"));
        StringBuilder signed = new StringBuilder();
        for (String key : sent.keySet()) {
            signed.append(key).append('=').append(sent.get(key)).append('&');
        }
        assertEquals(ApiUtil.MD5(signed + CommonUrl.API_KEY), sign);
    }


    @Test
    public void theLoginIsKeptWithItsNestedBeansAndCleared() throws Exception {
        String userId = newCoach("13800000012", "secret1");
        JsonObject reply = call("/coach", "get_coach_info", "user_id", userId);
        JsonArray categories = new JsonArray();
        JsonObject category = new JsonObject();
        category.addProperty("cat_id", "3");
        category.addProperty("cat_name", "羽毛球");
        categories.add(category);
        reply.getAsJsonObject("data").add("category_list", categories);
        DBUtil.saveLoginInfo((UserBean) JsonUtils.toBean(reply.toString(), UserBean.class), app());

        UserBean kept = DBUtil.getLoginInfo(app());
        assertEquals(userId, kept.getData().getUser_id());
        assertEquals("羽毛球", kept.getData().getCategory_list().get(0).getCat_name());
        assertEquals(reply.getAsJsonObject("data").getAsJsonObject("share_code").get("title").getAsString(),
                kept.getData().getShare_code().getTitle());

        DBUtil.saveLoginInfo(null, app());
        assertNull(DBUtil.getLoginInfo(app()));
    }
}

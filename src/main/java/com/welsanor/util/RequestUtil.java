package com.welsanor.util;

import com.ixravel.coach.pub.data.KeyItem;
import com.ixravel.coach.pub.util.ApiUtil;
import com.welsanor.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds a request's URL: urlType, then every parameter (with the app tags) as k=v joined by "&",
 * then api_sign over the raw values.
 */
public class RequestUtil {

    public static String getUrl(RequestParams params) {
        StringBuilder url = new StringBuilder(params.getUrlType());
        List<KeyItem> items = new ArrayList<KeyItem>();
        for (Map.Entry<String, String> entry : params.keySetWithAppTag()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            KeyItem item = new KeyItem();
            item.setKey(entry.getKey());
            item.setValue(value);
            items.add(item);
            url.append(entry.getKey()).append('=').append(encode(value)).append('&');
        }
        url.append("api_sign=").append(ApiUtil.getApiSign(items));
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

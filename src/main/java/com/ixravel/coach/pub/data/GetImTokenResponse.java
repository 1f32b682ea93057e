/*
 * Response whose data wraps a single chat token string.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.net.BaseResponse;
import java.io.Serializable;

public class GetImTokenResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private TokenData data;

    /**
     * Both data and its token can be null, so check each level before reading the token.
     */
    public TokenData getData() {
        return data;
    }

    public static class TokenData implements Serializable {

        private static final long serialVersionUID = 1L;

        //聊天token
        private String token;

        public String getToken() {
            return token;
        }
    }
}

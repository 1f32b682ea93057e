// Stand-in for the app's backend: the account actions (SMS codes, register, login, passwords).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * get_capt_code, coach_register, coach_login, quick_coach_login, reset_coach_password, bind_phone,
 * update_coach_password, update_push_token, get_im_token, coach_feedback.
 *
 * No SMS can be sent here: get_capt_code writes the code to the server log. Codes are kept per
 * phone and type in table "sms_codes" and used up by the call that checks them. Passwords (and a
 * well-formed invite code) arrive as the app's Help.encryptDES makes them: DES/CBC/PKCS5Padding with
 * DES_KEY and DES_IV from the app's res/raw/config, then Base64. The config file is the system
 * property "stubserver.config", else src/main/res/raw/config under the working directory. A value
 * that does not decrypt is refused (so a plain password never passes); with no usable key in the
 * config, values are taken as sent.
 */
public class AccountActions {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static String desKey;
    private static String desIv;

    public static void register(final StubServer s) {
        final Store store = s.store;

        s.register("get_capt_code", new Action() {
            @Override
            public Object run(Call call) {
                String phone = checkPhone(call.need("phone"));
                String type = call.need("type");
                JsonObject known = coachByPhone(store, phone);
                if (type.equals("4") || type.equals("3")) {
                    if (known != null) {
                        throw new Refused("2003", "该手机号已注册");
                    }
                } else if (type.equals("1") || type.equals("2")) {
                    if (known == null) {
                        throw new Refused("2004", "该手机号尚未注册");
                    }
                } else {
                    throw new Refused("1003", "验证码类型不正确");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                JsonObject entry = null;
                for (JsonElement e : store.table("sms_codes")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("phone").getAsString().equals(phone) && o.get("type").getAsString().equals(type)) {
                        entry = o;
                    }
                }
                if (entry == null) {
                    entry = new JsonObject();
                    entry.addProperty("phone", phone);
                    entry.addProperty("type", type);
                    store.table("sms_codes").add(entry);
                }
                entry.addProperty("code", code);
                entry.addProperty("time", System.currentTimeMillis() / 1000);
                store.log("SMS phone=" + phone + " type=" + type + " code=" + code);
                return null;
            }
        });

        s.register("coach_register", new Action() {
            @Override
            public Object run(Call call) {
                String phone = checkPhone(call.need("phone"));
                if (coachByPhone(store, phone) != null) {
                    throw new Refused("2003", "该手机号已注册");
                }
                String password = newPassword(call.param("password"));
                String smsCode = call.need("sms_code");
                JsonObject referrer = null;
                String invite = call.param("invite_code").trim();
                if (!invite.isEmpty()) {
                    String code = decrypt(invite);
                    for (JsonElement e : store.table("coaches")) {
                        if (e.getAsJsonObject().get("my_invite_code").getAsString().equalsIgnoreCase(code)) {
                            referrer = e.getAsJsonObject();
                        }
                    }
                    if (referrer == null) {
                        throw new Refused("2007", "邀请码不存在");
                    }
                }
                useCode(store, phone, "4", smsCode);
                JsonObject coach = newCoach(s, phone, password);
                if (referrer != null) {
                    coach.addProperty("referee_invite_code", referrer.get("my_invite_code").getAsString());
                    coach.addProperty("has_invite_code", "1");
                    JsonObject reward = referrer.getAsJsonObject("reward");
                    reward.addProperty("invite_amount", reward.get("invite_amount").getAsInt() + 1);
                }
                store.table("coaches").add(coach);
                store.log("registered coach user_id=" + coach.get("user_id").getAsString() + " phone=" + phone);
                return null;
            }
        });

        s.register("coach_login", new Action() {
            @Override
            public Object run(Call call) {
                String phone = call.need("phone");
                String password = decrypt(call.need("password"));
                JsonObject coach = registeredCoach(store, phone);
                if (!coach.get("password").getAsString().equals(password)) {
                    throw new Refused("2008", "密码错误");
                }
                return Store.coachReply(coach);
            }
        });

        s.register("quick_coach_login", new Action() {
            @Override
            public Object run(Call call) {
                String phone = call.need("phone");
                JsonObject coach = registeredCoach(store, phone);
                useCode(store, phone, "1", call.need("sms_code"));
                return Store.coachReply(coach);
            }
        });

        s.register("reset_coach_password", new Action() {
            @Override
            public Object run(Call call) {
                String phone = call.need("phone");
                JsonObject coach = registeredCoach(store, phone);
                String password = newPassword(call.param("password"));
                useCode(store, phone, "2", call.need("sms_code"));
                coach.addProperty("password", password);
                return null;
            }
        });

        // A phone (code type "3") and a password for the coach of user_id, as the bind mode sends them.
        s.register("bind_phone", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                String phone = checkPhone(call.need("phone"));
                if (coachByPhone(store, phone) != null) {
                    throw new Refused("2003", "该手机号已注册");
                }
                String password = newPassword(call.param("password"));
                useCode(store, phone, "3", call.need("sms_code"));
                coach.addProperty("mobile_phone", phone);
                coach.addProperty("password", password);
                return null;
            }
        });

        s.register("update_coach_password", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                if (!coach.get("password").getAsString().equals(decrypt(call.param("old_password")))) {
                    throw new Refused("2009", "原密码错误");
                }
                coach.addProperty("password", newPassword(call.param("new_password")));
                return null;
            }
        });

        s.register("update_push_token", new Action() {
            @Override
            public Object run(Call call) {
                String userId = call.param("user_id");
                if (!userId.isEmpty()) {
                    store.coach(userId);
                }
                String deviceId = call.param("device_id");
                String registrationId = call.param("registration_id");
                JsonObject entry = null;
                for (JsonElement e : store.table("push_tokens")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!deviceId.isEmpty() ? o.get("device_id").getAsString().equals(deviceId)
                            : o.get("registration_id").getAsString().equals(registrationId)) {
                        entry = o;
                    }
                }
                if (entry == null) {
                    entry = new JsonObject();
                    store.table("push_tokens").add(entry);
                }
                entry.addProperty("device_id", deviceId);
                entry.addProperty("registration_id", registrationId);
                entry.addProperty("device", call.param("device"));
                entry.addProperty("user_id", userId);
                entry.addProperty("time", System.currentTimeMillis() / 1000);
                return null;
            }
        });

        s.register("get_im_token", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                if (!coach.has("im_token") || coach.get("im_token").getAsString().isEmpty()) {
                    coach.addProperty("im_token", newImToken(coach.get("user_id").getAsString()));
                }
                JsonObject data = new JsonObject();
                data.addProperty("token", coach.get("im_token").getAsString());
                return data;
            }
        });

        s.register("coach_feedback", new Action() {
            @Override
            public Object run(Call call) {
                String content = call.need("content");
                String userId = call.param("user_id");
                if (!userId.isEmpty()) {
                    store.coach(userId);
                }
                JsonObject f = new JsonObject();
                f.addProperty("id", store.nextId("feedback"));
                f.addProperty("user_id", userId);
                f.addProperty("phone", call.param("phone"));
                f.addProperty("content", content);
                f.addProperty("time", System.currentTimeMillis() / 1000);
                store.table("feedback").add(f);
                store.log("feedback from user_id=" + userId + ": " + content);
                return null;
            }
        });
    }

    /** The coach with this mobile_phone; refused when the phone is not registered. */
    static JsonObject registeredCoach(Store store, String phone) {
        JsonObject coach = coachByPhone(store, phone);
        if (coach == null) {
            throw new Refused("2004", "该手机号尚未注册");
        }
        return coach;
    }

    /** The coach with this mobile_phone, or null. */
    static JsonObject coachByPhone(Store store, String phone) {
        for (JsonElement e : store.table("coaches")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mobile_phone").getAsString().equals(phone)) {
                return c;
            }
        }
        return null;
    }

    private static String checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("2002", "手机号码格式不正确");
        }
        return phone;
    }

    /** A new password as it arrived (decrypted); refused when shorter than 6 characters. */
    private static String newPassword(String sent) {
        String password = decrypt(sent);
        if (password.length() < 6) {
            throw new Refused("2006", "密码不能少于6位");
        }
        return password;
    }

    /** Checks the SMS code last sent to phone for type and uses it up. */
    private static void useCode(Store store, String phone, String type, String code) {
        JsonElement hit = null;
        for (JsonElement e : store.table("sms_codes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals(phone) && o.get("type").getAsString().equals(type)) {
                hit = e;
            }
        }
        if (hit == null || !hit.getAsJsonObject().get("code").getAsString().equals(code.trim())) {
            throw new Refused("2005", "验证码错误");
        }
        store.table("sms_codes").remove(hit);
    }

    /** A coach record from the seed's coach_template: status "0", datum_status "0". */
    private static JsonObject newCoach(StubServer s, String phone, String password) {
        Store store = s.store;
        String userId = store.nextId("user");
        String invite;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            invite = sb.toString();
        } while (inviteTaken(store, invite));
        String template = Store.GSON.toJson(store.seed().getAsJsonObject("coach_template"))
                .replace("{user_id}", userId)
                .replace("{invite_code}", invite);
        JsonObject coach = s.expand(JsonParser.parseString(template).getAsJsonObject());
        coach.addProperty("user_id", userId);
        coach.addProperty("mobile_phone", phone);
        coach.addProperty("my_invite_code", invite);
        coach.addProperty("c_uid", "coach_" + userId);
        coach.addProperty("im_token", newImToken(userId));
        coach.addProperty("password", password);
        return coach;
    }

    private static boolean inviteTaken(Store store, String invite) {
        for (JsonElement e : store.table("coaches")) {
            if (e.getAsJsonObject().get("my_invite_code").getAsString().equals(invite)) {
                return true;
            }
        }
        return false;
    }

    private static String newImToken(String userId) {
        return "im-" + userId + "-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /** Undoes the app's Help.encryptDES; a value that is not such a cipher text is refused. */
    static String decrypt(String value) {
        loadKeys();
        if (value.isEmpty() || desKey == null) {
            return value;
        }
        try {
            byte[] raw = Base64.getMimeDecoder().decode(value);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(desKey.getBytes(StandardCharsets.UTF_8), "DES"),
                    new IvParameterSpec(desIv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refused("2010", "参数未按约定加密");
        }
    }

    private static synchronized void loadKeys() {
        if (desKey != null || desIv != null) {
            return;
        }
        File f = new File(System.getProperty("stubserver.config", "src/main/res/raw/config"));
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (Exception e) {
            System.err.println("stub server: no DES key (" + f.getAbsolutePath() + ": " + e + "); passwords taken as sent");
            desIv = "";
            return;
        }
        String key = p.getProperty("DES_KEY", "");
        String iv = p.getProperty("DES_IV", "");
        desIv = iv;
        if (key.length() >= 8 && iv.length() == 8) {
            desKey = key;
        } else {
            System.err.println("stub server: DES_KEY/DES_IV in " + f.getAbsolutePath() + " unusable; passwords taken as sent");
        }
    }
}

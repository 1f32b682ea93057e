// Stand-in for the app's backend: the base actions (static data, server clock, coach info).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * get_static_data: the seed's "static_data" (agreement page, update_profile, price range, service
 * phone), unless the store's root holds its own "static_data" object, which then wins (so a test
 * can announce another version). get_now_time: this server's clock in seconds. get_coach_info: the
 * stored coach of user_id.
 */
public class BaseActions {

    public static void register(final StubServer s) {
        s.register("get_static_data", new Action() {
            @Override
            public Object run(Call call) {
                JsonElement own = s.store.root().get("static_data");
                if (own != null && own.isJsonObject()) {
                    return s.expand(own.getAsJsonObject());
                }
                return s.expand(s.store.seed().getAsJsonObject("static_data"));
            }
        });
        s.register("get_now_time", new Action() {
            @Override
            public Object run(Call call) {
                return new JsonPrimitive(System.currentTimeMillis() / 1000);
            }
        });
        s.register("get_coach_info", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = s.store.coach(call.need("user_id"));
                return Store.coachReply(coach);
            }
        });
    }
}

// Stand-in for the app's backend: part of the stub server (not part of the app).
package stubserver;

import java.io.File;
import java.util.Map;

/** One request to the stub server: its path (/index, /user, ...), its query parameters and an uploaded file. */
public class Call {
    public final String path;
    public final Map<String, String> params;
    /** The multipart part "uploadedfile", stored under the data folder; null when there is none. */
    public final File upload;

    public Call(String path, Map<String, String> params, File upload) {
        this.path = path;
        this.params = params;
        this.upload = upload;
    }

    public String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** A parameter that must be there and not empty, else the call is refused. */
    public String need(String key) {
        String v = param(key);
        if (v.isEmpty()) {
            throw new Refused("1001", "缺少参数 " + key);
        }
        return v;
    }
}

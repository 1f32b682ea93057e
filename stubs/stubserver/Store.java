// Stand-in for the app's backend: the stub server's stored data (not part of the app).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The stub server's state: one JSON document in dataDir/db.json, so a restart keeps it. Tables are
 * root arrays (e.g. "coaches"); id sequences live under root "seq". The seed (stubserver/seed.json on
 * the class path) holds the fixed data: static data, pages, cities, categories, the new-coach template.
 */
public class Store {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static JsonObject seedData;

    private final File dataDir;
    private final File dbFile;
    private final File logFile;
    private JsonObject root;

    public Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IOException("cannot create " + dataDir);
        }
        dbFile = new File(dataDir, "db.json");
        logFile = new File(dataDir, "server.log");
        if (dbFile.isFile()) {
            byte[] bytes = Files.readAllBytes(dbFile.toPath());
            root = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } else {
            root = new JsonObject();
        }
    }

    public synchronized JsonObject root() {
        return root;
    }

    /** Writes db.json (through a temporary file, so a crash never leaves half a file). */
    public synchronized void save() {
        File tmp = new File(dataDir, "db.json.tmp");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(root, w);
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + tmp, e);
        }
        try {
            Files.move(tmp.toPath(), dbFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            try {
                Files.move(tmp.toPath(), dbFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e2) {
                throw new RuntimeException("cannot write " + dbFile, e2);
            }
        }
    }

    public synchronized JsonArray table(String name) {
        JsonElement t = root.get(name);
        if (t == null || !t.isJsonArray()) {
            t = new JsonArray();
            root.add(name, t);
        }
        return t.getAsJsonArray();
    }

    /** "1", "2", ... per sequence name; the counter is kept in root "seq" and saved at once. */
    public synchronized String nextId(String seqName) {
        JsonElement s = root.get("seq");
        if (s == null || !s.isJsonObject()) {
            s = new JsonObject();
            root.add("seq", s);
        }
        JsonObject seq = s.getAsJsonObject();
        long next = seq.has(seqName) ? seq.get(seqName).getAsLong() + 1 : 1;
        seq.addProperty(seqName, next);
        save();
        return String.valueOf(next);
    }

    /** The stored coach record (with its password); refused with 2001 when there is none. */
    public synchronized JsonObject coach(String userId) {
        for (JsonElement e : table("coaches")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("user_id") && c.get("user_id").getAsString().equals(userId)) {
                return c;
            }
        }
        throw new Refused("2001", "用户不存在");
    }

    /**
     * A coach as the app gets it (login, get_coach_info, the profile actions): a copy without the
     * server-only "password", with every template field the record lacks filled in.
     */
    public static JsonObject coachReply(JsonObject coach) {
        JsonObject reply = coach.deepCopy();
        reply.remove("password");
        JsonObject template = seedData().getAsJsonObject("coach_template");
        for (Map.Entry<String, JsonElement> e : template.entrySet()) {
            if (!reply.has(e.getKey()) || reply.get(e.getKey()).isJsonNull()) {
                reply.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return reply;
    }

    /** A copy of stubserver/seed.json (the class-path resource); changing it changes nothing. */
    public JsonObject seed() {
        return seedData().deepCopy();
    }

    static synchronized JsonObject seedData() {
        if (seedData == null) {
            InputStream in = Store.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new IllegalStateException("stubserver/seed.json is not on the class path");
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                seedData = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read stubserver/seed.json", e);
            }
        }
        return seedData;
    }

    /** Appends a time-stamped line to dataDir/server.log and prints it. */
    public void log(String line) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line;
        System.out.println(text);
        synchronized (logFile) {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
                w.write(text + "\n");
            } catch (IOException e) {
                System.err.println("cannot write " + logFile + ": " + e);
            }
        }
    }
}

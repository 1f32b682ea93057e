// Stand-in for the app's backend: part of the stub server (not part of the app).
package stubserver;

/** One server action; returns the reply's "data" (anything Gson writes, or null for none). */
public interface Action {
    Object run(Call call) throws Exception;
}

package stubserver;

/** One server action; returns the reply's "data" (anything Gson writes, or null for none). */
public interface Action {
    Object run(Call call) throws Exception;
}

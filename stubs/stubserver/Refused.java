// Stand-in for the app's backend: part of the stub server (not part of the app).
package stubserver;

/** A call the stub server turns down: its own status code and message go back to the app. */
public class Refused extends RuntimeException {
    public final String status;

    public Refused(String status, String msg) {
        super(msg);
        this.status = status;
    }
}

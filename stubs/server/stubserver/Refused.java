// Stand-in for the app's backend server, written for this project: a refused request.
package stubserver;

/** Thrown by a {@link Route} to answer {"error":code,"message":message,"data":null}. */
public class Refused extends RuntimeException {

    public final String code;

    public Refused(String message) {
        this("1", message);
    }

    public Refused(String code, String message) {
        super(message);
        this.code = code;
    }
}

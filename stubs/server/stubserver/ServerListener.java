// Stand-in for the app's backend server, written for this project: starts it for a test run.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Named in surefire's properties (listener): starts the stand-in server once per test JVM. */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.startOnce();
    }
}

// Stand-in for the app's backend server, written for this project: one endpoint's handler.
package stubserver;

import java.io.File;
import java.util.Map;

/**
 * One endpoint of the stand-in server, registered in {@link StubServer#routes} under its path after
 * "/Site" (e.g. "/shop/user/login"). Handlers run one at a time (under the lock of {@link Store}).
 */
public interface Route {

    /**
     * @param params the form fields (and query parameters); a file part's name maps to its file name
     * @param files  the uploaded files by part name (temporary files, gone after the answer:
     *               keep them with {@link StubServer#saveUpload})
     * @return the envelope's data: a JSONObject, a JSONArray, a String or null
     * @throws Refused to answer another error code with a message
     */
    Object handle(Map<String, String> params, Map<String, File> files);
}

/* Stand-in for the phone maker's (vivo) push service SDK (a device service, not rebuilt): the notification message its receiver is handed, with the custom parameters the app put in it. */
package sdk.push.client.message;

import java.util.HashMap;
import java.util.Map;

public class DeviceProperties {
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "DeviceProperties{params=" + params + "}";
    }
}

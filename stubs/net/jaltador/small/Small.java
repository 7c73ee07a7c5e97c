package net.jaltador.small;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Small plugin framework: the bundles it holds, their versions and the bundle
 * manifest. It loads no plugin.
 */
public class Small {
    private static final Map<String, Integer> versions = new HashMap<>();
    private static final Map<String, Bundle> bundles = new HashMap<>();
    private static JSONObject manifest;

    /**
     * Package name to version of the bundles held.
     */
    public static Map<String, Integer> getBundleVersions() {
        return versions;
    }

    public static boolean updateManifest(JSONObject json, boolean force) {
        manifest = json;
        return true;
    }

    public static synchronized Bundle getBundle(String pkg) {
        // An unknown package gets a new bundle here, while Small's own getBundle gives null for
        // it.
        Bundle bundle = bundles.get(pkg);
        if (bundle == null) {
            bundle = new Bundle(pkg);
            bundles.put(pkg, bundle);
        }
        return bundle;
    }
}

/*
 * Serves a JSON plug-in list at the path NetConfig.sPluginConfigUrl on a StubServer, and each
 * published zip as raw bytes under /plugin/. publish stores an entry holding the zip's md5 and a
 * SHA1withRSA signature of that md5. Each time the list is requested, it copies every entry and
 * adds a download url built from the server's base url.
 */
package com.welvaren.stub;

import com.welvaren.base.plugin.base.init.net.NetConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK server's plug-in update service: the plug-in list at the path of
 * NetConfig.sPluginConfigUrl and the zip files under /plugin/. Each published entry's md5 is
 * signed (SHA1withRSA) with the private key matching SignUtil's public key.
 */
public class PluginRoutes {

    public static final String FILE_PATH = "/plugin/";

    private static final String PRIVATE_KEY = "MIIZiUXGEBRIWoxfbfgX3a4FBIMLYOGOYEohmjNyXjIVKxQUTWNC8RieM3F9S/6O"
            + "2pQfkZhlpern/3RxgPETDBAgUtS7gs/dg6yaTmJgX9xi1uBqdOkUkAbEzc39r7/X"
            + "Qvw+wGJAUMxui2skriT03ITtvCOjmEIhvZvobDe7d2wYTT1hbWdjdTKD7PCkzk28"
            + "vCWdlVNB/08qVyAi6x56fax9R169YpHpYQWw/lyMr8Mxo+3WdmfTnXD7hR6fEFnk"
            + "YjZFm+CV4sJyIh/3isDDbiodHQlm9GlBmk8+C2ye5iHZ1ku/fShDuiOLgk18wmJ4"
            + "KCmzpbYWNBP55I9TVJquiZeIGk6BQn2VtDmNUw2o/0UC9UNjwnBNIVMxZMHZBjZ3"
            + "g2o8OyR3BiAAIZGTalTKLfOf6Zx0FuEZsvt6L3fc0vsu8q2EEk7cZ1oJxLfq8Fwc"
            + "CJY4jzfPXzneC57CONyfG+4Xh/A0Y4wCLEYHLXYr+TlUpzpsinQx00DCi5+lZ9k4"
            + "i6Jj+WY2XNIgSmm5yUnD3+UnyRJCEFrvoIHF77abLXTdiRkq6T0qKwtoduJ6gOb0"
            + "OmZ+6c2rgjq+ugjXJC2UuGAj89hhZi5BvJRq81RBA5Az4KttLxkklAMdSCfVqPNv"
            + "eg2c6y4zIMCTMnDcpOW/fs+UpWn7Zju8gBMt22ZPtNcI9ByPdWOUjd0gb0RwnGTb"
            + "J+m4bf73wQtfm5pg/9Agg8+jrcLOpuHfoihDD+JO6EZZfAHvvxXwODpMqbdouk4H"
            + "+qzxc/A8eo9ii3ELI3soCIAmkHoJ6frpmovjzxVHReqLI1iRCfvENIUN4Zi661qj"
            + "qZ3PXNok/B7roud/h8G27CKoIdjX2AlDyezkawXPoKNAAKudbccniGWdnb9/pSJH"
            + "2M2hVMxJ1Y8kHAftIyom7ChmhONOyUXRkBS3HHV7zeCIkOP5O4U7UcU6KTDNWm4l"
            + "tgc7rzxJn30J8FzTIrYDcL6yUqXfccH/nNHKWVuqmB4wcISqqBI/izswCKdUw1+6"
            + "/XOUd6v1EBvDspNqGDq2tiSgEeoXn5STNrWU/+YsTaJgwelHxGiGTOZf42BkR4OT"
            + "MDIdSAJAGQSMePCtMx+L3CQQ0WLNBo7EkDbrFRCknpBQKu5FO0a5nCkUpqdHAnAR"
            + "kNHF9OxkVqvnlaklRGuDx5XkIaW3fYUN9mfKmnbKuMsUfdZOJYXO8vBPS8u1KTPH"
            + "yP/YyxK4W6AZUs/wMnIV0zIao9WReAXUVF7KVsqVWWrKHfTsZYjQVIFhIxNSXGFt"
            + "cjb68iOorS9SiOPmhv41ClQvtOc8pEaMwsBdDpS8xMnXcMbf1N3iwrHbhSCnDkQp"
            + "7XVsM16ZgAC35I0u9HMkEMAh96lLr+0lvrjcfpkC7FPsd5XODWl8qelZy4GD8FIZ"
            + "Auw+bo7COGz1oN+b0fJrRqSJk58JaPav6gL/SAYESxOSXYNZyb0pG2KrFmLvNlO1"
            + "AyPOyxD+kR7VgO4AxGYKlcTSQPq5sDPyRIneeWypX/8iGh4bg38C0zCpco2Obo0p"
            + "ndgWeIhHxd2augt/6HVpAatnDaT2PCXGdrOWRZxbtQWTlmAPlCeMtgLiMGqfbfSD"
            + "t/efzr50QAlESXG+nyxU0ss=";

    private final StubServer server;
    private final List<JSONObject> entries = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private PluginRoutes(StubServer server) {
        this.server = server;
    }

    public static PluginRoutes install(StubServer server) {
        final PluginRoutes routes = new PluginRoutes(server);
        server.route(NetConfig.sPluginConfigUrl, new StubServer.Route() {
            @Override
            public Object handle(Map<String, String> params) throws Exception {
                return StubServer.ok(routes.list());
            }
        });
        return routes;
    }

    /**
     * Publishes a plug-in zip; returns its list entry, which the list serves as it is then.
     */
    public synchronized JSONObject publish(String name, String zipName, byte[] zip, boolean updateRightNow)
            throws Exception {
        String md5 = md5(zip);
        JSONObject entry = new JSONObject();
        entry.put("name", name);
        entry.put("zipName", zipName);
        entry.put("md5", md5);
        entry.put("sign", sign(md5));
        entry.put("updateRightNow", updateRightNow);
        final String path = FILE_PATH + zipName;
        files.put(path, zip);
        server.routeRaw(path, new StubServer.RawRoute() {
            @Override
            public byte[] handle(Map<String, String> params) {
                synchronized (PluginRoutes.this) {
                    return files.get(path);
                }
            }
        });
        entries.add(entry);
        return entry;
    }

    private synchronized JSONArray list() throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject e : entries) {
            JSONObject copy = new JSONObject(e.toString());
            copy.put("url", server.baseUrl() + FILE_PATH + e.getString("zipName"));
            array.put(copy);
        }
        return array;
    }

    public static String sign(String content) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(PRIVATE_KEY)));
        Signature s = Signature.getInstance("SHA1WithRSA");
        s.initSign(key);
        s.update(content.getBytes("utf-8"));
        return java.util.Base64.getEncoder().encodeToString(s.sign());
    }

    public static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

// Stand-in for the remote collaboration service (not shipped): its settings, from a JSON file or built in-process.
package remote;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemoteSettings {

    /** 0 takes any free port. */
    public int port;
    public String eid;
    /** The group secret (the host's "yzjsecret"). */
    public String groupSecret;
    /** The read key (the host's "readkey", sync mode 2). */
    public String readKey;
    /** The ecosystem key (the host's "syncecospherekey"). */
    public String ecosystemKey;
    /** Base64 X.509 RSA public key that matches the private key in the host's "yzjkey"; blank: no encrypted calls. */
    public String publicKey;
    /** Seed data for what devices make: clock-ins with openId and clockInTime (yyyy-MM-dd HH:mm:ss). */
    public List<Map<String, Object>> clockIns = new ArrayList<>();
    /** Seed data: partners, each with an id and its "charge" and "contacts" lists. */
    public List<Map<String, Object>> partners = new ArrayList<>();

    public static RemoteSettings read(String file) throws IOException {
        return RemoteServiceStub.JSON.readValue(new File(file), RemoteSettings.class);
    }
}

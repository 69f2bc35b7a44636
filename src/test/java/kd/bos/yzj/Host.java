package kd.bos.yzj;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.yzj.config.YzjConfigServiceHelper;
import kd.bos.yzj.model.YzjConfig;
import remote.RemoteServiceStub;
import remote.RemoteSettings;

/**
 * Does the host's part for the tests: request context, root organisation and saved system parameters; and
 * settings for the remote service stand-in.
 */
public final class Host {

    public static final long ROOT_ORG_ID = 100000L;
    public static final String ROOT_ORG_NAME = "Acme";
    public static final String EID = "10109";
    public static final String SECRET = "group-secret";
    public static final String READ_KEY = "read-key";
    public static final String ECOSYSTEM_KEY = "ecosystem-key";

    static {
        RequestContext.create("tenant-1", "acct-1", "user-open-id-1");
        OrgUnitServiceHelper.setOrgData(ROOT_ORG_ID, "_");
        Map<String, Object> root = new HashMap<>();
        root.put("id", ROOT_ORG_ID);
        root.put("name", ROOT_ORG_NAME);
        QueryServiceHelper.insert("bos_org", root);
    }

    private Host() {
    }

    /** Saves the module's system parameters as the host does; null removes them. */
    public static void saveParameters(Map<String, Object> parameters) {
        AppParam appParam = new AppParam();
        appParam.setAppId("83bfebc8000037ac");
        appParam.setViewType("15");
        appParam.setOrgId(ROOT_ORG_ID);
        appParam.setActBookId(0L);
        SystemParamServiceHelper.saveAppParameter(appParam, parameters);
    }

    /** The remote stand-in's settings, on any free port. */
    public static RemoteSettings settings() {
        RemoteSettings settings = new RemoteSettings();
        settings.eid = EID;
        settings.groupSecret = SECRET;
        settings.readKey = READ_KEY;
        settings.ecosystemKey = ECOSYSTEM_KEY;
        return settings;
    }

    /** Secret-mode parameters pointing at the remote stand-in. */
    public static Map<String, Object> parameters(RemoteServiceStub remote, String syncMode) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("syncmode", syncMode);
        parameters.put("yzjurl", remote.getUrl());
        parameters.put("eid", EID);
        parameters.put("yzjsecret", SECRET);
        return parameters;
    }

    /** Saves the parameters and gets a ready config, as the host does before it creates a service. */
    public static YzjConfig config(Map<String, Object> parameters) {
        saveParameters(parameters);
        YzjConfig config = YzjConfigServiceHelper.getConfig();
        if (!config.isSuccess() || StringUtils.isBlank(config.getToken()) && config.getKey() == null) {
            throw new IllegalStateException(config.getMsg());
        }
        return config;
    }

    /** Makes a key pair: the public key goes to the stand-in, the private key (Base64 PKCS#8) is returned. */
    public static String keyPair(RemoteSettings settings) throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        settings.publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        return Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
    }
}

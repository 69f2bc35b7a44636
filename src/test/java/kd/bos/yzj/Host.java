package kd.bos.yzj;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/** Does the host's part for the tests: request context, root organisation and saved system parameters. */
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
}

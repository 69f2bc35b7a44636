// Example (not shipped): does the host's part and no more. It starts the remote service stand-in in-process
// from stubs/remote-settings.json, puts the host's data into the host stand-ins, gets the config, and runs a
// few organisation and user jobs through the real services, printing what comes back.
package example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import kd.bos.context.RequestContext;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.yzj.config.YzjConfigServiceHelper;
import kd.bos.yzj.impl.org.YzjOrgPubCloudService;
import kd.bos.yzj.impl.user.YzjUserPubCloudService;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.org.YzjOrgParam;
import kd.bos.yzj.model.user.YzjUserModel;
import remote.RemoteServiceStub;
import remote.RemoteSettings;

public class HostExample {

    public static void main(String[] args) throws Exception {
        // Lowers the root logger to WARNING so lower-level library log output does not bury the
        // printed results.
        Logger.getLogger("").setLevel(Level.WARNING);
        RemoteSettings settings = RemoteSettings.read("stubs/remote-settings.json");
        RemoteServiceStub remote = RemoteServiceStub.start(settings);
        try {
            // the host's data: request context, root organisation, saved system parameters
            RequestContext.create("tenant-1", "acct-1", "user-open-id-1");
            // The "_" given here is the same separator used in the full names added below, such as
            // Acme_Sales_East.
            OrgUnitServiceHelper.setOrgData(100000L, "_");
            Map<String, Object> root = new HashMap<>();
            root.put("id", 100000L);
            root.put("name", "Acme");
            // The root row uses the id passed to setOrgData, and its name "Acme" is the first part
            // of every full name below.
            QueryServiceHelper.insert("bos_org", root);
            // The same app id, view type, org id and book id that Host.saveParameters uses, so the
            // config helper finds these values where the tests save theirs.
            AppParam appParam = new AppParam();
            appParam.setAppId("83bfebc8000037ac");
            appParam.setViewType("15");
            appParam.setOrgId(100000L);
            appParam.setActBookId(0L);
            Map<String, Object> parameters = new HashMap<>();
            // In the parameter tests, sync mode "3" makes isEnable true and "1" makes it false.
            parameters.put("syncmode", "3");
            parameters.put("yzjurl", remote.getUrl());
            parameters.put("eid", settings.eid);
            // Saving a group secret rather than a key selects secret mode, which the config tests
            // show ends in token mode.
            parameters.put("yzjsecret", settings.groupSecret);
            SystemParamServiceHelper.saveAppParameter(appParam, parameters);

            YzjConfig config = YzjConfigServiceHelper.getConfig();
            System.out.println("config ready: " + config.isSuccess() + ", token mode: " + config.isApiUseToken());

            YzjOrgPubCloudService orgService = new YzjOrgPubCloudService(config);
            List<YzjOrgParam> orgs = new ArrayList<>();
            // The parent Acme_Sales is listed before its child Acme_Sales_East.
            for (String fullname : new String[] {"Acme_Sales", "Acme_Sales_East"}) {
                YzjOrgParam org = new YzjOrgParam();
                org.setFullname(fullname);
                orgs.add(org);
            }
            // Results come back on the same YzjOrgParam objects, which is why the loop below reads
            // success and the remote id from them.
            orgService.add(orgs);
            for (YzjOrgParam org : orgs) {
                System.out.println("add org " + org.getFullname() + ": " + org.isSuccess() + ", id " + org.getYzjOrgId());
            }

            YzjUserPubCloudService userService = new YzjUserPubCloudService(config);
            YzjUserModel user = new YzjUserModel();
            user.setName("Ann");
            user.setPhone("86-13800000001");
            // Index 1 is Acme_Sales_East, so Ann goes into the deepest new department, by the id
            // that add left on that object.
            user.setYzjOrgId(orgs.get(1).getYzjOrgId());
            // The model is passed in a list and read afterwards, because add records operSuccess
            // and the openId on the object itself.
            userService.add(Arrays.asList(user));
            System.out.println("add user Ann: " + user.isOperSuccess() + ", openId " + user.getOpenId());

            // Each entry is a raw map; only its "department" and "id" keys are printed.
            for (Map<String, Object> department : orgService.getAll().getDataList()) {
                System.out.println("department " + department.get("department") + " (" + department.get("id") + ")");
            }
            for (Map<String, Object> person : userService.getAll().getDataList()) {
                System.out.println("person " + person.get("name") + ", " + person.get("phone") + ", in " + person.get("department"));
            }
        } finally {
            remote.stop();
        }
    }
}

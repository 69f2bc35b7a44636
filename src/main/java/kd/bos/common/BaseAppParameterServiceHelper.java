/*
 * Loads this application's parameter map from the platform's cached system parameters and offers a
 * lookup of a single key over it. The map-returning method builds an AppParam from a fixed app id
 * and view type, the root org id taken from IParameterHelperService, and account book 0. The keyed
 * overload reuses that map.
 */
package kd.bos.common;

import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class BaseAppParameterServiceHelper {

    /** 根组织 */
    private static final long ROOT_ORG_ID = 100000L;

    /**
     * 读取参数（缓存）
     *
     * @return params
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getParameterFromCache() {
        AppParam appParam = new AppParam();
        appParam.setAppId("83bfebc8000037ac");
        appParam.setViewType("15");
        appParam.setOrgId(
                ((IParameterHelperService)ServiceSvcFactory.getService(IParameterHelperService.class)).getParamRootOrgId());
        appParam.setActBookId(0L);
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam);
    }

    /**
     * 根据key获取对应参数（缓存）
     *
     * @param key
     * @return object
     */
    public static Object getParameterFromCache(String key) {
        Map<String, Object> paramMap = BaseAppParameterServiceHelper.getParameterFromCache();
        // A null map yields null just like an absent key, so callers cannot tell the two cases
        // apart.
        return paramMap == null ? null : paramMap.get(key);
    }
}

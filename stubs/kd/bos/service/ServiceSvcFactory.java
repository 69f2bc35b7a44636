// Stand-in for the host platform's service factory (not shipped): hands out the host's implementations.
package kd.bos.service;

import kd.bos.param.service.IParameterHelperService;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class ServiceSvcFactory {

    public static Object getService(Class<?> type) {
        if (type == IParameterHelperService.class) {
            // parameters are kept for the root organisation
            return (IParameterHelperService)OrgUnitServiceHelper::getRootOrgId;
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}

// Stand-in for the host platform's system parameters (not shipped): saved parameters held in memory.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    private static final Map<AppParam, Map<String, Object>> PARAMETERS = new ConcurrentHashMap<>();

    /** The parameters saved for that app, view type, org and book; null when none. */
    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return PARAMETERS.get(appParam);
    }

    /** Puts the host's data in: saves the parameters, or removes them when null. */
    public static void saveAppParameter(AppParam appParam, Map<String, Object> parameters) {
        if (parameters == null) {
            PARAMETERS.remove(appParam);
        } else {
            PARAMETERS.put(appParam, parameters);
        }
    }
}

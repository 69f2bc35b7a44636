/*
 * Checks how getParameterConfig and the static helpers turn saved system parameters into a config,
 * with no remote service involved. Each test saves its own parameters through Host first, so none
 * depends on state another test left behind. The cases are a public-cloud set, a disabled private
 * deployment, and no saved parameters at all.
 */
package kd.bos.yzj.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.yzj.Host;
import kd.bos.yzj.model.YzjConfig;

/** Job 1: the saved system parameters read into a config. */
class YzjConfigServiceHelperParameterTest {

    @Test
    void readsSavedParameters() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("syncmode", "3");
        parameters.put("yzjdeploymentmode", "1");
        // A blank URL is read back as "" by getYZJUrl, not as a space.
        parameters.put("yzjurl", " ");
        parameters.put("orgdisablelimit", "50");
        // The empty item between the two commas is dropped, giving the list [a, b].
        parameters.put("yzjsyncuserignorepro", "a,,b");
        Host.saveParameters(parameters);

        YzjConfig config = YzjConfigServiceHelper.getParameterConfig();
        assertTrue(config.isSuccess());
        assertEquals(3, config.getSyncMode());
        assertEquals(50, config.getOrgDisableLimit());
        // No user limit was saved, so 100 here is the config's default.
        assertEquals(100, config.getUserDisableLimit());
        assertEquals(Arrays.asList("a", "b"), config.getUserIgnoreProperties());
        // Nothing about disabling users was saved, so this true is also a default.
        assertTrue(config.isDisableuser());
        assertTrue(YzjConfigServiceHelper.isEnable());
        // Deployment mode "1" is read as public cloud; mode "2" in the next test is not.
        assertTrue(YzjConfigServiceHelper.isPublicCloud());
        assertEquals("", YzjConfigServiceHelper.getYZJUrl());
        // The cache keeps the raw string "50", while the config holds the parsed int 50.
        assertEquals("50", BaseAppParameterServiceHelper.getParameterFromCache("orgdisablelimit"));
        assertFalse(YzjConfigServiceHelper.isPublicCloud("http://127.0.0.1:8080"));
        assertFalse(YzjConfigServiceHelper.isPublicCloud(""));
    }

    @Test
    void syncModeOneDisablesAndPrivateDeploymentKeepsTheUrl() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("syncmode", "1");
        parameters.put("yzjdeploymentmode", "2");
        // The spaces around the URL are trimmed, as the assertion below shows.
        parameters.put("yzjurl", " http://127.0.0.1:8080 ");
        Host.saveParameters(parameters);

        // Sync mode "1" turns the module off, where "3" above turned it on.
        assertFalse(YzjConfigServiceHelper.isEnable());
        assertFalse(YzjConfigServiceHelper.isPublicCloud());
        assertEquals("http://127.0.0.1:8080", YzjConfigServiceHelper.getYZJUrl());
    }

    @Test
    void noSavedParametersFails() {
        // Saving null removes the parameters, as Host.saveParameters documents.
        Host.saveParameters(null);

        YzjConfig config = YzjConfigServiceHelper.getParameterConfig();
        assertFalse(config.isSuccess());
        assertEquals("获取云之家的“系统参数”失败，请修改。", config.getMsg());
        // The cache is emptied along with the saved parameters, so no stale value is left behind.
        assertNull(BaseAppParameterServiceHelper.getParameterFromCache("syncmode"));
        assertFalse(YzjConfigServiceHelper.getConfig().isSuccess());
    }
}

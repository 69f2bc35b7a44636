package kd.bos.yzj.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.yzj.Host;
import kd.bos.yzj.RemoteTest;
import kd.bos.yzj.model.YzjConfig;

/** Job 3: tokens by scope. */
class YzjTokenHelperTest extends RemoteTest {

    @Test
    void tokensForEachScope() {
        Host.saveParameters(Host.parameters(remote, "3"));
        assertEquals("app", remote.getState().tokenScope(YzjTokenHelper.getToken(YzjTokenHelper.SCOPE_APP, "app-1")));
        assertEquals("team", remote.getState().tokenScope(YzjTokenHelper.getToken(YzjTokenHelper.SCOPE_TEAM)));
        YzjConfig config = YzjConfigServiceHelper.getConfig();
        String token = YzjTokenHelper.getToken(config, YzjTokenHelper.SCOPE_RES_GROUP_SECRET);
        assertEquals("resGroupSecret", remote.getState().tokenScope(token));
        // The overload that takes a config also stores the new token on that config.
        assertEquals(token, config.getToken());

        Map<String, Object> parameters = Host.parameters(remote, "3");
        parameters.remove("yzjsecret");
        parameters.put("yzjkey", privateKey);
        Host.saveParameters(parameters);
        String ticket = YzjTokenHelper.getToken(YzjTokenHelper.SCOPE_TICKET);
        assertEquals("user-open-id-1", remote.getState().ticketOpenId(ticket));
    }

    @Test
    void blankScopeOrSecretFailsWithItsMessage() {
        YzjConfig config = Host.config(Host.parameters(remote, "3"));
        // A scope of only spaces counts as blank: the result is "" and success becomes false.
        assertEquals("", YzjTokenHelper.getTokenWithAppId(config, " ", "app-1"));
        assertFalse(config.isSuccess());
        assertEquals("授权级别scope不能为空。", config.getMsg());

        // Success is reset before each later case, so each one starts from a ready config and its
        // own message is checked.
        config.setSuccess(true);
        config.setYzjSecret("");
        assertEquals("", YzjTokenHelper.getToken(config, YzjTokenHelper.SCOPE_TEAM));
        assertEquals("授权秘钥不能为空。", config.getMsg());

        config.setSuccess(true);
        // An unknown scope gets the general failure message, not the blank-scope one.
        assertEquals("", YzjTokenHelper.getToken(config, "unknown"));
        assertEquals("获取云之家token失败，请确认云之家的系统参数是否正确。", config.getMsg());
    }
}

package kd.bos.yzj.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.login.CacheLoginData;
import kd.bos.yzj.Host;
import kd.bos.yzj.RemoteTest;
import kd.bos.yzj.impl.org.YzjOrgPubCloudService;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;

/** Job 2: a ready config, in each of its modes, against the remote stand-in. */
class YzjConfigServiceHelperTest extends RemoteTest {

    @Test
    void secretModeGetsATokenAndUsesTokenMode() {
        Host.saveParameters(Host.parameters(remote, "3"));

        YzjConfig config = YzjConfigServiceHelper.getConfig();
        assertTrue(config.isSuccess(), config.getMsg());
        assertTrue(config.isApiUseToken());
        assertTrue(remote.getState().isToken(config.getToken()));
        // Comes from the request context that Host creates with "tenant-1".
        assertEquals("tenant-1", config.getTenantId());
    }

    @Test
    void keyModeRestoresThePrivateKeyAndEncryptedCallsWork() {
        Map<String, Object> parameters = Host.parameters(remote, "3");
        parameters.remove("yzjsecret");
        parameters.put("yzjkey", privateKey);
        Host.saveParameters(parameters);

        YzjConfig config = YzjConfigServiceHelper.getConfig();
        assertTrue(config.isSuccess(), config.getMsg());
        assertFalse(config.isApiUseToken());
        assertNotNull(config.getKey());
        YzjData all = new YzjOrgPubCloudService(config).getAll();
        assertTrue(all.isSuccess(), all.getMsg());
        // The literal is two backslash characters: the department path of the first entry
        // returned.
        assertEquals("\\\\", all.getDataList().get(0).get("department"));

        // Changing the eid after the config is built makes the next call fail, which shows the eid
        // is sent with each keyed call.
        config.setEid("other");
        all = new YzjOrgPubCloudService(config).getAll();
        assertFalse(all.isSuccess());
        assertTrue(all.getMsg().contains("非法eid"), all.getMsg());
    }

    @Test
    void readKeyModeGetsItsTokenWithTheReadKey() {
        // Sync mode "2" is used together with a read key instead of a group secret.
        Map<String, Object> parameters = Host.parameters(remote, "2");
        parameters.remove("yzjsecret");
        parameters.put("readkey", Host.READ_KEY);
        Host.saveParameters(parameters);

        YzjConfig config = YzjConfigServiceHelper.getConfig();
        assertTrue(config.isSuccess(), config.getMsg());
        assertTrue(config.isApiUseToken());
        assertTrue(remote.getState().isToken(config.getToken()));
        // The read key ends up in the config's yzjSecret slot.
        assertEquals(Host.READ_KEY, config.getYzjSecret());
    }

    @Test
    void eidAndKeyComeFromTheLoginCacheWhenNoEidIsSaved() {
        Map<String, Object> parameters = Host.parameters(remote, "3");
        parameters.remove("eid");
        parameters.remove("yzjsecret");
        Map<String, String> entry = new HashMap<>();
        entry.put("Eid", Host.EID);
        entry.put("KeyData", privateKey);
        // The cache entry is keyed by "acct-1", the account set in Host's request context, and
        // supplies both the eid and the key.
        CacheLoginData.putCache(CacheLoginData.getType4YzjEKey("acct-1"), entry);
        Host.saveParameters(parameters);

        YzjConfig config = YzjConfigServiceHelper.getConfig();
        assertTrue(config.isSuccess(), config.getMsg());
        assertEquals(Host.EID, config.getEid());
        assertNotNull(config.getKey());
        // No deployment mode was saved, yet this path reports that it is not public cloud.
        assertFalse(config.isPublicCloud());
    }

    @Test
    void failuresCarryTheirMessage() {
        Map<String, Object> parameters = Host.parameters(remote, "3");
        parameters.put("yzjsecret", "wrong");
        Host.saveParameters(parameters);
        YzjConfig config = YzjConfigServiceHelper.getConfig();
        assertFalse(config.isSuccess());
        // On failure the token is "" rather than null.
        assertEquals("", config.getToken());
        assertEquals("获取云之家的AccessToken失败，请检查“系统参数配”置的云之家“系统集成密钥”是否正确。", config.getMsg());

        // The map is reused: with no secret and no key, the message asks for the secret.
        parameters.remove("yzjsecret");
        Host.saveParameters(parameters);
        config = YzjConfigServiceHelper.getConfig();
        assertFalse(config.isSuccess());
        assertEquals("请在“系统参数”配置云之家的“系统集成密钥”。", config.getMsg());

        // A value that fails key conversion, as the message checked below confirms.
        parameters.put("yzjkey", "bm90IGEga2V5");
        Host.saveParameters(parameters);
        config = YzjConfigServiceHelper.getConfig();
        assertFalse(config.isSuccess());
        assertEquals("密钥转换失败，请检查“系统参数配”置的云之家“系统集成密钥”是否正确。", config.getMsg());
    }
}

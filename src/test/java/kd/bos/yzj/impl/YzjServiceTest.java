/*
 * Exercises the shared base service through an organisation service built with sync mode "3". It
 * covers three things: which api path is chosen for each token mode, a one-page read that records
 * failures on the data object passed in, and operation-log entries taken from
 * LogServiceHelper.LOGS. createService builds a fresh config and service before each test, so
 * setToken or setEnable calls inside one test never reach the next. getRoot builds the single
 * request every read here uses: a dept/get query for the root path.
 */
package kd.bos.yzj.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.log.api.AppLogInfo;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.yzj.Host;
import kd.bos.yzj.RemoteTest;
import kd.bos.yzj.impl.org.YzjOrgPubCloudService;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;

/** Jobs 4 and 5: the base service's one-page read and api choice, and the operation log. */
class YzjServiceTest extends RemoteTest {

    /**
     * Tests change this config in place (token, enable flag, token mode), and the refused-token
     * cases show the service sees those changes on its next call.
     */
    private YzjConfig config;
    private YzjService service;

    @BeforeEach
    void createService() {
        config = Host.config(Host.parameters(remote, "3"));
        service = new YzjOrgPubCloudService(config);
    }

    @Test
    void getApiPicksThePathOfTheMode() {
        // With token mode on, the gateway path is returned. Turning apiUseToken off on the same
        // config switches YZJ_USER_ADD to the openaccess path.
        assertEquals("/gateway/openimport/open/person/addNew", service.getApi(config, "YZJ_USER_ADD"));
        config.setApiUseToken(false);
        assertEquals("/openaccess/input/person/add", service.getApi(config, "YZJ_USER_ADD"));
    }

    @Test
    void getDataReadsOnePageAndMarksFailures() {
        YzjData data = getRoot();
        assertTrue(data.isSuccess(), data.getMsg());
        assertEquals(1, data.getDataList().size());
        // Exactly one department comes back, the root, whose department field equals the requested
        // path: two backslash characters.
        assertEquals("\\\\", data.getDataList().get(0).get("department"));

        // The remote refuses a token it never issued. getData then sets success false and wraps
        // the remote text in a Chinese sentence that names the api path.
        config.setToken("not-issued");
        data = getRoot();
        assertFalse(data.isSuccess());
        assertEquals("云之家接口“/gateway/openimport/open/dept/get”返回错误信息“invalid accessToken”。", data.getMsg());

        // With the config disabled, getData still reports failure but leaves the response null, so
        // no reply was stored.
        config.setEnable(false);
        data = getRoot();
        assertFalse(data.isSuccess());
        assertNull(data.getResponse());
    }

    @Test
    void everyCallButGetAllLeavesAnOperationLogEntry() throws InterruptedException {
        // Entries can arrive after the call returns, hence the timed poll below. The queue is
        // cleared first so only this test's entries are counted.
        LogServiceHelper.LOGS.clear();
        // A getAll with the valid token, which must leave no entry named with getall, as checked
        // at the end.
        assertTrue(new YzjOrgPubCloudService(config).getAll().isSuccess());
        getRoot();
        // refused answers: the entry keeps what post recorded, not what getData sets afterwards
        config.setToken("not-issued");
        // Five refused calls plus the successful getRoot above make the six dept/get entries
        // awaited below.
        for (int i = 0; i < 5; i++) {
            assertFalse(getRoot().isSuccess());
        }

        List<AppLogInfo> seen = new ArrayList<>();
        List<AppLogInfo> deptGet = new ArrayList<>();
        // Polls until six dept/get entries have arrived, keeping every polled entry in seen. If
        // any poll waits 30 seconds without an entry, the not-null assertion fails the test.
        while (deptGet.size() < 6) {
            AppLogInfo entry = LogServiceHelper.LOGS.poll(30, TimeUnit.SECONDS);
            assertNotNull(entry, "no operation log entry for dept/get");
            seen.add(entry);
            if ("/gateway/openimport/open/dept/get".equals(entry.getOpName())) {
                deptGet.add(entry);
            }
        }
        for (AppLogInfo entry : deptGet) {
            // All six entries, the five refused calls included, carry the same success
            // description.
            assertEquals("[根据orgId或department查询组织信息] 接口调用成功", entry.getOpDescription());
        }
        assertTrue(seen.stream().noneMatch(e -> e.getOpName().endsWith("getall")));
    }

    /**
     * Builds a type 1 request whose array holds only the root path. It resolves YZJ_ORG_GET
     * through getApi with the current config and returns the same object that getData filled in.
     */
    private YzjData getRoot() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("array", Arrays.asList("\\\\"));
        YzjData data = new YzjData();
        data.setApi(service.getApi(config, YzjApiEnum.YZJ_ORG_GET.name()));
        data.setParams(params);
        service.getData(data);
        return data;
    }
}

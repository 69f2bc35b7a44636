/*
 * Covers partner edit, operation, paged getAll, charge and contact reads, and the ecosphere
 * notification, against 1001 seeded partners. service() puts isenableecosphere and
 * syncecospherekey on top of the host parameters in sync mode "3". The notify test counts the
 * pulls the remote records in state.notifyPulls, so a call that is refused or never sent leaves
 * that count unchanged.
 */
package kd.bos.yzj.impl.partner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.yzj.Host;
import kd.bos.yzj.RemoteTest;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;

/** Jobs 28 to 31 and getBatchData of job 4: partners, against the remote stand-in's seeded partners. */
class YzjPartnerPubCloudServiceTest extends RemoteTest {

    /**
     * Seeds partners p0 to p1000 in order. p0 gets one charge and two contacts; p1 gets one of
     * each.
     */
    YzjPartnerPubCloudServiceTest() {
        for (int i = 0; i < 1001; i++) {
            Map<String, Object> partner = new HashMap<>();
            partner.put("id", "p" + i);
            partner.put("name", "Partner " + i);
            settings.partners.add(partner);
        }
        settings.partners.get(0).put("charge", Arrays.asList(Map.of("name", "Dan", "phone", "13700000001")));
        settings.partners.get(0).put("contacts", Arrays.asList(Map.of("name", "Eve"), Map.of("name", "Fay")));
        settings.partners.get(1).put("charge", Arrays.asList(Map.of("name", "Gil")));
        settings.partners.get(1).put("contacts", Arrays.asList(Map.of("name", "Hal")));
    }

    private YzjPartnerPubCloudService service(String isEnableEcosphere, String ecosystemKey) {
        Map<String, Object> parameters = Host.parameters(remote, "3");
        parameters.put("isenableecosphere", isEnableEcosphere);
        parameters.put("syncecospherekey", ecosystemKey);
        return new YzjPartnerPubCloudService(Host.config(parameters));
    }

    @Test
    void editCreatesThenChangesAPartner() {
        YzjPartnerPubCloudService service = service("false", "");
        // A map without an id creates a partner. The new id is read from the data map in the reply
        // and checked against remote state.
        Map<String, Object> created = service.edit(new HashMap<>(Map.of("name", "Acme Supply")));
        assertEquals(true, created.get("success"));
        String id = ((Map<?, ?>)created.get("data")).get("id").toString();
        assertEquals("Acme Supply", state.partners.get(id).get("name"));

        // With the id present, edit changes that partner in place. The count stays at 1001 seeded
        // plus the one created, 1002.
        service.edit(new HashMap<>(Map.of("id", id, "name", "Acme Supplies")));
        assertEquals("Acme Supplies", state.partners.get(id).get("name"));
        assertEquals(1002, state.partners.size());
    }

    @Test
    void operationDisablesAndDeletes() {
        YzjPartnerPubCloudService service = service("false", "");
        // The operation field picks the action: "disable" sets the remote status to "0", and
        // "delete" removes the partner.
        service.operation(new HashMap<>(Map.of("id", "p1", "operation", "disable")));
        service.operation(new HashMap<>(Map.of("id", "p2", "operation", "delete")));
        assertEquals("0", state.partners.get("p1").get("status"));
        assertFalse(state.partners.containsKey("p2"));
    }

    @Test
    void getAllReadsEveryPageAndAFailedPageLeavesNothing() {
        YzjPartnerPubCloudService service = service("false", "");
        // getAll joins every page into one list in seeding order, so index 1000 holds p1000.
        YzjData all = service.getAll();
        assertTrue(all.isSuccess());
        assertEquals(1001, all.getDataList().size());
        assertEquals("p1000", all.getDataList().get(1000).get("id"));

        // With a refused token, the result is unsuccessful and its list is empty rather than null,
        // so callers can iterate it.
        service.getConfig().setToken("not-issued");
        all = service.getAll();
        assertFalse(all.isSuccess());
        assertTrue(all.getDataList().isEmpty());
    }

    @Test
    void chargesAndContactsCarryTheirPartner() {
        YzjPartnerPubCloudService service = service("false", "");
        // Each charge row gets the partnerId of its partner added, here p0. p0's two contacts come
        // back as two rows.
        List<Map<String, Object>> charge = service.getChargeById("p0").getDataList();
        assertEquals(1, charge.size());
        assertEquals("Dan", charge.get(0).get("name"));
        assertEquals("p0", charge.get(0).get("partnerId"));
        assertEquals(2, service.getContactById("p0").getDataList().size());
    }

    @Test
    void notifyNeedsTheEcosphereEnabledAndItsKey() {
        // The enabled flag with the right key makes the remote record one pull.
        YzjData notified = service("true", Host.ECOSYSTEM_KEY).notifySpaceBizPartner();
        assertTrue(notified.isSuccess(), notified.getMsg());
        assertEquals(1, state.notifyPulls);

        // With the ecosphere disabled, the call fails with a null response, and the pull count
        // does not change.
        YzjData disabled = service("false", Host.ECOSYSTEM_KEY).notifySpaceBizPartner();
        assertFalse(disabled.isSuccess());
        assertNull(disabled.getResponse());

        // The config is taken before the call so its own success flag can be checked. A wrong key
        // fails both the result and that flag, and adds no pull.
        YzjPartnerPubCloudService wrongKey = service("true", "wrong-key");
        YzjConfig config = wrongKey.getConfig();
        YzjData refused = wrongKey.notifySpaceBizPartner();
        assertFalse(refused.isSuccess());
        assertFalse(config.isSuccess());
        assertEquals(1, state.notifyPulls);
    }
}

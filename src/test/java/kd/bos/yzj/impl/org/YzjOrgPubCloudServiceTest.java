/*
 * Drives the organisation service against the remote department tree: add, delete by fullname or
 * by id, update, move, name and weight changes, reads, and fullname conversion. Local fullnames
 * join levels with "_" under the root "Acme" ("/" in the move-uniqueness test). The remote
 * addresses departments by backslash paths without the root level, so id() turns such a path into
 * the department's remote id through state. Results are not thrown: each YzjOrgParam is marked
 * with success or a message. The last test shows mode 2 sends nothing.
 */
package kd.bos.yzj.impl.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.yzj.Host;
import kd.bos.yzj.RemoteTest;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.org.YzjOrgParam;
import remote.RemoteState;

/** Jobs 7 to 16: organisations, checked against the remote stand-in's departments. */
class YzjOrgPubCloudServiceTest extends RemoteTest {

    private YzjConfig config;
    private YzjOrgPubCloudService service;

    @BeforeEach
    void createService() {
        config = Host.config(Host.parameters(remote, "3"));
        service = new YzjOrgPubCloudService(config);
    }

    @Test
    void addReadsBackTheNewIdsAndAMissingParentFails() {
        // add reads each created department back and fills the param's yzjOrgId from it. The
        // sortCode "5" set here ends up in the remote weights field.
        List<YzjOrgParam> orgs = orgs("Acme_Sales", "Acme_Sales_East");
        orgs.get(1).setSortCode("5");
        service.add(orgs);
        assertTrue(orgs.get(0).isSuccess(), orgs.get(0).getMsg());
        assertEquals(id("Sales"), orgs.get(0).getYzjOrgId());
        assertEquals(id("Sales\\East"), orgs.get(1).getYzjOrgId());
        assertEquals("5", state.department("Sales\\East").weights);

        // Acme_Nope does not exist remotely, so adding its child fails, and the remote's message
        // is copied onto the param.
        List<YzjOrgParam> missing = orgs("Acme_Nope_X");
        service.add(missing);
        assertFalse(missing.get(0).isSuccess());
        assertEquals("the parent department does not exist", missing.get(0).getMsg());
    }

    @Test
    void deleteByFullName() {
        service.add(orgs("Acme_Sales", "Acme_Sales_East"));
        List<YzjOrgParam> parent = orgs("Acme_Sales");
        // Deleting a department that still has a child is refused with the remote's message.
        // Deleting the child by its fullname then succeeds.
        service.delete(parent);
        assertEquals("the department has sub-departments", parent.get(0).getMsg());

        List<YzjOrgParam> child = orgs("Acme_Sales_East");
        service.delete(child);
        assertTrue(child.get(0).isSuccess());
        assertNull(state.department("Sales\\East"));
    }

    @Test
    void deleteById() {
        service.add(orgs("Acme_Sales"));
        // One valid id and one unknown id: Sales is deleted, and the unknown id fails only its own
        // param.
        List<YzjOrgParam> orgs = orgs("Acme_Sales", "Acme_Gone");
        orgs.get(0).setYzjOrgId(id("Sales"));
        orgs.get(1).setYzjOrgId("unknown");
        service.deleteById(orgs);
        assertTrue(orgs.get(0).isSuccess());
        assertNull(state.department("Sales"));
        assertEquals("the department does not exist", orgs.get(1).getMsg());
    }

    @Test
    void updateFromTheOldFullNameToTheNew() {
        service.add(orgs("Acme_Sales", "Acme_Sales_East", "Acme_Ops"));
        List<YzjOrgParam> orgs = orgs("Acme_Market", "Acme_Ops_East");
        // update finds each department by its oldFullname and gives it the new fullname. Renaming
        // Sales to Market carries its child along, so Sales\East becomes Market\East. The
        // Acme_Nope entry fails alone.
        orgs.get(0).setOldFullname("Acme_Sales");
        orgs.get(1).setOldFullname("Acme_Nope");
        service.update(orgs);
        assertTrue(orgs.get(0).isSuccess());
        assertNotNull(state.department("Market\\East"));
        assertNull(state.department("Sales"));
        assertEquals("the department does not exist", orgs.get(1).getMsg());

        // With a refused token, the raw remote message lands on the param, not the wrapped
        // sentence that getData builds.
        config.setToken("not-issued");
        List<YzjOrgParam> refused = orgs("Acme_Works");
        refused.get(0).setOldFullname("Acme_Ops");
        service.update(refused);
        assertFalse(refused.get(0).isSuccess());
        assertEquals("invalid accessToken", refused.get(0).getMsg());
    }

    @Test
    void moveById() {
        service.add(orgs("Acme_Sales", "Acme_Sales_East", "Acme_Ops"));
        List<YzjOrgParam> orgs = orgs("Acme_Ops_East");
        // Moves Sales\East under Ops. Afterwards the param's yzjOrgId equals the id found at the
        // new path Ops\East.
        orgs.get(0).setYzjOrgId(id("Sales\\East"));
        orgs.get(0).setMoveToYzjOrgId(id("Ops"));
        service.move(orgs);
        assertTrue(orgs.get(0).isSuccess());
        assertEquals(orgs.get(0).getYzjOrgId(), id("Ops\\East"));
    }

    @Test
    void moveUniquenessFlagsTheOrgWhoseTargetIsTaken() {
        // Switches the root org's level separator to "/" for this test only. The finally block
        // restores "_" so later tests see the default. The service is rebuilt after the switch, so
        // it is created under the new setting.
        OrgUnitServiceHelper.setOrgData(Host.ROOT_ORG_ID, "/");
        try {
            service = new YzjOrgPubCloudService(config);
            service.add(orgs("Acme/Sales", "Acme/Sales/East", "Acme/Ops", "Acme/Ops/East"));
            // Mirrors each added department into the local bos_org_structure table with its remote
            // id, leaf name and fullname. These are the rows present when moveUniqueness runs
            // below.
            for (String fullname : new String[] {"Acme/Sales", "Acme/Sales/East", "Acme/Ops", "Acme/Ops/East"}) {
                Map<String, Object> row = new HashMap<>();
                row.put("yzjorgid", id(service.transferOrgFullnameToYzjFormat(fullname, null)));
                row.put("org.name", fullname.substring(fullname.lastIndexOf('/') + 1));
                row.put("fullname", fullname);
                QueryServiceHelper.insert("bos_org_structure", row);
            }
            List<YzjOrgParam> clash = orgs("Acme/Ops/East");
            // Ops already has a child named East, so moving Sales\East under it is refused with
            // the Chinese message, and the param keeps its old id.
            clash.get(0).setYzjOrgId(id("Sales\\East"));
            clash.get(0).setMoveToYzjOrgId(id("Ops"));
            service.moveUniqueness(clash);
            assertFalse(clash.get(0).isSuccess());
            assertEquals("部门移动失败：目标部门已存在相同名称的下级组织。", clash.get(0).getMsg());
            assertEquals(clash.get(0).getYzjOrgId(), id("Sales\\East"));

            // Ops has no child named Sales, so the move succeeds, and the id is then the one found
            // at Ops\Sales.
            List<YzjOrgParam> free = orgs("Acme/Ops/Sales");
            free.get(0).setYzjOrgId(id("Sales"));
            free.get(0).setMoveToYzjOrgId(id("Ops"));
            service.moveUniqueness(free);
            assertTrue(free.get(0).isSuccess());
            assertEquals(free.get(0).getYzjOrgId(), id("Ops\\Sales"));
        } finally {
            OrgUnitServiceHelper.setOrgData(Host.ROOT_ORG_ID, "_");
        }
    }

    @Test
    void updateNameAndWeightById() {
        service.add(orgs("Acme_Sales"));
        // Three params: Market with a valid id, name and weight; Gone with an unknown id; Nameless
        // with a valid id but no name. The remote refuses the blank name, and each failure lands
        // only on its own param.
        List<YzjOrgParam> orgs = orgs("Acme_Market", "Acme_Gone", "Acme_Nameless");
        orgs.get(0).setYzjOrgId(id("Sales"));
        orgs.get(2).setYzjOrgId(id("Sales"));
        orgs.get(0).setName("Market");
        orgs.get(0).setSortCode("9");
        orgs.get(1).setYzjOrgId("unknown");
        orgs.get(1).setName("Gone");
        service.updateNameById(orgs);
        // state.departments is keyed by remote id, so the renamed department is looked up by the
        // param's yzjOrgId.
        assertEquals("Market", state.departments.get(orgs.get(0).getYzjOrgId()).name);
        assertEquals("the department does not exist", orgs.get(1).getMsg());
        assertEquals("the department name is blank", orgs.get(2).getMsg());

        // Only the first param is sent; its sortCode "9" becomes the remote weights.
        service.updateWeightById(orgs.subList(0, 1));
        assertEquals("9", state.departments.get(orgs.get(0).getYzjOrgId()).weights);

        config.setToken("not-issued");
        List<YzjOrgParam> refused = orgs("Acme_Market");
        refused.get(0).setYzjOrgId(id("Market"));
        service.updateWeightById(refused);
        assertFalse(refused.get(0).isSuccess());
        assertEquals("invalid accessToken", refused.get(0).getMsg());
    }

    @Test
    void getAllGetAndGetByFullname() {
        service.add(orgs("Acme_Sales", "Acme_Sales_East"));
        // Three departments: the root plus Sales and Sales\East.
        YzjData all = service.getAll();
        assertTrue(all.isSuccess());
        assertEquals(3, all.getDataList().size());

        List<YzjOrgParam> byId = orgs("Acme_Sales");
        byId.get(0).setYzjOrgId(id("Sales"));
        // Type 0 looks departments up by the params' yzjOrgId. getByFullname with type 1 converts
        // each fullname, and Acme_Nope has no match, so two names give one row.
        assertEquals("Sales", service.get(0, byId).get(0).get("department"));
        List<Map<String, Object>> found = service.getByFullname(1, orgs("Acme_Sales_East", "Acme_Nope"));
        assertEquals(1, found.size());
        assertEquals(id("Sales\\East"), found.get(0).get("id"));
    }

    @Test
    void fullnamesInTheRemoteFormatAndTheRootName() {
        // The root name is "Acme". Conversion drops the root level and joins the rest with a
        // backslash. With a null root, the service's own root name is used. A name that is only
        // the root maps to the root path "\\\\". A given root containing a space and parentheses
        // is removed as a literal prefix.
        assertEquals("Acme", service.getRootOrgName());
        assertEquals("Sales\\East", service.transferOrgFullnameToYzjFormat("Acme_Sales_East", null));
        assertEquals("\\\\", service.transferOrgFullnameToYzjFormat("Acme", ""));
        assertEquals("Sales", service.transferOrgFullnameToYzjFormat("Acme_Sales", "Acme"));
        assertEquals("Sales\\East", service.transferOrgFullnameToYzjFormat("Acme (HK)_Sales_East", "Acme (HK)"));
    }

    @Test
    void nothingIsSentOutsideSyncModeThree() {
        // In mode 2, add, delete and move all leave the param marked successful, yet the remote
        // still holds only its root department.
        config.setSyncMode(2);
        List<YzjOrgParam> orgs = orgs("Acme_Sales");
        service.add(orgs);
        service.delete(orgs);
        service.move(orgs);
        assertTrue(orgs.get(0).isSuccess());
        assertEquals(1, state.departments.size());
    }

    /**
     * Returns "" for a path the remote lacks, so assertEquals fails on a missing department
     * instead of throwing.
     */
    private String id(String path) {
        RemoteState.Department department = state.department(path);
        return department == null ? "" : department.id;
    }

    /**
     * Builds params that hold only a fullname; tests set ids and other fields afterwards.
     */
    private static List<YzjOrgParam> orgs(String... fullnames) {
        List<YzjOrgParam> orgs = new ArrayList<>();
        for (String fullname : fullnames) {
            YzjOrgParam org = new YzjOrgParam();
            org.setFullname(fullname);
            orgs.add(org);
        }
        return orgs;
    }
}

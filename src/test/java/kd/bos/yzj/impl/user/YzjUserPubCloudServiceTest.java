/*
 * Drives the user service against the remote persons, part-time jobs, leader relations and org
 * admins. createService builds a mode "3" config, then adds Sales and Ops through the organisation
 * service, so each test starts with their remote ids. added() creates a person under the root
 * department and asserts success; user() only builds a model. Operations mark each model with
 * operSuccess and operMsg instead of throwing. Phones are given as "86-" plus the number; the
 * remote stores them with a leading "+", and reads give them back without it.
 */
package kd.bos.yzj.impl.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.yzj.Host;
import kd.bos.yzj.RemoteTest;
import kd.bos.yzj.impl.org.YzjOrgPubCloudService;
import kd.bos.yzj.model.YzjApiRes;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.org.YzjOrgParam;
import kd.bos.yzj.model.user.YzjEmailParam;
import kd.bos.yzj.model.user.YzjPhoneParam;
import kd.bos.yzj.model.user.YzjUserModel;

/** Jobs 17 to 27: users, checked against the remote stand-in's persons, part-time jobs, admins and leaders. */
class YzjUserPubCloudServiceTest extends RemoteTest {

    private YzjConfig config;
    private YzjUserPubCloudService service;
    /**
     * Remote ids of Sales and Ops, taken from the params that add filled in.
     */
    private String sales;
    private String ops;

    @BeforeEach
    void createService() {
        config = Host.config(Host.parameters(remote, "3"));
        service = new YzjUserPubCloudService(config);
        List<YzjOrgParam> orgs = new ArrayList<>();
        for (String fullname : new String[] {"Acme_Sales", "Acme_Ops"}) {
            YzjOrgParam org = new YzjOrgParam();
            org.setFullname(fullname);
            orgs.add(org);
        }
        new YzjOrgPubCloudService(config).add(orgs);
        sales = orgs.get(0).getYzjOrgId();
        ops = orgs.get(1).getYzjOrgId();
    }

    @Test
    void addCreatesUsersWithPartTimeJobsDepartmentAndLeaders() {
        // Boss is added first so his openId can be named as Ann's superior.
        YzjUserModel boss = added("Boss", "86-13800000009");
        YzjUserModel ann = user("Ann", "86-13800000001", ops);
        // The department name says Sales while yzjOrgId is Ops; the remote ends up with Ops, so
        // the id decides.
        ann.setDepartment("Sales");
        // A part-time job in Sales titled Lead. Remote state shows it under Ann's new openId, so
        // it goes out after she is created.
        ann.setPartJob(Collections.singletonList(Map.of("orgId", sales, "jobTitle", "Lead")));
        ann.setAddSuperiorList(new ArrayList<>(Arrays.asList(boss.getOpenId())));
        // Ben reuses Boss's phone and is refused. Cat has no phone, only an email, and is still
        // created.
        YzjUserModel taken = user("Ben", "86-13800000009", ops);
        YzjUserModel mailOnly = user("Cat", null, sales);
        mailOnly.setEmail("cat@example.test");

        // One batch of three: Ben's failure does not stop Ann or Cat.
        service.add(Arrays.asList(ann, taken, mailOnly));
        assertTrue(ann.isOperSuccess(), ann.getOperMsg());
        // Ann's model keeps the "86-" form, while the remote stored "+86-".
        assertEquals("86-13800000001", ann.getPhone());
        assertEquals("+86-13800000001", state.persons.get(ann.getOpenId()).get("phone"));
        assertEquals("Ops", state.person(ann.getOpenId()).get("department"));
        assertEquals(Arrays.asList(Map.of("openId", ann.getOpenId(), "orgId", sales, "jobTitle", "Lead")), state.partTimeJobs);
        assertEquals(Arrays.asList(Map.of("openId", ann.getOpenId(), "leaderOpenId", boss.getOpenId())), state.relations);
        assertFalse(taken.isOperSuccess());
        // The remote message shows the phone in its "+" form.
        assertEquals("the phone +86-13800000009 is in use", taken.getOperMsg());
        assertTrue(mailOnly.isOperSuccess(), mailOnly.getOperMsg());
        assertEquals("cat@example.test", state.persons.get(mailOnly.getOpenId()).get("email"));
    }

    @Test
    void lookUpByPhoneOrOpenId() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        // Type 0 looks a person up by phone and type 1 by openId; type 2 gives an empty map. The
        // phone comes back without the "+".
        Map<String, Object> byPhone = service.getUser(0, "86-13800000001");
        assertEquals(ann.getOpenId(), byPhone.get("openId"));
        assertEquals("86-13800000001", byPhone.get("phone"));
        assertEquals("Ann", service.getUser(1, ann.getOpenId()).get("name"));
        assertTrue(service.getUser(2, ann.getOpenId()).isEmpty());

        YzjUserModel model = new YzjUserModel();
        model.setOpenId(ann.getOpenId());
        // The list form fills the models in place. For Ann that is phone, status "1", the root
        // path as department, and "" as email, since none was set.
        service.getUser(1, Arrays.asList(model));
        assertEquals("86-13800000001", model.getPhone());
        assertEquals("1", model.getStatus());
        assertEquals("\\\\", model.getDepartment());
        assertEquals("", model.getEmail());
    }

    @Test
    void updateChangesJobNumberInfoAndDepartment() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        // One update sends the new name, job title, job number and department, the department
        // taken from yzjOrgId.
        ann.setName("Ann B");
        ann.setJobTitle("Manager");
        ann.setJobNo("J-2");
        ann.setYzjOrgId(ops);
        service.update(Arrays.asList(ann));
        assertTrue(ann.isOperSuccess(), ann.getOperMsg());
        Map<String, Object> person = state.person(ann.getOpenId());
        assertEquals("J-2", person.get("jobNo"));
        assertEquals("Ann B", person.get("name"));
        assertEquals("Manager", person.get("jobTitle"));
        assertEquals("Ops", person.get("department"));
    }

    @Test
    void deleteMarksEveryUserFailedWhenTheCallFails() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        YzjUserModel unknown = new YzjUserModel();
        unknown.setOpenId("unknown");
        // Both models go out in one call, and the unknown openId fails it. Ann is then marked
        // failed too and stays remotely, while the remote message names the unknown openId.
        service.delete(Arrays.asList(ann, unknown));
        assertFalse(ann.isOperSuccess());
        assertEquals("the person unknown does not exist", unknown.getOperMsg());
        assertTrue(state.persons.containsKey(ann.getOpenId()));

        // Sent alone, Ann is deleted, leaving no persons.
        service.delete(Arrays.asList(ann));
        assertTrue(state.persons.isEmpty());
    }

    @Test
    void phonesAndEmailsFailOnlyTheirOwnItem() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        // updatePhone answers with one boolean for the whole list; the stored phone gains the "+".
        assertTrue(service.updatePhone(Arrays.asList(Map.of("openId", ann.getOpenId(), "phone", "86-13900000002"))));
        assertEquals("+86-13900000002", state.persons.get(ann.getOpenId()).get("phone"));

        // batchUpdatePhone returns one YzjApiRes per param in the same order. A number without the
        // "86-" prefix is stored as given, and the unknown person fails only its own entry.
        List<YzjApiRes> phones = service.batchUpdatePhone(Arrays.asList(new YzjPhoneParam(ann.getOpenId(), "13900000003"),
            new YzjPhoneParam("unknown", "13900000004")));
        assertTrue(phones.get(0).isSuccess());
        assertEquals("13900000003", state.persons.get(ann.getOpenId()).get("phone"));
        assertFalse(phones.get(1).isSuccess());
        assertEquals("the person does not exist", phones.get(1).getMsg());

        // The unknown person is first here, showing that results keep input order and one failure
        // leaves the next item successful.
        List<YzjApiRes> emails = service.batchUpdateEmail(Arrays.asList(new YzjEmailParam("unknown", "x@example.test"),
            new YzjEmailParam(ann.getOpenId(), "ann@example.test")));
        assertFalse(emails.get(0).isSuccess());
        assertTrue(emails.get(1).isSuccess());
        assertEquals("ann@example.test", state.persons.get(ann.getOpenId()).get("email"));
    }

    @Test
    void addAndDeleteOrgAdmins() {
        // Ann becomes admin of Sales through departmentID with weights "1". Ben's department id
        // "nowhere" fails only Ben.
        YzjUserModel ann = added("Ann", "86-13800000001");
        ann.setDepartment("Sales");
        ann.setDepartmentID(sales);
        ann.setWeights("1");
        YzjUserModel nowhere = added("Ben", "86-13800000002");
        nowhere.setDepartment("Nowhere");
        nowhere.setDepartmentID("nowhere");
        service.addOrgAdmin(Arrays.asList(ann, nowhere));
        assertTrue(ann.isOperSuccess());
        assertEquals("the person or the department does not exist", nowhere.getOperMsg());
        assertEquals(Arrays.asList(Map.of("orgId", sales, "openId", ann.getOpenId(), "weights", "1")), state.orgAdmins);
        // getAllCharge lists admins with their department name.
        assertEquals("Sales", service.getAllCharge().getDataList().get(0).get("department"));

        service.deleteOrgAdmin(Arrays.asList(ann));
        assertTrue(ann.isOperSuccess());
        assertTrue(state.orgAdmins.isEmpty());
    }

    @Test
    void updateStatusAndDepartmentById() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        YzjUserModel unknown = new YzjUserModel();
        unknown.setOpenId("unknown");
        // Status "0" is stored remotely. getAll then lists no one, since Ann is the only person
        // and now has status "0".
        ann.setStatus("0");
        service.updateStatus(Arrays.asList(ann, unknown));
        assertTrue(ann.isOperSuccess());
        assertEquals("0", state.persons.get(ann.getOpenId()).get("status"));
        assertEquals("the person does not exist", unknown.getOperMsg());
        assertTrue(service.getAll().getDataList().isEmpty());

        // updateOrgById moves a person by yzjOrgId. An unknown id fails with the remote's message.
        ann.setYzjOrgId(sales);
        service.updateOrgById(Arrays.asList(ann));
        assertEquals("Sales", state.person(ann.getOpenId()).get("department"));
        ann.setYzjOrgId("nowhere");
        service.updateOrgById(Arrays.asList(ann));
        assertEquals("the department does not exist", ann.getOperMsg());
    }

    @Test
    void getAllListsEachKind() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        YzjUserModel boss = added("Boss", "86-13800000009");
        // Rows are put straight into remote state, to be read back through getAllPartJob and
        // getAllSuperior.
        state.partTimeJobs.add(new HashMap<>(Map.of("openId", ann.getOpenId(), "orgId", ops, "jobTitle", "Lead")));
        state.relations.add(new HashMap<>(Map.of("openId", ann.getOpenId(), "leaderOpenId", boss.getOpenId())));

        YzjData all = service.getAll();
        assertTrue(all.isSuccess());
        // Two persons in add order, phones without the "+". getAllCharge is empty because no admin
        // was added.
        assertEquals(2, all.getDataList().size());
        assertEquals("86-13800000001", all.getDataList().get(0).get("phone"));
        assertEquals(ops, service.getAllPartJob().getDataList().get(0).get("orgId"));
        assertEquals(boss.getOpenId(), service.getAllSuperior().getDataList().get(0).get("leaderOpenId"));
        assertTrue(service.getAllCharge().getDataList().isEmpty());
    }

    @Test
    void addAndDeleteSuperiors() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        YzjUserModel boss = added("Boss", "86-13800000009");
        // Adding and then deleting the same leader leaves no relation.
        ann.setAddSuperiorList(Arrays.asList(boss.getOpenId()));
        service.addSuperior(Arrays.asList(ann));
        assertTrue(ann.isOperSuccess());
        assertEquals(1, state.relations.size());

        ann.setDeleteSuperiorList(Arrays.asList(boss.getOpenId()));
        service.deleteSuperior(Arrays.asList(ann));
        assertTrue(state.relations.isEmpty());

        // An unknown leader fails, and the Chinese prefix is put in front of the remote's message.
        ann.setAddSuperiorList(Arrays.asList("ghost"));
        service.addSuperior(Arrays.asList(ann));
        assertFalse(ann.isOperSuccess());
        assertEquals("更新直接上级时，the person or the leader ghost does not exist", ann.getOperMsg());
    }

    @Test
    void updateJobNumbersSendsOnlyChanges() {
        YzjUserModel ann = added("Ann", "86-13800000001");
        YzjUserModel unknown = new YzjUserModel();
        unknown.setOpenId("unknown");
        unknown.setJobNo("J-9");
        ann.setJobNo("J-1");
        // Ann's new job number is stored, while the unknown openId fails only its own model.
        service.updateJobNoByOpenIds(Arrays.asList(ann, unknown));
        assertTrue(ann.isOperSuccess());
        assertEquals("J-1", state.persons.get(ann.getOpenId()).get("jobNo"));
        assertFalse(unknown.isOperSuccess());
        assertEquals("the person does not exist", unknown.getOperMsg());
    }

    @Test
    void nothingIsSentOutsideSyncModeThree() {
        // In mode 2, neither add nor updateStatus reaches the remote, so Ann gets no openId and no
        // person is created.
        config.setSyncMode(2);
        YzjUserModel ann = user("Ann", "86-13800000001", ops);
        service.add(Arrays.asList(ann));
        service.updateStatus(Arrays.asList(ann));
        assertNull(ann.getOpenId());
        assertTrue(state.persons.isEmpty());
    }

    private YzjUserModel added(String name, String phone) {
        // The root department, at path "\\\\", is the parent of every user added this way.
        YzjUserModel user = user(name, phone, state.department("\\\\").id);
        service.add(Arrays.asList(user));
        assertTrue(user.isOperSuccess(), user.getOperMsg());
        return user;
    }

    private static YzjUserModel user(String name, String phone, String yzjOrgId) {
        YzjUserModel user = new YzjUserModel();
        user.setName(name);
        user.setPhone(phone);
        user.setYzjOrgId(yzjOrgId);
        return user;
    }
}

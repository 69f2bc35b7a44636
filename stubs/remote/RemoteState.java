// Stand-in for the remote collaboration service (not shipped): its state, held in memory, and one handler
// per path suffix. Answers are {"success":true,"errorCode":100,"data":...}, failures
// {"success":false,"errorCode":N,"error":...}; batch calls list only their failed items, and paged lists
// answer the slice that "begin" and "count" ask for.
package remote;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.fasterxml.jackson.databind.JsonNode;

public class RemoteState {

    /** The root's path; the path of any other department is its names below the root joined by a backslash. */
    public static final String ROOT_PATH = "\\\\";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] PERSON_FIELDS =
        {"name", "phone", "email", "jobNo", "jobTitle", "gender", "birthday", "photoUrl"};

    public static class Department {
        public final String id;
        public String name;
        public String parentId;
        public String weights;

        Department(String id, String name, String parentId, String weights) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.weights = weights;
        }
    }

    public final Map<String, Department> departments = new LinkedHashMap<>();
    /** id, department (path), changeType ("1" add, "2" update, "3" delete), time. */
    public final List<Map<String, Object>> departmentChanges = new ArrayList<>();
    /** By openId: openId, name, phone, email, orgId, jobNo, jobTitle, gender, birthday, photoUrl, status, orgUserType. */
    public final Map<String, Map<String, Object>> persons = new LinkedHashMap<>();
    /** openId, orgId, jobTitle. */
    public final List<Map<String, Object>> partTimeJobs = new ArrayList<>();
    /** orgId, openId, weights. */
    public final List<Map<String, Object>> orgAdmins = new ArrayList<>();
    /** openId, leaderOpenId. */
    public final List<Map<String, Object>> relations = new ArrayList<>();
    public final Map<String, Map<String, Object>> partners = new LinkedHashMap<>();
    public final List<Map<String, Object>> clockIns;
    public int notifyPulls;

    private final RemoteSettings settings;
    private final Department root = new Department(newId(), "root", null, "0");
    private final Map<String, String> tokenSecrets = new ConcurrentHashMap<>();
    private final Map<String, String> tokenScopes = new ConcurrentHashMap<>();
    private final Map<String, String> ticketOpenIds = new ConcurrentHashMap<>();
    private final Map<String, Function<JsonNode, Map<String, Object>>> handlers = new HashMap<>();

    RemoteState(RemoteSettings settings) {
        this.settings = settings;
        this.clockIns = new ArrayList<>(settings.clockIns);
        departments.put(root.id, root);
        for (Map<String, Object> partner : settings.partners) {
            Map<String, Object> stored = new LinkedHashMap<>(partner);
            stored.putIfAbsent("id", newId());
            partners.put(stored.get("id").toString(), stored);
        }
        handlers.put("dept/add", this::addDepartments);
        handlers.put("dept/getAtTime", this::departmentChangesSince);
        handlers.put("dept/delete", data -> deleteDepartments(data, false));
        handlers.put("dept/deleteById", data -> deleteDepartments(data, true));
        handlers.put("dept/update", this::updateDepartments);
        handlers.put("dept/moveOrg", this::moveDepartment);
        handlers.put("dept/updateById", this::renameDepartments);
        handlers.put("dept/updateWeightsById", this::setDepartmentWeights);
        handlers.put("dept/getall", data -> ok(departmentViews(departments.values())));
        handlers.put("dept/get", this::getDepartments);
        handlers.put("person/add", this::addPersons);
        handlers.put("person/addNew", this::addPersons);
        handlers.put("person/updateInfo", this::updatePersonInfo);
        handlers.put("person/updateDeptByDeptId", data -> eachPerson(data, this::setDepartment));
        handlers.put("person/updateStatus", data -> eachPerson(data, (person, node) -> {
            person.put("status", text(node, "status"));
            return null;
        }));
        handlers.put("person/delete", this::deletePersons);
        handlers.put("person/get", this::getPersons);
        handlers.put("person/getall", this::getActivePersons);
        handlers.put("person/updatePhone", data -> eachPerson(data, (p, node) -> setUnused(p, "phone", text(node, "phone"))));
        handlers.put("person/updateEmailUnbound", data -> eachPerson(data, (p, node) -> setUnused(p, "email", text(node, "email"))));
        handlers.put("person/updateJobNoByOpenIds", this::updateJobNumbers);
        handlers.put("company/addPartTimeJobs", this::addPartTimeJobs);
        handlers.put("company/deletePartTimeJobs", this::deletePartTimeJobs);
        handlers.put("company/queryPartTimeJobs", data -> ok(page(partTimeJobs, data)));
        handlers.put("company/setOrgAdmins", this::setOrgAdmins);
        handlers.put("company/deleteOrgAdmins", this::deleteOrgAdmins);
        handlers.put("company/queryOrgAdmins", this::queryOrgAdmins);
        handlers.put("company/addRelations", data -> changeRelations(data, true));
        handlers.put("company/deleteRelations", data -> changeRelations(data, false));
        handlers.put("company/queryRelations", data -> ok(page(relations, data)));
        handlers.put("company/edit", this::editPartner);
        handlers.put("company/operation", this::operatePartner);
        handlers.put("company/getSuppliers", data -> ok(page(new ArrayList<>(partners.values()), data)));
        handlers.put("company/getSuppliersCharge", data -> ok(page(partnerEntries("charge", text(data, "id")), data)));
        handlers.put("company/getSuppliersContacts", data -> ok(page(partnerEntries("contacts", text(data, "id")), data)));
        handlers.put("/gateway/open/linkspace/spaceBizPartner/notifyPull", this::notifyPull);
        handlers.put("/gateway/attendance-data/v1/clockIn/list", this::listClockIns);
    }

    Map<String, Object> handle(String name, JsonNode data) {
        Function<JsonNode, Map<String, Object>> handler = handlers.get(name);
        return handler == null ? fail(404, "no such api " + name) : handler.apply(data);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("errorCode", 100);
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(int errorCode, String error) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("errorCode", errorCode);
        answer.put("error", error);
        return answer;
    }

    // region tokens

    String issueToken(String secret, String scope) {
        String token = newId();
        tokenSecrets.put(token, secret);
        tokenScopes.put(token, scope);
        return token;
    }

    public boolean isToken(String token) {
        return tokenSecrets.containsKey(token);
    }

    /** The scope that a token was asked for with. */
    public String tokenScope(String token) {
        return tokenScopes.get(token);
    }

    String issueTicket(String openId) {
        String ticket = newId();
        ticketOpenIds.put(ticket, openId);
        return ticket;
    }

    /** The open id that a ticket was issued for. */
    public String ticketOpenId(String ticket) {
        return ticketOpenIds.get(ticket);
    }

    // endregion

    // region departments

    public synchronized String path(Department department) {
        if (department == root) {
            return ROOT_PATH;
        }
        Department parent = departments.get(department.parentId);
        return parent == root ? department.name : path(parent) + "\\" + department.name;
    }

    /** The department at a path, or null. */
    public synchronized Department department(String path) {
        for (Department department : departments.values()) {
            if (path(department).equals(path)) {
                return department;
            }
        }
        return null;
    }

    private Map<String, Object> addDepartments(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        JsonNode paths = data.path("departments");
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i).asText();
            int cut = path.lastIndexOf('\\');
            Department parent = cut < 0 ? root : department(path.substring(0, cut));
            String name = path.substring(cut + 1);
            String error = department(path) != null ? "the department exists"
                : parent == null ? "the parent department does not exist"
                : name.isBlank() ? "the department name is blank" : null;
            if (error != null) {
                failures.add(item("msgId", path, "msg", error));
                continue;
            }
            Department department = new Department(newId(), name, parent.id, text(data.path("weights"), i));
            departments.put(department.id, department);
            recordChange(department, "1");
        }
        return ok(failures);
    }

    private Map<String, Object> departmentChangesSince(JsonNode data) {
        LocalDateTime since;
        try {
            since = LocalDateTime.parse(text(data, "time"), TIME);
        } catch (RuntimeException e) {
            return fail(400, "time must be yyyy-MM-dd HH:mm:ss");
        }
        List<Map<String, Object>> changes = new ArrayList<>();
        for (Map<String, Object> change : departmentChanges) {
            if (!((LocalDateTime)change.get("time")).isBefore(since)) {
                changes.add(item("id", change.get("id"), "department", change.get("department"), "changeType",
                    change.get("changeType")));
            }
        }
        return ok(changes);
    }

    private Map<String, Object> deleteDepartments(JsonNode data, boolean byId) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data.path("departments")) {
            String key = node.asText();
            Department department = byId ? departments.get(key) : department(key);
            String error = department == null ? "the department does not exist"
                : department == root ? "the root cannot be deleted"
                : departments.values().stream().anyMatch(d -> department.id.equals(d.parentId)) ? "the department has sub-departments"
                : persons.values().stream().anyMatch(p -> department.id.equals(p.get("orgId"))) ? "the department has persons" : null;
            if (error != null) {
                failures.add(item("msgId", key, "msg", error));
                continue;
            }
            recordChange(department, "3");
            departments.remove(department.id);
        }
        return ok(failures);
    }

    private Map<String, Object> updateDepartments(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data.path("departments")) {
            String from = text(node, "department");
            String to = node.path("todepartment").asText("");
            int cut = to.lastIndexOf('\\');
            Department department = department(from);
            Department parent = cut < 0 ? root : department(to.substring(0, cut));
            String error = department == null ? "the department does not exist"
                : parent == null ? "the parent department does not exist" : move(department, parent, to.substring(cut + 1));
            if (error != null) {
                failures.add(item("msgId", from, "msg", error));
            }
        }
        return ok(failures);
    }

    private Map<String, Object> moveDepartment(JsonNode data) {
        Department department = departments.get(text(data, "orgId"));
        Department target = departments.get(text(data, "moveToOrgId"));
        String error = department == null || target == null ? "the department does not exist"
            : move(department, target, department.name);
        return error == null ? ok(new ArrayList<>()) : fail(400, error);
    }

    private Map<String, Object> renameDepartments(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data.path("departments")) {
            Department department = departments.get(text(node, "orgId"));
            String error = department == null ? "the department does not exist"
                : move(department, departments.get(department.parentId), node.path("todepartment").asText(""));
            if (error != null) {
                failures.add(item("msgId", text(node, "orgId"), "msg", error));
            }
        }
        return ok(failures);
    }

    /** Puts a department under a parent with a name; the reason when it can't be done. */
    private String move(Department department, Department parent, String name) {
        if (department == root) {
            return "the root cannot be changed";
        }
        for (Department above = parent; above != null; above = departments.get(above.parentId)) {
            if (above == department) {
                return "a department cannot move below itself";
            }
        }
        for (Department sibling : departments.values()) {
            if (sibling != department && parent.id.equals(sibling.parentId) && sibling.name.equals(name)) {
                return "a department of that name exists there";
            }
        }
        if (name.isBlank()) {
            return "the department name is blank";
        }
        department.parentId = parent.id;
        department.name = name;
        recordChange(department, "2");
        return null;
    }

    private Map<String, Object> setDepartmentWeights(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data.path("departments")) {
            Department department = departments.get(text(node, "orgId"));
            if (department == null) {
                failures.add(item("msgId", text(node, "orgId"), "msg", "the department does not exist"));
            } else {
                department.weights = text(node, "weights");
            }
        }
        return ok(failures);
    }

    private Map<String, Object> getDepartments(JsonNode data) {
        List<Department> found = new ArrayList<>();
        for (JsonNode node : data.path("array")) {
            Department department = data.path("type").asInt() == 0 ? departments.get(node.asText()) : department(node.asText());
            if (department != null) {
                found.add(department);
            }
        }
        return ok(departmentViews(found));
    }

    private List<Map<String, Object>> departmentViews(Iterable<Department> list) {
        List<Map<String, Object>> views = new ArrayList<>();
        for (Department department : list) {
            views.add(item("id", department.id, "name", department.name, "department", path(department), "parentId",
                department.parentId, "weights", department.weights));
        }
        return views;
    }

    private void recordChange(Department department, String changeType) {
        departmentChanges.add(item("id", department.id, "department", path(department), "changeType", changeType, "time",
            LocalDateTime.now()));
    }

    // endregion

    // region persons

    /** A person as the service answers it: with its department's path. */
    public synchronized Map<String, Object> person(String openId) {
        Map<String, Object> person = persons.get(openId);
        if (person == null) {
            return null;
        }
        Map<String, Object> view = new LinkedHashMap<>(person);
        Department department = departments.get(person.get("orgId"));
        view.put("department", department == null ? "" : path(department));
        return view;
    }

    private Map<String, Object> addPersons(JsonNode data) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode node : data.path("persons")) {
            String phone = node.path("phone").asText("");
            String email = node.path("email").asText("");
            String path = text(node, "department");
            Department department = isBlank(path) ? root : department(path);
            String error = isBlank(text(node, "name")) ? "the name is blank"
                : isBlank(phone) && isBlank(email) ? "a phone or an email is needed"
                : isUsed("phone", phone, null) ? "the phone " + phone + " is in use"
                : isUsed("email", email, null) ? "the email " + email + " is in use"
                : department == null ? "the department does not exist" : null;
            if (error != null) {
                rows.add(item("openId", "", "msgId", isBlank(phone) ? email : phone, "msg", error, "msgCode", 400,
                    "phone", phone, "email", email));
                continue;
            }
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("openId", newId());
            for (String field : PERSON_FIELDS) {
                person.put(field, text(node, field));
            }
            person.put("orgId", department.id);
            person.put("status", "1");
            person.put("orgUserType", 0);
            persons.put(person.get("openId").toString(), person);
            rows.add(item("openId", person.get("openId"), "msgId", person.get("openId"), "msg", "", "msgCode", 100,
                "phone", phone, "email", email));
        }
        return ok(rows);
    }

    private Map<String, Object> updatePersonInfo(JsonNode data) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode node : data.path("persons")) {
            String openId = String.valueOf(text(node, "openId"));
            Map<String, Object> person = persons.get(openId);
            if (person == null) {
                rows.add(item("openId", openId, "msgId", "", "msg", "the person does not exist"));
                continue;
            }
            for (String field : Arrays.asList("name", "jobTitle", "gender", "birthday", "photoUrl")) {
                if (text(node, field) != null) {
                    person.put(field, text(node, field));
                }
            }
            rows.add(item("openId", openId, "msgId", openId, "msg", ""));
        }
        return ok(rows);
    }

    /** Applies a change to each listed person; failures [{msgId: openId, msg}]. */
    private Map<String, Object> eachPerson(JsonNode data, BiFunction<Map<String, Object>, JsonNode, String> change) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data.path("persons")) {
            Map<String, Object> person = persons.get(text(node, "openId"));
            String error = person == null ? "the person does not exist" : change.apply(person, node);
            if (error != null) {
                failures.add(item("msgId", node.path("openId").asText(""), "msg", error));
            }
        }
        return ok(failures);
    }

    private String setDepartment(Map<String, Object> person, JsonNode node) {
        Department department = departments.get(text(node, "orgId"));
        if (department == null) {
            return "the department does not exist";
        }
        person.put("orgId", department.id);
        return null;
    }

    private String setUnused(Map<String, Object> person, String field, String value) {
        if (isUsed(field, value, person.get("openId"))) {
            return "the " + field + " " + value + " is in use";
        }
        person.put(field, value);
        return null;
    }

    private boolean isUsed(String field, String value, Object exceptOpenId) {
        return !isBlank(value) && persons.values().stream()
            .anyMatch(p -> value.equals(p.get(field)) && !p.get("openId").equals(exceptOpenId));
    }

    private Map<String, Object> deletePersons(JsonNode data) {
        List<String> openIds = new ArrayList<>();
        for (JsonNode node : data.path("openIds")) {
            if (!persons.containsKey(node.asText())) {
                return fail(400, "the person " + node.asText() + " does not exist");
            }
            openIds.add(node.asText());
        }
        openIds.forEach(persons::remove);
        return ok(new ArrayList<>());
    }

    private Map<String, Object> getPersons(JsonNode data) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonNode node : data.path("array")) {
            for (Map<String, Object> person : persons.values()) {
                Object key = data.path("type").asInt() == 0 ? person.get("phone") : person.get("openId");
                if (node.asText().equals(key)) {
                    found.add(person(person.get("openId").toString()));
                }
            }
        }
        return ok(found);
    }

    private Map<String, Object> getActivePersons(JsonNode data) {
        List<Map<String, Object>> active = new ArrayList<>();
        for (String openId : persons.keySet()) {
            if ("1".equals(persons.get(openId).get("status"))) {
                active.add(person(openId));
            }
        }
        return ok(page(active, data));
    }

    private Map<String, Object> updateJobNumbers(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data.path("persons")) {
            Map<String, Object> person = persons.get(text(node, "openId"));
            if (person == null) {
                failures.add(item("commitId", text(node, "commitId"), "msgCode", 400, "msg", "the person does not exist"));
            } else {
                person.put("jobNo", text(node, "jobNo"));
            }
        }
        return ok(failures);
    }

    // endregion

    // region company: part-time jobs, department admins, leaders

    private Map<String, Object> addPartTimeJobs(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data) {
            String openId = text(node, "openId");
            String orgId = text(node, "orgId");
            if (!persons.containsKey(openId) || !departments.containsKey(orgId)) {
                failures.add(item("commitId", text(node, "commitId"), "msg", "the person or the department does not exist"));
                continue;
            }
            partTimeJobs.removeIf(job -> openId.equals(job.get("openId")) && orgId.equals(job.get("orgId")));
            partTimeJobs.add(item("openId", openId, "orgId", orgId, "jobTitle", text(node, "jobTitle")));
        }
        return ok(failures);
    }

    private Map<String, Object> deletePartTimeJobs(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data) {
            if (!partTimeJobs.removeIf(job -> job.get("openId").equals(text(node, "openId"))
                && job.get("orgId").equals(text(node, "orgId")))) {
                failures.add(item("commitId", text(node, "commitId"), "msg", "the part-time job does not exist"));
            }
        }
        return ok(failures);
    }

    private Map<String, Object> setOrgAdmins(JsonNode data) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data) {
            Department department = department(String.valueOf(text(node, "department")));
            String openId = text(node, "openId");
            if (department == null || !persons.containsKey(openId)) {
                failures.add(item("commitId", text(node, "commitId"), "errorMsg", "the person or the department does not exist"));
                continue;
            }
            orgAdmins.removeIf(admin -> department.id.equals(admin.get("orgId")) && openId.equals(admin.get("openId")));
            orgAdmins.add(item("orgId", department.id, "openId", openId, "weights", text(node, "weights")));
        }
        return ok(failures);
    }

    private Map<String, Object> deleteOrgAdmins(JsonNode data) {
        if (data.path("deleteAll").asBoolean()) {
            orgAdmins.clear();
            return ok(new ArrayList<>());
        }
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data.path("list")) {
            Department department = department(String.valueOf(text(node, "department")));
            if (department == null || !orgAdmins.removeIf(admin -> department.id.equals(admin.get("orgId"))
                && admin.get("openId").equals(text(node, "openId")))) {
                failures.add(item("commitId", text(node, "commitId"), "error", "the department admin does not exist"));
            }
        }
        return ok(failures);
    }

    private Map<String, Object> queryOrgAdmins(JsonNode data) {
        List<Map<String, Object>> admins = new ArrayList<>();
        for (Map<String, Object> admin : orgAdmins) {
            Map<String, Object> view = new LinkedHashMap<>(admin);
            view.put("department", path(departments.get(admin.get("orgId"))));
            admins.add(view);
        }
        return ok(page(admins, data));
    }

    /** Any failed item fails the call, with the failed items as its data. */
    private Map<String, Object> changeRelations(JsonNode data, boolean add) {
        List<Map<String, Object>> failures = new ArrayList<>();
        for (JsonNode node : data) {
            String openId = text(node, "openId");
            String leaderOpenId = text(node, "leaderOpenId");
            boolean known = persons.containsKey(openId) && persons.containsKey(leaderOpenId) && !openId.equals(leaderOpenId);
            boolean exists = relations.removeIf(r -> r.get("openId").equals(openId) && r.get("leaderOpenId").equals(leaderOpenId));
            if (add && known) {
                relations.add(item("openId", openId, "leaderOpenId", leaderOpenId));
            } else if (add || !exists) {
                failures.add(item("commitId", text(node, "commitId"), "errorMsg",
                    add ? "the person or the leader " + leaderOpenId + " does not exist" : "the relation does not exist"));
            }
        }
        if (failures.isEmpty()) {
            return ok(failures);
        }
        Map<String, Object> answer = fail(400, failures.size() + " relation(s) failed");
        answer.put("data", failures);
        return answer;
    }

    // endregion

    // region partners, attendance

    private Map<String, Object> editPartner(JsonNode data) {
        String id = text(data, "id");
        Map<String, Object> partner = isBlank(id) ? null : partners.get(id);
        if (partner == null) {
            partner = new LinkedHashMap<>();
            partner.put("status", "1");
        }
        partner.putAll(RemoteServiceStub.JSON.convertValue(data, Map.class));
        partner.put("id", isBlank(id) ? newId() : id);
        partners.put(partner.get("id").toString(), partner);
        return ok(partner);
    }

    private Map<String, Object> operatePartner(JsonNode data) {
        Map<String, Object> partner = partners.get(text(data, "id"));
        String operation = String.valueOf(text(data, "operation"));
        if (partner == null) {
            return fail(400, "the partner does not exist");
        }
        switch (operation) {
            case "enable":
                partner.put("status", "1");
                break;
            case "disable":
                partner.put("status", "0");
                break;
            case "delete":
                partners.remove(text(data, "id"));
                break;
            default:
                return fail(400, "unknown operation " + operation);
        }
        return ok(new ArrayList<>());
    }

    /** The entries of that list of the partner with that id (of every partner when it is null), each with its partner's id. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> partnerEntries(String field, String id) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> partner : partners.values()) {
            if (id != null && !id.equals(partner.get("id"))) {
                continue;
            }
            for (Map<String, Object> entry : (List<Map<String, Object>>)partner.getOrDefault(field, new ArrayList<>())) {
                Map<String, Object> copy = new LinkedHashMap<>(entry);
                copy.put("partnerId", partner.get("id"));
                entries.add(copy);
            }
        }
        return entries;
    }

    /** Its caller reads errorCode 0 as success. */
    private Map<String, Object> notifyPull(JsonNode data) {
        String secret = tokenSecrets.get(String.valueOf(text(data, "accessToken")));
        if (secret == null || !secret.equals(settings.ecosystemKey)) {
            return fail(403, "the accessToken is not made from the ecosystem key");
        }
        notifyPulls++;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("errorCode", 0);
        return answer;
    }

    /** Page "start" (from 1) of "limit" clock-ins of those persons, inside the span. */
    private Map<String, Object> listClockIns(JsonNode data) {
        Set<String> openIds = new HashSet<>(Arrays.asList(String.valueOf(text(data, "openIds")).split(",")));
        String from = String.valueOf(text(data, "workDateFrom"));
        String to = String.valueOf(text(data, "workDateTo"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> clockIn : clockIns) {
            String time = String.valueOf(clockIn.get("clockInTime"));
            if (openIds.contains(String.valueOf(clockIn.get("openId"))) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                found.add(clockIn);
            }
        }
        int limit = data.path("limit").asInt(200);
        int begin = (data.path("start").asInt(1) - 1) * limit;
        return ok(found.subList(Math.min(begin, found.size()), Math.min(begin + limit, found.size())));
    }

    // endregion

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, JsonNode data) {
        int begin = Math.min(data.path("begin").asInt(0), rows.size());
        int count = data.path("count").asInt(rows.size());
        return new ArrayList<>(rows.subList(begin, Math.min(rows.size(), begin + count)));
    }

    private static String text(JsonNode node, Object field) {
        JsonNode value = field instanceof Integer ? node.get((Integer)field) : node.get(field.toString());
        return value == null || value.isNull() ? null : value.asText();
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    /** A map of the given keys and values, in order. */
    private static Map<String, Object> item(Object... keysAndValues) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put(keysAndValues[i].toString(), keysAndValues[i + 1]);
        }
        return item;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

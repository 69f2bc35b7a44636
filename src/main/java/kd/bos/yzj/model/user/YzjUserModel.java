/*
 * Carries one person to and from the remote user calls: the caller fills the fields a call needs,
 * and the call records its outcome on the same object in operSuccess and operMsg, as HostExample
 * reads operSuccess and openId after add. Different calls read different parts: profile fields,
 * status, part-time jobs, superiors to add or remove, the managed department id with its weights,
 * and the department given either as a full name or as a remote id. Every reference field starts
 * null and orgUserType starts 0, so an unset value is null or 0, never empty.
 */
package kd.bos.yzj.model.user;

import java.util.List;
import java.util.Map;

/**
 * 云之家人员（发送到云之家的人员信息及操作结果）
 *
 */
public class YzjUserModel {

	private String openId;// 云之家人员公开码
	private String name;// 姓名
	private String phone;// 手机号码
	private String email;// 邮箱
	/**
	 * This is a full name, not an id; yzjOrgId holds the id form, which HostExample takes from an
	 * organisation it has just added.
	 */
	private String department;// 部门长名称
	private String jobNo;// 工号
	private String jobTitle;// 职位
	private String gender;// 性别
	private String birthday;// 生日
	private String photoUrl;// 头像地址
	private String status;// 状态：1 在职
	/**
	 * A primitive, so it reads 0 when never set, unlike the String fields.
	 */
	private int orgUserType;// 组织人员类型
	/**
	 * Null until set; the mobile held in it is separate from the phone field above.
	 */
	private YzjUserAccount account;// 账号
	private List<Map<String, String>> partJob;// 兼职：orgId、jobTitle
	private List<String> addSuperiorList;// 需要新增的上级openId
	private List<String> deleteSuperiorList;// 需要删除的上级openId
	private String departmentID;// 负责的部门ID
	private String weights;// 负责人排序
	private String yzjOrgId;// 所属部门的云之家ID
	/** Starts true: most calls mark only the users that failed. */
	private boolean operSuccess = true;
	private String operMsg;// 操作结果信息

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJobNo() {
		return jobNo;
	}

	public void setJobNo(String jobNo) {
		this.jobNo = jobNo;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getOrgUserType() {
		return orgUserType;
	}

	public void setOrgUserType(int orgUserType) {
		this.orgUserType = orgUserType;
	}

	public YzjUserAccount getAccount() {
		return account;
	}

	public void setAccount(YzjUserAccount account) {
		this.account = account;
	}

	public List<Map<String, String>> getPartJob() {
		return partJob;
	}

	public void setPartJob(List<Map<String, String>> partJob) {
		this.partJob = partJob;
	}

	public List<String> getAddSuperiorList() {
		return addSuperiorList;
	}

	public void setAddSuperiorList(List<String> addSuperiorList) {
		this.addSuperiorList = addSuperiorList;
	}

	public List<String> getDeleteSuperiorList() {
		return deleteSuperiorList;
	}

	public void setDeleteSuperiorList(List<String> deleteSuperiorList) {
		this.deleteSuperiorList = deleteSuperiorList;
	}

	public String getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(String departmentID) {
		this.departmentID = departmentID;
	}

	public String getWeights() {
		return weights;
	}

	public void setWeights(String weights) {
		this.weights = weights;
	}

	public String getYzjOrgId() {
		return yzjOrgId;
	}

	public void setYzjOrgId(String yzjOrgId) {
		this.yzjOrgId = yzjOrgId;
	}

	public boolean isOperSuccess() {
		return operSuccess;
	}

	public void setOperSuccess(boolean operSuccess) {
		this.operSuccess = operSuccess;
	}

	public String getOperMsg() {
		return operMsg;
	}

	public void setOperMsg(String operMsg) {
		this.operMsg = operMsg;
	}

}

/*
 * Carries one organisation both ways: the caller fills the request fields, and the service call
 * writes its outcome back onto the same object, as HostExample reads success and yzjOrgId after
 * add. The fields serve several calls: the full name and its old value, the department path and
 * its old value, a sort code, the remote id and a move target. Because success starts true, an
 * object no call has touched also reads as succeeded, so the flag alone does not prove a call ran.
 */
package kd.bos.yzj.model.org;

/**
 * 云之家组织参数（请求内容及操作结果）
 *
 */
public class YzjOrgParam {

	private String name;// 组织名称
	private String fullname;// 组织长名称
	private String oldFullname;// 原组织长名称
	private String department;// 云之家部门路径
	private String oldDepartment;// 原云之家部门路径
	private String sortCode;// 排序码
	private String yzjOrgId;// 云之家组织ID
	private String moveToYzjOrgId;// 目标上级组织的云之家ID
	/** Starts true: most calls mark only the orgs that failed. */
	private boolean success = true;
	private String msg;// 操作结果信息

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getOldFullname() {
		return oldFullname;
	}

	public void setOldFullname(String oldFullname) {
		this.oldFullname = oldFullname;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getOldDepartment() {
		return oldDepartment;
	}

	public void setOldDepartment(String oldDepartment) {
		this.oldDepartment = oldDepartment;
	}

	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public String getYzjOrgId() {
		return yzjOrgId;
	}

	public void setYzjOrgId(String yzjOrgId) {
		this.yzjOrgId = yzjOrgId;
	}

	public String getMoveToYzjOrgId() {
		return moveToYzjOrgId;
	}

	public void setMoveToYzjOrgId(String moveToYzjOrgId) {
		this.moveToYzjOrgId = moveToYzjOrgId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}

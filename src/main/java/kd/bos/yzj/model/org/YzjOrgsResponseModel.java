/*
 * Reply of an organisation call: an overall success flag, error text and code, and a list of
 * per-item results. data stays null until set, so it is not an empty list by default.
 */
package kd.bos.yzj.model.org;

import java.util.ArrayList;

/**
 * 云之家组织接口返回结果
 *
 */
public class YzjOrgsResponseModel {

	private boolean success;// 是否成功
	private String error;// 错误信息
	private int errorCode;// 错误码
	private ArrayList<YzjOrgResponse> data;// 返回数据

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ArrayList<YzjOrgResponse> getData() {
		return data;
	}

	public void setData(ArrayList<YzjOrgResponse> data) {
		this.data = data;
	}

}

/*
 * Reply of a user call: an overall success flag, error text and code, and the returned records as
 * raw maps. data is an ArrayList that stays null until set, so callers should not assume an empty
 * list.
 */
package kd.bos.yzj.model.user;

import java.util.ArrayList;
import java.util.Map;

/**
 * 云之家人员接口返回结果
 *
 */
public class YzjUsersResponseModel {

	private boolean success;// 是否成功
	private String error;// 错误信息
	private int errorCode;// 错误码
	private ArrayList<Map<String, Object>> data;// 返回数据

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

	public ArrayList<Map<String, Object>> getData() {
		return data;
	}

	public void setData(ArrayList<Map<String, Object>> data) {
		this.data = data;
	}

}

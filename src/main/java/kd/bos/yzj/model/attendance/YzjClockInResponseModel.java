/*
 * Plain holder for the reply of the clock-in detail query: a success flag, error text and code,
 * and the detail records as raw maps. The fields stay at Java defaults (false, null, 0) until set,
 * so data is null rather than an empty list when never filled.
 */
package kd.bos.yzj.model.attendance;

import java.util.List;
import java.util.Map;

/**
 * 云之家签到明细接口返回结果
 *
 */
public class YzjClockInResponseModel {

	private boolean success;// 是否成功
	private String error;// 错误信息
	private int errorCode;// 错误码
	private List<Map<String, Object>> data;// 签到明细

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

	public List<Map<String, Object>> getData() {
		return data;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

}

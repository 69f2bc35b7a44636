/*
 * Holds the outcome of one item in a batch call: the msgId that ties it to its request, a success
 * flag and a message, as returned in lists by the batch phone and email updates.
 */
package kd.bos.yzj.model;

/**
 * 云之家批量接口中单条数据的处理结果
 *
 */
public class YzjApiRes {

	private String msgId;// 数据标识，与云之家返回的msgId对应
	private boolean success;// 是否成功
	private String msg;// 返回信息

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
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

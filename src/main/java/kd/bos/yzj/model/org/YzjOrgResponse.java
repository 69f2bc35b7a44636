/*
 * One item of an organisation reply: the msgId that marks which request item it answers, and its
 * message.
 */
package kd.bos.yzj.model.org;

/**
 * 云之家组织接口返回的单条结果
 *
 */
public class YzjOrgResponse {

	private String msgId;// 数据标识
	private String msg;// 返回信息

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}

/*
 * Pairs a user's openId with a new phone number for one item of a batch phone update; only the
 * constructor sets them.
 */
package kd.bos.yzj.model.user;

/**
 * 修改手机号码的参数
 *
 */
public class YzjPhoneParam {

	private String openId;// 云之家人员公开码
	private String phone;// 新手机号码

	public YzjPhoneParam(String openId, String phone) {
		this.openId = openId;
		this.phone = phone;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPhone() {
		return phone;
	}

}

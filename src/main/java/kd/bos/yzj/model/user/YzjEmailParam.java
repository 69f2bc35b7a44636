/*
 * Pairs a user's openId with a new email for one item of a batch email update; only the
 * constructor sets them.
 */
package kd.bos.yzj.model.user;

/**
 * 修改邮箱的参数
 *
 */
public class YzjEmailParam {

	private String openId;// 云之家人员公开码
	private String email;// 新邮箱

	public YzjEmailParam(String openId, String email) {
		this.openId = openId;
		this.email = email;
	}

	public String getOpenId() {
		return openId;
	}

	public String getEmail() {
		return email;
	}

}

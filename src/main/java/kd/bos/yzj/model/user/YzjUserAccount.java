/*
 * Holds only a mobile number, carried as a user's account field.
 */
package kd.bos.yzj.model.user;

/**
 * 云之家人员账号
 *
 */
public class YzjUserAccount {

	private String mobile;// 手机号码

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}

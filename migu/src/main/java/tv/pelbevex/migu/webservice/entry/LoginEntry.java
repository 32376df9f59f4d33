/*
 * Login response carrying a phone number, a user record, a timestamp and a token. UserInfo is
 * static, so other entries such as DefaultUidEntry can reuse it on its own.
 */
package tv.pelbevex.migu.webservice.entry;

public class LoginEntry extends BaseEntry {

	public static class UserInfo {
		public String userID;
		public String nickname;
		public String email;
		public String identityID;

		public String phoneNumber;
		public String selfDefine;

	}

	public String phoneNumber;
	public UserInfo user;

	public String timestamp;
	public String token;

}

/*
 * User starts non-null, so RegisterDAL assigns its fields straight from the answer's "User"
 * object.
 */
package com.peltera.CaringStar.Model;

/** The account that the web service answers a registration with. */
public class RegisterUserModel {
	public UserModel User = new UserModel();

	public static class UserModel {
		public int UserId;
		public String Username;
		public String LoginName;
		public String Avatar;
		public String Email;
		public String Timezone;
	}
}

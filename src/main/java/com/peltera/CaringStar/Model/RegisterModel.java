/*
 * ToolsClass.post turns each field name into a JSON key, so renaming one changes the request.
 */
package com.peltera.CaringStar.Model;

public class RegisterModel {
	public String Username;
	public String LoginName;
	public String Password;
	public String Email;
}

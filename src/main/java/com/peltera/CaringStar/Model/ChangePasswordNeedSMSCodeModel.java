/*
 * ToolsClass.post sends each public field as a JSON key of the same name.
 */
package com.peltera.CaringStar.Model;

public class ChangePasswordNeedSMSCodeModel {
	public String Token;
	public String LoginName;
	public String NewPass;
	public String SMSCode;
	public String Zone;
}

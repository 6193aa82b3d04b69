/*
 * ToolsClass.post sends each field under its own name, with DeviceId as a JSON number.
 */
package com.peltera.CaringStar.Model;

public class SendCommandModel {
	public int DeviceId;
	public String DeviceModel;
	public String Token;
	public String CmdCode;
	public String Params;
}

/*
 * Sends one device command and keeps the raw answer. returnState gives -1 until SendCommand has
 * run.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.ToolsClass;

public class SendCommandDAL {
	private String resultString = "";

	public String SendCommand(SendCommandModel sendCommandModel) {
		resultString = ToolsClass.post("SendCommand", sendCommandModel);
		return resultString;
	}

	public int returnState() {
		return ToolsClass.returnState(resultString);
	}
}

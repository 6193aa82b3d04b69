/*
 * Posts a password change with its SMS code and keeps the raw answer. returnState reads the State
 * from that answer, so call it only after ChangePasswordNeedSMSCode; before that it gives -1.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.ChangePasswordNeedSMSCodeModel;
import com.peltera.CaringStar.Util.ToolsClass;

public class ChangePasswordNeedSMSCodeDAL {
	private String resultString = "";

	public String ChangePasswordNeedSMSCode(ChangePasswordNeedSMSCodeModel changePasswordNeedSMSCodeModel) {
		resultString = ToolsClass.post("ChangePasswordNeedSMSCode", changePasswordNeedSMSCodeModel);
		return resultString;
	}

	public int returnState() {
		return ToolsClass.returnState(resultString);
	}
}

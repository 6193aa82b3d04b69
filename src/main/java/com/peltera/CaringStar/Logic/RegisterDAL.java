/*
 * Posts a registration and keeps the answer in resultString, which the three return methods parse.
 * Call them only after Register: the empty starting answer gives -1, an empty model and an empty
 * token.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.RegisterModel;
import com.peltera.CaringStar.Model.RegisterUserModel;
import com.peltera.CaringStar.Util.ToolsClass;

import org.json.JSONObject;

public class RegisterDAL {
	private String resultString = "";

	public String Register(RegisterModel registerModel) {
		resultString = ToolsClass.post("Register", registerModel);
		return resultString;
	}

	public int returnState() {
		return ToolsClass.returnState(resultString);
	}

	public RegisterUserModel returnRegisterUserModel() {
		RegisterUserModel registerUserModel = new RegisterUserModel();
		try {
			JSONObject user = new JSONObject(resultString).getJSONObject("User");
			registerUserModel.User.UserId = user.getInt("UserId");
			registerUserModel.User.Username = user.getString("Username");
			registerUserModel.User.LoginName = user.getString("LoginName");
			registerUserModel.User.Avatar = user.getString("Avatar");
			registerUserModel.User.Email = user.getString("Email");
			registerUserModel.User.Timezone = user.getString("Timezone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registerUserModel;
	}

	public String returnAccessToken() {
		try {
			return new JSONObject(resultString).getString("AccessToken");
		} catch (Exception e) {
			// An answer without a token, "NetworkError" included, yields an empty string.
			return "";
		}
	}
}

/*
 * Holds the service address and named values of the State that ToolsClass.returnState reads; -1,
 * its no-state result, is none of them. The address is not final so it can be replaced at run
 * time, and it must end in "/" because post appends the method name.
 */
package com.peltera.CaringStar.Util;

public class Constant {
	/** Address of the web service; by default the stand-in server of stubs/server on this machine. */
	public static String WebServiceAddress = "http://127.0.0.1:8080/";

	public static final int State_0 = 0;
	public static final int State_1000 = 1000;
	public static final int State_1001 = 1001;
	public static final int State_1800 = 1800;
	public static final int State_1801 = 1801;
	public static final int State_1802 = 1802;
	public static final int State_3800 = 3800;
}

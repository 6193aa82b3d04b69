/*
 * RemindListAdapter shows Time as row text and IsOpen as the row's check box.
 */
package com.peltera.CaringStar.Model;

/** One reminder of a device: its time as shown ("07:30") and whether it is on. */
public class RemindListModel {
	public String Time;
	public boolean IsOpen;
}

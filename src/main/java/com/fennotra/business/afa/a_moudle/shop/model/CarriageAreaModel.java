/*
 * One province with a checked flag that talks both ways with its group. Toggling it notifies
 * observers with the new state, and a group notification carrying a Boolean overwrites the flag.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * 运费模板中的一个地区（省）；与所属的 Group 互为观察者
 */
public class CarriageAreaModel extends Observable implements Observer, Serializable {
	private static final long serialVersionUID = 1L;
	private String areaId;
	private String areaName;
	private boolean isChecked;

	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		// Sets the flag without notifying anyone.
		this.isChecked = isChecked;
	}

	/**
	 * 切换选中状态，通知组重新计算是否全选
	 */
	public void changeChecked() {
		isChecked = !isChecked;
		// setChanged must come first, or notifyObservers sends nothing.
		setChanged();
		notifyObservers(isChecked);
	}

	@Override
	public void update(Observable observable, Object data) {
		// 组点击时传入组的新状态；checkAll 传 null，子项已设置好
		if (data instanceof Boolean) {
			isChecked = (Boolean) data;
		}
	}
}

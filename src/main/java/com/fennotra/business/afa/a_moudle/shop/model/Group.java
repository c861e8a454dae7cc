/*
 * Models a selectable group of CarriageAreaModel entries and keeps its checked flag in step with
 * them through java.util.Observable and Observer. checkAll pushes one state down to every entry,
 * and changeChecked flips the group's flag. update pulls the state back up by recomputing the flag
 * from the entries.
 */
package com.fennotra.business.afa.a_moudle.shop.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @category 省一级的实体类
 * 
 * 
 */
public class Group extends Observable implements Observer{
	private boolean isChecked;
	private String name;
	private List<CarriageAreaModel> province;

	public Group() {
		province = new ArrayList<CarriageAreaModel>();
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	public String getName() {
		return name;
	}

	public List<CarriageAreaModel> getProvince() {
		return province;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(List<CarriageAreaModel> province) {
		this.province = province;
	}

	public void changeChecked() {
		isChecked = !isChecked;
		// setChanged must come before notifyObservers, or Observable sends nothing; observers
		// receive the new flag as a Boolean.
		setChanged();
		notifyObservers(isChecked);
	}

	/**
	 * 选择全部子项
	 * 
	 * @param check
	 */
	public void checkAll(boolean check) {
		isChecked = check;
		for (CarriageAreaModel city : province) {
			city.setChecked(isChecked);
		}
		setChanged();
		// Observers are notified with no argument here, so the data they receive is null.
		notifyObservers();
	}

	@Override
	public void update(Observable observable, Object data) {
		// 如果所有的市都选中，组改变为选中的
		boolean allChecked = true;
		for (CarriageAreaModel city : province) {
			if (!city.isChecked()) {
				allChecked = false;
			}
		}
		// With an empty list the flag becomes true, and with two of three entries checked it
		// becomes false. The new value is not passed on to this group's own observers.
		isChecked = allChecked;

	}

}

/*
 * Holds one row of a curve as text: a start and end time description plus three series values.
 * DataCurveModel keeps these rows in its data list, and because that model is Serializable, Java
 * serialization of it also writes these rows, which this class supports by being Serializable
 * itself.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.model;

import java.io.Serializable;

/**
 * 数据curve
 *
 */
public class Data implements Serializable {
	/**
	 * A fixed version id keeps serialized rows readable across recompiles as long as it stays
	 * unchanged; changing it makes rows serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1000L;
	private String start_time_desc;
	private String end_time_desc;
	private String first_data;
	private String second_data;
	private String third_data;

	public String getStart_time_desc() {
		return start_time_desc;
	}

	public void setStart_time_desc(String start_time_desc) {
		this.start_time_desc = start_time_desc;
	}

	public String getEnd_time_desc() {
		return end_time_desc;
	}

	public void setEnd_time_desc(String end_time_desc) {
		this.end_time_desc = end_time_desc;
	}

	public String getFirst_data() {
		return first_data;
	}

	public void setFirst_data(String first_data) {
		this.first_data = first_data;
	}

	public String getSecond_data() {
		return second_data;
	}

	public void setSecond_data(String second_data) {
		this.second_data = second_data;
	}

	public String getThird_data() {
		return third_data;
	}

	public void setThird_data(String third_data) {
		this.third_data = third_data;
	}

	public Data(String start_time_desc, String end_time_desc, String first_data, String second_data, String third_data) {
		super();
		this.start_time_desc = start_time_desc;
		this.end_time_desc = end_time_desc;
		this.first_data = first_data;
		this.second_data = second_data;
		this.third_data = third_data;
	}

	public Data() {
		super();
	}

	@Override
	public String toString() {
		// A null field prints as "null", and DataCurveModel.toString embeds this text once for
		// each row in its list.
		return "Data [start_time_desc=" + start_time_desc + ", end_time_desc=" + end_time_desc + ", first_data="
				+ first_data + ", second_data=" + second_data + ", third_data=" + third_data + "]";
	}

}

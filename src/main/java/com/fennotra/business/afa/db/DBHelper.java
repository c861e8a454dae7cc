/*
 * Reads a region hierarchy from the SQLite table area, where areaType 0, 1 and 2 mark the three
 * levels and parentId links a row to its parent. getProvince builds the full tree by calling
 * getCity for each top-level row, and getCity calls getDistrict for each city, all over the one
 * connection opened in the constructor. getAreaName and getAreaId translate between three ids and
 * three names, returned joined by commas. getProvince, getAreaName and getAreaId close the
 * connection when they succeed, and only getAreaId reopens it when it finds it closed.
 */
package com.fennotra.business.afa.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotra.business.afa.a_moudle.shop.model.CityModel;
import com.fennotra.business.afa.a_moudle.shop.model.DistrictModel;
import com.fennotra.business.afa.a_moudle.shop.model.ProvinceModel;

import java.util.ArrayList;

public class DBHelper {
	/**
	 * Kept along with context so that getAreaId can reopen the database after an earlier call has
	 * closed it.
	 */
	private SQLdm sqLdm ;
	private SQLiteDatabase db;
	private Context context;
	public DBHelper(Context context) {
		this.sqLdm = new SQLdm();
		this.context = context;
		this.db = sqLdm.openDatabase(context);
	}
	/**
	 * Returns every top-level row (areaType 0, parentId 0) with its cities and districts filled
	 * in, or null if any query or column read throws.
	 */
	public ArrayList<ProvinceModel> getProvince(Context context) {
		Cursor c;
		ArrayList<ProvinceModel> array = new ArrayList<ProvinceModel>();

		ProvinceModel provinceModel;
		try {
			String sql = "select * from area where areaType=0 and parentId= 0 ";
			c = db.rawQuery(sql, null);
			// The loop reads rows until the cursor sits on the last one, and the block after it
			// reads that last row, so each row is read once. With three rows, the loop handles
			// rows 0 and 1 and the trailing block handles row 2.
			c.moveToFirst();

			while (!c.isLast()) {
				int areaId = c.getInt(c.getColumnIndex("areaId"));
				int parentId = c.getInt(c.getColumnIndex("parentId"));
				String areaName = c.getString(c.getColumnIndex("areaName"));
				int areaType = c.getInt(c.getColumnIndex("areaType"));
				int sort = c.getInt(c.getColumnIndex("sort"));
				int createTime = c.getInt(c.getColumnIndex("createTime"));
				provinceModel = new ProvinceModel();
				provinceModel.setAreaId(areaId);
				// The nested queries run while this cursor is still open: one getCity call per
				// province, and inside it one getDistrict call per city.
				provinceModel.setCityList(getCity(areaId));
				provinceModel.setParentId(parentId);
				provinceModel.setAreaName(areaName);
				provinceModel.setAreaType(areaType);
				provinceModel.setSort(sort);
				provinceModel.setCreateTime(createTime);
				array.add(provinceModel);
				c.moveToNext();
			}
			int areaId = c.getInt(c.getColumnIndex("areaId"));
			int parentId = c.getInt(c.getColumnIndex("parentId"));
			String areaName = c.getString(c.getColumnIndex("areaName"));
			int areaType = c.getInt(c.getColumnIndex("areaType"));
			int sort = c.getInt(c.getColumnIndex("sort"));
			int createTime = c.getInt(c.getColumnIndex("createTime"));
			provinceModel = new ProvinceModel();
			provinceModel.setAreaId(areaId);
			provinceModel.setCityList(getCity(areaId));
			provinceModel.setParentId(parentId);
			provinceModel.setAreaName(areaName);
			provinceModel.setAreaType(areaType);
			provinceModel.setSort(sort);
			provinceModel.setCreateTime(createTime);
			array.add(provinceModel);
		} catch (Exception e) {
			return null;
		}
		c.close();
		db.close();
		return array;

	}
	/**
	 * Returns the level-1 rows whose parentId is id, each with its districts. On an exception the
	 * result is null rather than a partial list.
	 */
	public ArrayList<CityModel> getCity(int id) {
		Cursor c;
		ArrayList<CityModel> array = new ArrayList<CityModel>();

		CityModel cityModel;
		try {
			String sql = "select * from area where areaType=1 and parentId="+ id;
			c = db.rawQuery(sql, null);
			// Guarded by the count because moveToFirst and the column reads below need at least
			// one row.
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isLast()) {
					int areaId = c.getInt(c.getColumnIndex("areaId"));
					int parentId = c.getInt(c.getColumnIndex("parentId"));
					String areaName = c.getString(c.getColumnIndex("areaName"));
					int areaType = c.getInt(c.getColumnIndex("areaType"));
					int sort = c.getInt(c.getColumnIndex("sort"));
					int createTime = c.getInt(c.getColumnIndex("createTime"));
					cityModel = new CityModel();
					cityModel.setAreaId(areaId);
					cityModel.setDistrictList(getDistrict(areaId));
					cityModel.setParentId(parentId);
					cityModel.setAreaName(areaName);
					cityModel.setAreaType(areaType);
					cityModel.setSort(sort);
					cityModel.setCreateTime(createTime);
					array.add(cityModel);
					c.moveToNext();
				}
				int areaId = c.getInt(c.getColumnIndex("areaId"));
				int parentId = c.getInt(c.getColumnIndex("parentId"));
				String areaName = c.getString(c.getColumnIndex("areaName"));
				int areaType = c.getInt(c.getColumnIndex("areaType"));
				int sort = c.getInt(c.getColumnIndex("sort"));
				int createTime = c.getInt(c.getColumnIndex("createTime"));
				cityModel = new CityModel();
				cityModel.setAreaId(areaId);
				cityModel.setDistrictList(getDistrict(areaId));
				cityModel.setParentId(parentId);
				cityModel.setAreaName(areaName);
				cityModel.setAreaType(areaType);
				cityModel.setSort(sort);
				cityModel.setCreateTime(createTime);
				array.add(cityModel);
			}else {
				// With no city rows, this returns a single placeholder with areaId 0. Its
				// districts are those whose parentId is the passed id, so a region with no middle
				// level still yields one city holding its districts.
				cityModel = new CityModel();
				cityModel.setAreaId(0);
				cityModel.setDistrictList(getDistrict(id));
				cityModel.setParentId(0);
				cityModel.setAreaName("市");
				cityModel.setAreaType(1);
				cityModel.setSort(0);
				cityModel.setCreateTime(0);
				array.add(cityModel);
			}
			c.close();
			
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	/**
	 * Returns the level-2 rows under the given parent, read the same way as in getCity, or a
	 * single placeholder with areaId 0 when there are none. Returns null on an exception.
	 */
	public ArrayList<DistrictModel> getDistrict(int id) {
		Cursor c;
		ArrayList<DistrictModel> array = new ArrayList<DistrictModel>();

		DistrictModel districtModel;
		try {
			String sql = "select * from area where areaType=2 and parentId="
					+ id;
			c = db.rawQuery(sql, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isLast()) {
					int areaId = c.getInt(c.getColumnIndex("areaId"));
					int parentId = c.getInt(c.getColumnIndex("parentId"));
					String areaName = c.getString(c.getColumnIndex("areaName"));
					int areaType = c.getInt(c.getColumnIndex("areaType"));
					int sort = c.getInt(c.getColumnIndex("sort"));
					int createTime = c.getInt(c.getColumnIndex("createTime"));
					districtModel = new DistrictModel();
					districtModel.setAreaId(areaId);
					districtModel.setParentId(parentId);
					districtModel.setAreaName(areaName);
					districtModel.setAreaType(areaType);
					districtModel.setSort(sort);
					districtModel.setCreateTime(createTime);
					array.add(districtModel);
					c.moveToNext();
				}
				int areaId = c.getInt(c.getColumnIndex("areaId"));
				int parentId = c.getInt(c.getColumnIndex("parentId"));
				String areaName = c.getString(c.getColumnIndex("areaName"));
				int areaType = c.getInt(c.getColumnIndex("areaType"));
				int sort = c.getInt(c.getColumnIndex("sort"));
				int createTime = c.getInt(c.getColumnIndex("createTime"));
				districtModel = new DistrictModel();
				districtModel.setAreaId(areaId);
				districtModel.setParentId(parentId);
				districtModel.setAreaName(areaName);
				districtModel.setAreaType(areaType);
				districtModel.setSort(sort);
				districtModel.setCreateTime(createTime);
				array.add(districtModel);
			}else {
				districtModel = new DistrictModel();
				districtModel.setAreaId(0);
				districtModel.setParentId(0);
				districtModel.setAreaName("暂无地区");
				districtModel.setAreaType(2);
				districtModel.setSort(0);
				districtModel.setCreateTime(0);
				array.add(districtModel);
			}
			c.close();
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	
	/**
	 * Looks up each id by areaId and joins the names as "province,city,area". An id with no row
	 * contributes an empty name, so ids for A and B plus a missing third id give "A,B,". Returns
	 * null if a query throws.
	 */
	public String getAreaName(int pid,int cid,int aid){
		Cursor c;
		String pName = "";
		String cName = "";
		String aName = "";
		String result = null;
		
		try {
			String psql = "select * from area where areaId="+pid;
			String csql = "select * from area where areaId="+cid;
			String asql = "select * from area where areaId="+aid;
			c = db.rawQuery(psql, null);
			if(c.getCount() > 0){
				c.moveToFirst();
				pName = c.getString(c.getColumnIndex("areaName"));
			}
			c.close();
			c  = db.rawQuery(csql, null);
			if(c.getCount() > 0){
				c.moveToFirst();
				cName = c.getString(c.getColumnIndex("areaName"));
			}
			c.close();
			c = db.rawQuery(asql, null);
			if(c.getCount() > 0){
				 c.moveToFirst();
				 aName = c.getString(c.getColumnIndex("areaName"));
			}
		} catch (Exception e) {
			return result;
		}
		c.close();
		db.close();
		result = pName+","+cName+","+aName;
		return result;
	}
	/**
	 * Finds the ids for three names with LIKE matches and returns them as "pid,cid,aid". Each id
	 * is taken from the first matching row, or left empty when nothing matches. pName must have at
	 * least two characters, because the substring runs outside the try and a shorter name throws
	 * to the caller.
	 */
	public String getAreaId(String pName,String cName,String aName){
		Cursor c;
		String pid = "";
		String cid = "";
		String aid = "";
		String result = null;
		// Only the first two characters are used, so for example "ABCD" matches any top-level name
		// containing "AB".
		String name = pName.substring(0, 2);
		
		try {
			String psql = "select * from area where areaName like ? and parentId=0";
			// The city and area patterns are not limited by level or parent, so the first row
			// anywhere in the table whose name contains the text is taken.
			String csql = "select * from area where areaName like ?";
			String asql = "select * from area where areaName like ?";
			//判断数据库是否已经打开
			if (db == null || !db.isOpen()) {
				db = sqLdm.openDatabase(context);
			}
			c = db.rawQuery(psql, new String[]{"%"+name+"%"});
			if(c.getCount() > 0){
				c.moveToFirst();
				pid = c.getString(c.getColumnIndex("areaId"));
			}
			c.close();
			c  = db.rawQuery(csql, new String[]{"%"+cName+"%"});
			if(c.getCount() > 0){
				c.moveToFirst();
				cid = c.getString(c.getColumnIndex("areaId"));
			}
			c.close();
			c = db.rawQuery(asql, new String[]{"%"+aName+"%"});
			if(c.getCount() > 0){
				 c.moveToFirst();
				 aid = c.getString(c.getColumnIndex("areaId"));
			}
		} catch (Exception e) {
			return result;
		}
		c.close();
		db.close();
		result = pid+","+cid+","+aid;
		return result;
	}

}

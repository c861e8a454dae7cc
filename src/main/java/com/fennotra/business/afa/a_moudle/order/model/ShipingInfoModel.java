/*
 * Holds one shipping record of an order as a serializable bean: identifiers, times, counts and
 * status are all strings, alongside the list of goods shipped and an int selection flag. It is
 * filled either field by field through the setters or all at once through the all-arguments
 * constructor, then read back through the getters. toString prints every field except the
 * selection flag.
 */
package com.fennotra.business.afa.a_moudle.order.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShipingInfoModel implements Serializable {
    /**
     * Fixed serial version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1001L;

    /**
     * Every value here is a String, including the two counts below. Nothing in this class parses
     * or checks them, so callers that need numbers must convert the values themselves.
     */
    private String id;
    // 订单表ID
    private String orderId;
    // 配送单号
    private String shipOrderNo;
    // 配送公司ID
    private String shipCompanyId;
    // 创建时间
    private String createTime;
    // 修改时间
    private String updateTime;
    // 配送类型
    private String type;
    // 操作人员
    private String operatorId;
    // 操作人员
    private String operatorName;
    // 平台ID
    private String platId;
    // 备注
    private String remark;
    // 取货日期
    private String pickupTime;
    // 配送公司名称
    private String shipCompanyName;
    // 配送方式数量
    private String shipping_style_count;
    // 商品数量
    private String shipping_goods_count;
    /**
     * Has no description comment; like the other fields it is only stored, printed and returned,
     * with no logic tied to it.
     */
    private String shippinfo;
    // 提货信息
    private String pickupInfo;
    // 配送状态
    private String shippStatus;
    /**
     * Kept separately from shipCompanyName and otherCompany; the class stores all three side by
     * side and never derives one from another.
     */
    private String companyName;
    // 商品信息
    private ArrayList<GoodsDetailModel> orderShipGoods;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    // 选中状态
    private int checkbox_type = 0;
    // 其他配送公司
    private String otherCompany;

    /**
     * The no-argument constructor leaves every reference field null and checkbox_type at 0, for
     * code that fills the bean through setters.
     */
    public ShipingInfoModel() {
    }

    /**
     * The goods list is printed through ArrayList.toString, so each GoodsDetailModel appears in
     * its own toString form, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "ShipingInfoModel{" +
                "id='" + id + '\'' +
                ", orderId='" + orderId + '\'' +
                ", shipOrderNo='" + shipOrderNo + '\'' +
                ", shipCompanyId='" + shipCompanyId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", type='" + type + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", platId='" + platId + '\'' +
                ", remark='" + remark + '\'' +
                ", pickupTime='" + pickupTime + '\'' +
                ", shipCompanyName='" + shipCompanyName + '\'' +
                ", shipping_style_count='" + shipping_style_count + '\'' +
                ", shipping_goods_count='" + shipping_goods_count + '\'' +
                ", shippinfo='" + shippinfo + '\'' +
                ", pickupInfo='" + pickupInfo + '\'' +
                ", shippStatus='" + shippStatus + '\'' +
                ", orderShipGoods=" + orderShipGoods +
                ", companyName='" + companyName + '\'' +
                ", otherCompany='" + otherCompany + '\'' +
                '}';
    }

    /**
     * Selection flag that starts at 0. This class sets no limit on its values.
     */
    public int getCheckbox_type() {
        return checkbox_type;
    }

    public void setCheckbox_type(int checkbox_type) {
        this.checkbox_type = checkbox_type;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing goods through the result
     * changes this model.
     */
    public ArrayList<GoodsDetailModel> getOrderShipGoods() {
        return orderShipGoods;
    }

    /**
     * Stores the caller's list reference, so any later change the caller makes to that list shows
     * up here.
     */
    public void setOrderShipGoods(ArrayList<GoodsDetailModel> orderShipGoods) {
        this.orderShipGoods = orderShipGoods;
    }

    public String getOtherCompany() {
        return otherCompany;
    }

    public void setOtherCompany(String otherCompany) {
        this.otherCompany = otherCompany;
    }

    /**
     * The last three parameters run orderShipGoods, otherCompany, then companyName, which is not
     * the field order. The last two are both Strings, so swapping them at a call site compiles
     * without warning. checkbox_type is not a parameter and stays 0.
     */
    public ShipingInfoModel(String id, String orderId, String shipOrderNo, String shipCompanyId, String createTime, String updateTime, String type, String operatorId, String operatorName, String platId, String remark, String pickupTime, String shipCompanyName, String shipping_style_count, String shipping_goods_count, String shippinfo, String pickupInfo, String shippStatus, ArrayList<GoodsDetailModel> orderShipGoods, String otherCompany, String companyName) {
        super();
        this.id = id;
        this.orderId = orderId;
        this.shipOrderNo = shipOrderNo;
        this.shipCompanyId = shipCompanyId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.type = type;
        this.operatorId = operatorId;
        this.operatorName = operatorName;
        this.platId = platId;
        this.remark = remark;
        this.pickupTime = pickupTime;
        this.shipCompanyName = shipCompanyName;
        this.shipping_style_count = shipping_style_count;
        this.shipping_goods_count = shipping_goods_count;
        this.shippinfo = shippinfo;
        this.pickupInfo = pickupInfo;
        this.shippStatus = shippStatus;
        this.orderShipGoods = orderShipGoods;
        this.otherCompany = otherCompany;
        this.companyName = companyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShipOrderNo() {
        return shipOrderNo;
    }

    public void setShipOrderNo(String shipOrderNo) {
        this.shipOrderNo = shipOrderNo;
    }

    public String getShipCompanyId() {
        return shipCompanyId;
    }

    public void setShipCompanyId(String shipCompanyId) {
        this.shipCompanyId = shipCompanyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getPlatId() {
        return platId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getShipCompanyName() {
        return shipCompanyName;
    }

    public void setShipCompanyName(String shipCompanyName) {
        this.shipCompanyName = shipCompanyName;
    }

    public String getShipping_style_count() {
        return shipping_style_count;
    }

    public void setShipping_style_count(String shipping_style_count) {
        this.shipping_style_count = shipping_style_count;
    }

    /**
     * Returns the goods count as the raw String it was set with, or null if it was never set.
     */
    public String getShipping_goods_count() {
        return shipping_goods_count;
    }

    public void setShipping_goods_count(String shipping_goods_count) {
        this.shipping_goods_count = shipping_goods_count;
    }

    public String getShippinfo() {
        return shippinfo;
    }

    public void setShippinfo(String shippinfo) {
        this.shippinfo = shippinfo;
    }

    public String getPickupInfo() {
        return pickupInfo;
    }

    public void setPickupInfo(String pickupInfo) {
        this.pickupInfo = pickupInfo;
    }

    public String getShippStatus() {
        return shippStatus;
    }

    public void setShippStatus(String shippStatus) {
        this.shippStatus = shippStatus;
    }

}

/*
 * Holds one membership card level as a serializable bean: identity, display fields such as logo,
 * picture, background colour and index, two discount rates, upgrade thresholds, and level type,
 * sale type and is_delete. Every field is a String, and apart from the two discount setters the
 * accessors store and return values unchanged with no parsing or validation. The discount setters
 * turn null into "0", so a discount read after one of those setters has run is never null.
 * toString prints every field for logging.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

import com.fennotra.business.afa.base.BaseModel;

import java.io.Serializable;

public class CustomerCard extends BaseModel implements Serializable {

    /**
     * Java serialization compares this value on read, so changing it makes previously serialized
     * cards unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All values are kept as text exactly as received, including the numeric-looking discounts and
     * upgrade thresholds.
     */
    private String level_id;
    private String shop_logo;
    private String level_name;
    private String cardPic;
    private String wholesale_discount;
    private String sell_discount;
    private String privilege;
    private String upgradeExchange;
    private String upgradeAmount;
    private String upgradePoints;
    private String bgcolor;
    private String remark;
    private String tel;
    private String weixinMember;
    private String createTime;

    private String level_type;
    private String sale_type;
    private String bg_index;
    private String is_delete;

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getCardPic() {
        return cardPic;
    }

    public void setCardPic(String cardPic) {
        this.cardPic = cardPic;
    }

    public String getWholesale_discount() {
        return wholesale_discount;
    }

    public void setWholesale_discount(String wholesale_discount) {
        // Null becomes "0"; any other value, including an empty string, is stored as is, so null
        // gives "0" and "" stays "". A card whose setter was never called still returns null,
        // because the default applies only inside this setter.
        if (wholesale_discount == null) {
            this.wholesale_discount = "0";
        } else {
            this.wholesale_discount = wholesale_discount;
        }
    }

    public String getSell_discount() {
        return sell_discount;
    }

    public void setSell_discount(String sell_discount) {
        // Same rule as the wholesale discount: null is stored as "0", everything else unchanged.
        if (sell_discount == null) {
            this.sell_discount = "0";
        } else {
            this.sell_discount = sell_discount;
        }
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getUpgradeExchange() {
        return upgradeExchange;
    }

    public void setUpgradeExchange(String upgradeExchange) {
        this.upgradeExchange = upgradeExchange;
    }

    public String getUpgradeAmount() {
        return upgradeAmount;
    }

    public void setUpgradeAmount(String upgradeAmount) {
        this.upgradeAmount = upgradeAmount;
    }

    public String getUpgradePoints() {
        return upgradePoints;
    }

    public void setUpgradePoints(String upgradePoints) {
        this.upgradePoints = upgradePoints;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWeixinMember() {
        return weixinMember;
    }

    public void setWeixinMember(String weixinMember) {
        this.weixinMember = weixinMember;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLevel_type() {
        return level_type;
    }

    public void setLevel_type(String level_type) {
        this.level_type = level_type;
    }

    public String getBg_index() {
        return bg_index;
    }

    public void setBg_index(String bg_index) {
        this.bg_index = bg_index;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    @Override
    public String toString() {
        // Lists all 19 fields in declaration order; values are concatenated directly, so a null
        // field prints as null.
        return "CustomerCard [level_id=" + level_id + ", shop_logo="
                + shop_logo + ", level_name=" + level_name + ", cardPic="
                + cardPic + ", wholesale_discount=" + wholesale_discount
                + ", sell_discount=" + sell_discount + ", privilege="
                + privilege + ", upgradeExchange=" + upgradeExchange
                + ", upgradeAmount=" + upgradeAmount + ", upgradePoints="
                + upgradePoints + ", bgcolor=" + bgcolor + ", remark="
                + remark + ", tel=" + tel + ", weixinMember=" + weixinMember
                + ", createTime=" + createTime + ", level_type=" + level_type
                + ", sale_type=" + sale_type + ", bg_index=" + bg_index
                + ", is_delete=" + is_delete + "]";
    }

}

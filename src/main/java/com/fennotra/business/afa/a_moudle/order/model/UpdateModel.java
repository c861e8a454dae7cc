/*
 * Carries an order status code together with a flag telling whether it changed; the only
 * constructor requires both values.
 */
package com.fennotra.business.afa.a_moudle.order.model;

public class UpdateModel {
    private int order_status;
    private boolean isChanged;

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public boolean isChanged() {
        return isChanged;
    }

    /**
     * Writes the isChanged field; the matching getter is isChanged(), following the boolean bean
     * naming.
     */
    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public UpdateModel(int order_status, boolean isChanged) {
        this.order_status = order_status;
        this.isChanged = isChanged;
    }
}

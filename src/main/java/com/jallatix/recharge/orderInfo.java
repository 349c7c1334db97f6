/*
 * Wraps the created top-up order in an otherRechargeOrderBo object whose only field is the order
 * id.
 */
package com.jallatix.recharge;

/**
 * Reply of login/recharge/mobile/order.htm and login/recharge/mobile/trafic/order.htm: the top-up
 * order that was made.
 */
public class orderInfo {
    private OtherRechargeOrderBoBean otherRechargeOrderBo;

    public OtherRechargeOrderBoBean getOtherRechargeOrderBo() {
        return otherRechargeOrderBo;
    }

    public void setOtherRechargeOrderBo(OtherRechargeOrderBoBean otherRechargeOrderBo) {
        this.otherRechargeOrderBo = otherRechargeOrderBo;
    }

    public static class OtherRechargeOrderBoBean {
        /**
         * The order id as a string; null until set.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}

/*
 * Holds a cart as a list of shop groups, each carrying shop-level values (seller and shop
 * identifiers, shop name, a long total, freight strings, user type, cart ids, market code, a
 * string list) plus its own list of CartBean entries. Every accessor reads or writes its field
 * directly, except the shop-name getter, which falls back to a fixed text. Nothing here computes
 * totals; callers fill each field through the setters.
 */
package com.jallatix.cart;

import java.util.List;

public class cartListBean {

    /**
     * Null until setCartGroupList is called; the setter keeps the caller's list reference, so
     * later changes to that list show through the getter.
     */
    private List<CartGroupListBean> cartGroupList;

    public List<CartGroupListBean> getCartGroupList() {
        return cartGroupList;
    }

    public void setCartGroupList(List<CartGroupListBean> cartGroupList) {
        this.cartGroupList = cartGroupList;
    }

    /**
     * Not the same type as orderCommit.CartGroupListBean: here shopfeight, feightType and cartids
     * are Strings, marketCode is a long and cartList holds CartBean, so copying between the two
     * needs field-by-field conversion.
     */
    public static class CartGroupListBean {

        private String sellerId;
        private String shopUrlId;
        private String shopName;
        private long shoptotal;
        private String shopfeight;
        private String feightType;
        private String userType;
        private String cartids;
        private long marketCode;
        private List<String> qqlist;
        private List<CartBean> cartList;

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getShopUrlId() {
            return shopUrlId;
        }

        public void setShopUrlId(String shopUrlId) {
            this.shopUrlId = shopUrlId;
        }

        public String getShopName() {
            // A null name is replaced by the fixed text and written back into the field, so the
            // first read changes the bean; a later setShopName(null) is replaced again on the next
            // read, while an empty string passes through unchanged.
            if (shopName == null) shopName = "商铺已搬迁或已失效";
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public long getShoptotal() {
            return shoptotal;
        }

        public void setShoptotal(long shoptotal) {
            this.shoptotal = shoptotal;
        }

        public String getShopfeight() {
            return shopfeight;
        }

        public void setShopfeight(String shopfeight) {
            this.shopfeight = shopfeight;
        }

        public String getFeightType() {
            return feightType;
        }

        public void setFeightType(String feightType) {
            this.feightType = feightType;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getCartids() {
            return cartids;
        }

        public void setCartids(String cartids) {
            this.cartids = cartids;
        }

        public long getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(long marketCode) {
            this.marketCode = marketCode;
        }

        public List<String> getQqlist() {
            return qqlist;
        }

        public void setQqlist(List<String> qqlist) {
            this.qqlist = qqlist;
        }

        public List<CartBean> getCartList() {
            return cartList;
        }

        public void setCartList(List<CartBean> cartList) {
            this.cartList = cartList;
        }


    }
}

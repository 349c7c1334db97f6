/*
 * Carries an order submission as a serializable tree: long order totals for goods and freight, a
 * cart-id string, a list of shop groups, and a separate flat list of CartBean items. Each group
 * holds shop-level values and its own list of line items, and each line item repeats seller, shop
 * and market fields at item level. Every method is a plain getter or setter with no validation or
 * derived values, so totals match the items only if the caller sets them that way.
 */
package com.jallatix.cart;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the whole graph reachable from these fields, so it succeeds only if
 * the list implementations, the CartBean elements and whatever objects sit in the Object-typed
 * fields below are serializable too; otherwise writeObject throws NotSerializableException.
 */
public class orderCommit implements Serializable {

    /**
     * Read as 0 when never set; nothing here derives them from group or item values, so a caller
     * that changes the items must set them again.
     */
    private long alltotal;
    private long allfeight;
    /**
     * Kept apart from the per-group cartids values; no code here ties the two together.
     */
    private String cartidstr;
    /**
     * The group list and ioList are independent references: neither setter checks the other, so
     * the same item may appear in both or the two may differ.
     */
    private List<CartGroupListBean> cartGroupList;
    private List<CartBean> ioList;

    public String getCartidstr() {
        return cartidstr;
    }

    public void setCartidstr(String cartidstr) {
        this.cartidstr = cartidstr;
    }

    public long getAlltotal() {
        return alltotal;
    }

    public void setAlltotal(long alltotal) {
        this.alltotal = alltotal;
    }

    public long getAllfeight() {
        return allfeight;
    }

    public void setAllfeight(long allfeight) {
        this.allfeight = allfeight;
    }

    public List<CartGroupListBean> getCartGroupList() {
        return cartGroupList;
    }

    public void setCartGroupList(List<CartGroupListBean> cartGroupList) {
        this.cartGroupList = cartGroupList;
    }

    public List<CartBean> getIoList() {
        return ioList;
    }

    public void setIoList(List<CartBean> ioList) {
        this.ioList = ioList;
    }

    /**
     * Differs from cartListBean.CartGroupListBean: shopfeight is a long instead of a String,
     * feightType and cartids are Object, marketCode is an int instead of a long, and cartList
     * holds CartListBean instead of CartBean. Copying one into the other must convert each of
     * these, and a long marketCode above 2,147,483,647 does not fit in this int.
     */
    public static class CartGroupListBean  implements Serializable {

        private String sellerId;
        private String shopUrlId;
        private String shopName;
        private long shoptotal;
        /**
         * A primitive long, unlike the String in the cart-list group: it cannot be null and reads
         * 0 when never set, so an absent freight and a zero freight look the same.
         */
        private long shopfeight;
        /**
         * Typed Object, so any value is accepted and readers must check the runtime type before
         * using it; the same holds for cartids below.
         */
        private Object feightType;
        private String userType;
        private Object cartids;
        private int marketCode;
        private List<String> qqlist;
        private List<CartListBean> cartList;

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
            // Returns the stored value as is, null included; no fallback name is substituted here,
            // unlike the getter in cartListBean's group.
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

        public long getShopfeight() {
            return shopfeight;
        }

        public void setShopfeight(long shopfeight) {
            this.shopfeight = shopfeight;
        }

        public Object getFeightType() {
            return feightType;
        }

        public void setFeightType(Object feightType) {
            this.feightType = feightType;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public Object getCartids() {
            return cartids;
        }

        public void setCartids(Object cartids) {
            this.cartids = cartids;
        }

        public int getMarketCode() {
            return marketCode;
        }

        public void setMarketCode(int marketCode) {
            this.marketCode = marketCode;
        }

        public List<String> getQqlist() {
            return qqlist;
        }

        public void setQqlist(List<String> qqlist) {
            this.qqlist = qqlist;
        }

        public List<CartListBean> getCartList() {
            return cartList;
        }

        public void setCartList(List<CartListBean> cartList) {
            this.cartList = cartList;
        }

        /**
         * One line item of a shop group. Several fields repeat group-level data (seller, shopName,
         * userType, shopUrlId, marketCode, qqlist), and nothing keeps them equal to the enclosing
         * group's values, so whoever fills the bean sets both.
         */
        public static class CartListBean implements Serializable {

            private String buyer;
            private String seller;
            private String shopName;
            private String userType;
            private int itemid;
            private String itemname;
            private String itempicture;
            /**
             * itemnum and totalitemnum are separate ints with no relation enforced here; both read
             * 0 until set.
             */
            private int itemnum;
            private String itemoldsalenum;
            private Object itemlimitnum;
            private String itemsalenum;
            /**
             * Prices and money amounts in this class are int and top out at 2,147,483,647, while
             * group and order totals are long. Summing items in int arithmetic wraps: two items of
             * 1,500,000,000 give -1,294,967,296, while long arithmetic gives 3,000,000,000.
             */
            private int itemprice;
            private int itemsellprice;
            /**
             * A String kept next to the int itemsellprice; nothing here derives one from the
             * other, so each must be set separately. stringtotalmoney below pairs with totalmoney
             * the same way but is typed Object.
             */
            private String stringitemsellprice;
            private int feight;
            /**
             * Object-typed fields in this class (this one, priceType, ordercode, productX and the
             * rest) accept any value and default to null; readers must check for null and cast to
             * whatever type the filler stored.
             */
            private Object totalconfermoney;
            private int totalmoney;
            private Object stringtotalmoney;
            private int confermoney;
            private int salemoney;
            private Object priceType;
            private int totalitemnum;

            /**
             * The ordercode field these accessors use is declared just below them; Java allows
             * instance members in any order within the class body, so the position has no effect.
             */
            public Object getOrdercode() {
                return ordercode;
            }

            public void setOrdercode(Object ordercode) {
                this.ordercode = ordercode;
            }

            private Object ordercode;
            private String sellFlag;
            private String remark;
            private String isaduit;
            private int freightTemplateId;
            private String productMode;
            private Object productX;
            private Object productY;
            private Object productSceneId;
            private Object startStandard;
            private Object addStandard;
            private Object addFee;
            private Object enorderFlag;

            /**
             * Placed among the field declarations; the placement does not change behaviour.
             */
            public int getTotalitemnum() {
                return totalitemnum;
            }

            public void setTotalitemnum(int totalitemnum) {
                this.totalitemnum = totalitemnum;
            }

            private Object itemunitType;
            private String shopUrlId;
            private String productProperty;
            /**
             * An int here, while the group's cartids and the order's cartidstr hold ids as Object
             * and String, so matching this id against them needs a conversion between forms.
             */
            private int cartId;
            private Object jsonPriceAll;
            private int marketCode;
            /**
             * Stored by reference like every list in this file: setQqlist keeps the caller's list,
             * and changes made through getQqlist show in the bean.
             */
            private List<String> qqlist;

            public String getBuyer() {
                return buyer;
            }

            public void setBuyer(String buyer) {
                this.buyer = buyer;
            }

            public String getSeller() {
                return seller;
            }

            public void setSeller(String seller) {
                this.seller = seller;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public int getItemid() {
                return itemid;
            }

            public void setItemid(int itemid) {
                this.itemid = itemid;
            }

            public String getItemname() {
                return itemname;
            }

            public void setItemname(String itemname) {
                this.itemname = itemname;
            }

            public String getItempicture() {
                return itempicture;
            }

            public void setItempicture(String itempicture) {
                this.itempicture = itempicture;
            }

            public int getItemnum() {
                return itemnum;
            }

            public void setItemnum(int itemnum) {
                this.itemnum = itemnum;
            }

            public String getItemoldsalenum() {
                return itemoldsalenum;
            }

            public void setItemoldsalenum(String itemoldsalenum) {
                this.itemoldsalenum = itemoldsalenum;
            }

            public Object getItemlimitnum() {
                return itemlimitnum;
            }

            public void setItemlimitnum(Object itemlimitnum) {
                this.itemlimitnum = itemlimitnum;
            }

            public String getItemsalenum() {
                return itemsalenum;
            }

            public void setItemsalenum(String itemsalenum) {
                this.itemsalenum = itemsalenum;
            }

            public int getItemprice() {
                return itemprice;
            }

            public void setItemprice(int itemprice) {
                this.itemprice = itemprice;
            }

            public int getItemsellprice() {
                return itemsellprice;
            }

            public void setItemsellprice(int itemsellprice) {
                this.itemsellprice = itemsellprice;
            }

            public String getStringitemsellprice() {
                return stringitemsellprice;
            }

            public void setStringitemsellprice(String stringitemsellprice) {
                this.stringitemsellprice = stringitemsellprice;
            }

            public int getFeight() {
                return feight;
            }

            public void setFeight(int feight) {
                this.feight = feight;
            }

            public Object getTotalconfermoney() {
                return totalconfermoney;
            }

            public void setTotalconfermoney(Object totalconfermoney) {
                this.totalconfermoney = totalconfermoney;
            }

            public int getTotalmoney() {
                return totalmoney;
            }

            public void setTotalmoney(int totalmoney) {
                this.totalmoney = totalmoney;
            }

            public Object getStringtotalmoney() {
                return stringtotalmoney;
            }

            public void setStringtotalmoney(Object stringtotalmoney) {
                this.stringtotalmoney = stringtotalmoney;
            }

            public int getConfermoney() {
                return confermoney;
            }

            public void setConfermoney(int confermoney) {
                this.confermoney = confermoney;
            }

            public int getSalemoney() {
                return salemoney;
            }

            public void setSalemoney(int salemoney) {
                this.salemoney = salemoney;
            }

            public String getSellFlag() {
                return sellFlag;
            }

            public void setSellFlag(String sellFlag) {
                this.sellFlag = sellFlag;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getIsaduit() {
                return isaduit;
            }

            public void setIsaduit(String isaduit) {
                this.isaduit = isaduit;
            }

            public int getFreightTemplateId() {
                return freightTemplateId;
            }

            public void setFreightTemplateId(int freightTemplateId) {
                this.freightTemplateId = freightTemplateId;
            }

            public String getProductMode() {
                return productMode;
            }

            public void setProductMode(String productMode) {
                this.productMode = productMode;
            }

            public Object getProductX() {
                return productX;
            }

            public void setProductX(Object productX) {
                this.productX = productX;
            }

            public Object getProductY() {
                return productY;
            }

            public void setProductY(Object productY) {
                this.productY = productY;
            }

            public Object getProductSceneId() {
                return productSceneId;
            }

            public void setProductSceneId(Object productSceneId) {
                this.productSceneId = productSceneId;
            }

            public Object getStartStandard() {
                return startStandard;
            }

            public void setStartStandard(Object startStandard) {
                this.startStandard = startStandard;
            }

            public Object getAddStandard() {
                return addStandard;
            }

            public void setAddStandard(Object addStandard) {
                this.addStandard = addStandard;
            }

            public Object getAddFee() {
                return addFee;
            }

            public void setAddFee(Object addFee) {
                this.addFee = addFee;
            }

            public Object getEnorderFlag() {
                return enorderFlag;
            }

            public void setEnorderFlag(Object enorderFlag) {
                this.enorderFlag = enorderFlag;
            }

            public Object getItemunitType() {
                return itemunitType;
            }

            public void setItemunitType(Object itemunitType) {
                this.itemunitType = itemunitType;
            }

            public String getShopUrlId() {
                return shopUrlId;
            }

            public void setShopUrlId(String shopUrlId) {
                this.shopUrlId = shopUrlId;
            }

            public String getProductProperty() {
                return productProperty;
            }

            public void setProductProperty(String productProperty) {
                this.productProperty = productProperty;
            }


            public int getCartId() {
                return cartId;
            }

            public void setCartId(int cartId) {
                this.cartId = cartId;
            }

            public Object getJsonPriceAll() {
                return jsonPriceAll;
            }

            public void setJsonPriceAll(Object jsonPriceAll) {
                this.jsonPriceAll = jsonPriceAll;
            }

            public int getMarketCode() {
                return marketCode;
            }

            public void setMarketCode(int marketCode) {
                this.marketCode = marketCode;
            }

            public Object getPriceType() {
                return priceType;
            }

            public void setPriceType(Object priceType) {
                this.priceType = priceType;
            }

            public List<String> getQqlist() {
                return qqlist;
            }

            public void setQqlist(List<String> qqlist) {
                this.qqlist = qqlist;
            }
        }
    }

}

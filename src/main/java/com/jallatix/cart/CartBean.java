/*
 * Holds one shopping cart line as a Serializable bean: buyer and seller, shop, item details,
 * prices kept both as long and as string, quantities, freight, order limits and a promotion list.
 * Most members are plain accessors. Several getters replace null, and in two cases the literal
 * text "null", with a default and write it back, so the first read can change the object's state.
 * getJsonPriceAll URL-decodes the stored price JSON on every read. getSmallNum uses either the
 * sales field or that JSON, chosen by the price type, to work out a minimum quantity.
 */
package com.jallatix.cart;

import com.alibaba.fastjson.JSON;
import com.jallatix.utils.MyString;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

public class CartBean implements Serializable {

    private String buyer;
    private String seller;
    private String shopName;
    private String userType;
    private long cartId;

    /**
     * Kept in URL-encoded form and read only through getJsonPriceAll, which decodes it.
     */
    private String jsonPriceAll;//JSON

    private String productProperty;//带入的参数
    private long itemid;
    private String itemname;
    private String itempicture;
    private long itemprice;
    private long itemsellprice;
    private String stringitemsellprice;
    private long itemnum;
    private String totalitemnum;
    private long feight;
    private String totalconfermoney;
    private long totalmoney;
    private String stringtotalmoney;
    private long confermoney;
    private long salemoney;
    private String ordercode;
    private String itemunitType;
    private String isaduit;
    private long freightTemplateId;// 运费模板id
    private String remark;
    private String productMode;
    private String productX;
    private String productY;
    private String productSceneId;

    //起订、加幅以及拆零判定
    private String startStandard;
    private String addStandard;
    private String addFee;

    private String errorInfo;//自定义错误信息返回

    private boolean isCheckProperty;//是否被选中的
    private long smallNum;//最小数

    private String itemsalenum;//单日限量
    private String itemlimitnum;//单次限量
    private String itemoldsalenum;//sellSales 销量

    private String enorderFlag;
    private String shopUrlId;// shop_url

    private String sellFlag;//活动结束的标识
    private List<String> qqlist;//促销类型

    /**
     * The result starts at 1 and is replaced only when a numeric source is found. For price type
     * "3" it takes itemoldsalenum, so "12" gives 12. Any other type decodes the price JSON and
     * takes its price00, so "5" gives 5. An empty JSON string, a null parse result, a missing
     * price00 or a non-numeric one all leave 1.
     */
    public long getSmallNum() {
        long iSmallNum = 1;
        if ("3".equals(getPriceType())) {
            if (MyString.isNumeric(getItemoldsalenum())) {
                iSmallNum = Long.valueOf(getItemoldsalenum());
            }
        } else {
            if (getJsonPriceAll().length() != 0) {
                // fastjson throws on malformed JSON, and this method does not catch it.
                priceBean pb = JSON.parseObject(getJsonPriceAll(), priceBean.class);
                if (pb != null && pb.getPrice00() != null) {
                    if (MyString.isNumeric(pb.getPrice00())) {
                        // Integer.valueOf throws NumberFormatException for a numeric string
                        // outside the int range, while the type "3" branch uses Long.valueOf.
                        iSmallNum = Integer.valueOf(pb.getPrice00());
                    } else {
                        iSmallNum = 1;
                    }
                }
            }
        }
        return iSmallNum;
    }

    public void setSmallNum(int smallNum) {
        this.smallNum = smallNum;
    }

    public boolean isCheckProperty() {
        return isCheckProperty;
    }

    public void setCheckProperty(boolean checkProperty) {
        isCheckProperty = checkProperty;
    }

    public String getErrorInfo() {
        // A null value is replaced by an empty string and stored back, so callers can call string
        // methods on the result.
        if (errorInfo == null) errorInfo = "";
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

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

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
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

    public long getItemnum() {
        return itemnum;
    }

    public void setItemnum(long itemnum) {
        this.itemnum = itemnum;
    }

    public String getTotalitemnum() {
        // When unset, it reads as "0", and that default is written into the field.
        if (totalitemnum == null) totalitemnum = "0";
        return totalitemnum;
    }

    public void setTotalitemnum(String totalitemnum) {
        this.totalitemnum = totalitemnum;
    }

    public String getItemoldsalenum() {
        // The "0" default matters to getSmallNum: with price type "3", this string becomes the
        // minimum quantity when it is numeric.
        if (itemoldsalenum == null) itemoldsalenum = "0";
        return itemoldsalenum;
    }

    public void setItemoldsalenum(String itemoldsalenum) {
        this.itemoldsalenum = itemoldsalenum;
    }

    public String getItemsalenum() {
        return itemsalenum;
    }

    public void setItemsalenum(String itemsalenum) {
        this.itemsalenum = itemsalenum;
    }

    public String getItemlimitnum() {
        return itemlimitnum;
    }

    public void setItemlimitnum(String itemlimitnum) {
        this.itemlimitnum = itemlimitnum;
    }

    public long getItemprice() {
        return itemprice;
    }

    public void setItemprice(long itemprice) {
        this.itemprice = itemprice;
    }

    public long getItemsellprice() {
        return itemsellprice;
    }

    public void setItemsellprice(long itemsellprice) {
        this.itemsellprice = itemsellprice;
    }

    public String getStringitemsellprice() {
        return stringitemsellprice;
    }

    public void setStringitemsellprice(String stringitemsellprice) {
        this.stringitemsellprice = stringitemsellprice;
    }

    public long getFeight() {
        return feight;
    }

    public void setFeight(long feight) {
        this.feight = feight;
    }

    public String getTotalconfermoney() {
        return totalconfermoney;
    }

    public void setTotalconfermoney(String totalconfermoney) {
        this.totalconfermoney = totalconfermoney;
    }

    public long getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(long totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getStringtotalmoney() {
        return stringtotalmoney;
    }

    public void setStringtotalmoney(String stringtotalmoney) {
        this.stringtotalmoney = stringtotalmoney;
    }

    public long getConfermoney() {
        return confermoney;
    }

    public void setConfermoney(long confermoney) {
        this.confermoney = confermoney;
    }

    public long getSalemoney() {
        return salemoney;
    }

    public void setSalemoney(long salemoney) {
        this.salemoney = salemoney;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }


    public String getSellFlag() {
        // An unset flag reads as an empty string rather than null.
        if (sellFlag == null) sellFlag = "";
        return sellFlag;
    }

    public void setSellFlag(String sellFlag) {
        this.sellFlag = sellFlag;
    }

    public String getIsaduit() {
        // Defaults to "0" on the first read of an unset value.
        if (isaduit == null) isaduit = "0";
        return isaduit;
    }

    public void setIsaduit(String isaduit) {
        this.isaduit = isaduit;
    }

    public long getFreightTemplateId() {
        return freightTemplateId;
    }

    public void setFreightTemplateId(long freightTemplateId) {
        this.freightTemplateId = freightTemplateId;
    }

    public String getProductMode() {
        // Unset mode reads as "0" and stays stored that way.
        if (productMode == null) {
            productMode = "0";
        }
        return productMode;
    }

    public void setProductMode(String productMode) {
        this.productMode = productMode;
    }

    public String getProductX() {
        return productX;
    }

    public void setProductX(String productX) {
        this.productX = productX;
    }

    public String getProductY() {
        return productY;
    }

    public void setProductY(String productY) {
        this.productY = productY;
    }

    public String getProductSceneId() {
        return productSceneId;
    }

    public void setProductSceneId(String productSceneId) {
        this.productSceneId = productSceneId;
    }

    public String getRemark() {
        // Both null and the literal word "null" become an empty string, so a remark that arrived
        // as the text null reads as having no remark.
        if (remark == null || remark.equals("null")) {
            remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getStartStandard() {
        return startStandard;
    }

    public void setStartStandard(String startStandard) {
        this.startStandard = startStandard;
    }

    public String getAddStandard() {
        return addStandard;
    }

    public void setAddStandard(String addStandard) {
        this.addStandard = addStandard;
    }

    public String getAddFee() {
        return addFee;
    }

    public void setAddFee(String addFee) {
        this.addFee = addFee;
    }

    public String getEnorderFlag() {
        // An unset flag reads as "2", not as empty, and that value is written into the field.
        if (enorderFlag == null) enorderFlag = "2";
        return enorderFlag;
    }

    public void setEnorderFlag(String enorderFlag) {
        this.enorderFlag = enorderFlag;
    }

    public String getItemunitType() {
        return itemunitType;
    }

    public void setItemunitType(String itemunitType) {
        this.itemunitType = itemunitType;
    }

    public String getShopUrlId() {
        return shopUrlId;
    }

    public void setShopUrlId(String shopUrlId) {
        this.shopUrlId = shopUrlId;
    }

    public String getProductProperty() {
        // Treated like the remark: null or the text "null" becomes an empty string, and that is
        // what empty means for a product with no properties.
        if (productProperty == null || productProperty.equals("null")) {
            productProperty = "";
        }
        return productProperty;
    }

    public void setProductProperty(String productProperty) {
        this.productProperty = productProperty;
    }

    public long getCartId() {
        return cartId;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }

    /**
     * Decodes on every call and caches nothing. Null input or a decoding exception both return an
     * empty string, which getSmallNum treats as no price data. URLDecoder also turns '+' into a
     * space, so "%7B%7D" decodes to {}.
     */
    public String getJsonPriceAll() {
        String str = "";
        if (jsonPriceAll != null) {
            try {
                str = URLDecoder.decode(jsonPriceAll, "utf-8");
            } catch (Exception e) {
            }
        }
        return str;
    }

    public void setJsonPriceAll(String jsonPriceAll) {
        this.jsonPriceAll = jsonPriceAll;
    }

    public long getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(long marketCode) {
        this.marketCode = marketCode;
    }

    /**
     * 市场价格，商品原价格
     */
    private long marketCode;

    public String getPriceType() {
        // An unset type reads as "0", which sends getSmallNum down the JSON branch; only the exact
        // string "3" selects the sales-count branch.
        if (priceType == null) priceType = "0";
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    // 价格类型
    private String priceType;

    /**
     * Unlike the defaulting string getters, this returns null when no list was set.
     */
    public List<String> getQqlist() {
        return qqlist;
    }

    public void setQqlist(List<String> qqlist) {
        this.qqlist = qqlist;
    }
}

/*
 * Holds one product search hit: a market info string and a DetailPP with the product itself, its
 * pictures and its price rows. DetailPP is a non-static inner class, so constructing it in code
 * needs an enclosing seachProFirst instance.
 */
package com.jallatix.enyiwugou.Model;

import java.util.List;

public class seachProFirst {
    private String marketInfo;
    private DetailPP productDetail;

    public String getMarketInfo() {
        return marketInfo;
    }

    public void setMarketInfo(String marketInfo) {
        this.marketInfo = marketInfo;
    }

    public DetailPP getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(DetailPP productDetail) {
        this.productDetail = productDetail;
    }

    public class DetailPP{
        private List<productImage> sdiProductsPicList;
        private List<productPrice> sdiProductsPriceList;
        private product productDetailVO;

        public product getProductDetailVO() {
            return productDetailVO;
        }

        /**
         * The parameter is named productDetailVOForApp, but it is stored in productDetailVO.
         */
        public void setProductDetailVO(product productDetailVOForApp) {
            this.productDetailVO = productDetailVOForApp;
        }

        /**
         * May return null; unlike productJson.detail, this list is not defaulted.
         */
        public List<productImage> getSdiProductsPicList() {
            return sdiProductsPicList;
        }

        public void setSdiProductsPicList(List<productImage> sdiProductsPicList) {
            this.sdiProductsPicList = sdiProductsPicList;
        }

        public List<productPrice> getSdiProductsPriceList() {
            return sdiProductsPriceList;
        }

        public void setSdiProductsPriceList(List<productPrice> sdiProductsPriceList) {
            this.sdiProductsPriceList = sdiProductsPriceList;
        }
    }
}

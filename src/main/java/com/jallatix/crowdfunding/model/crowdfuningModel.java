package com.jallatix.crowdfunding.model;

import java.util.List;

/**
 * A page of crowdfunding products: totalnum products in all. A product has the fields of
 * crowdDetail's product list.
 */
public class crowdfuningModel {

	private int totalnum;
	private List<CrowdfundingProductListBean> crowdfundingProductList;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<CrowdfundingProductListBean> getCrowdfundingProductList() {
		return crowdfundingProductList;
	}

	public void setCrowdfundingProductList(List<CrowdfundingProductListBean> crowdfundingProductList) {
		this.crowdfundingProductList = crowdfundingProductList;
	}

	public static class CrowdfundingProductListBean extends crowdDetail.CrowdfundingProductListBean {
	}
}

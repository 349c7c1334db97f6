package com.jallatix.enyiwugou.Model;

/**
 * One picture of a product's carousel: the normal picture (url, shown) and the large one.
 */
public class advert extends com.jallatix.utils.advert {
    private String url;
    private String bigUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    @Override
    public String getImg() {
        return url;
    }
}

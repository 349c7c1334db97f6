/*
 * Holds one left-message record: ids and names for a shop, a writer and a related party, plus the
 * message text, creation time and two flags, all as strings. Four getters for the writer id and
 * the related-party fields turn both null and the literal text "null" into an empty string, so
 * callers can test them with isEmpty. The other getters return fields as stored.
 */
package com.jallatix.models;

public class leaveWord {

    private String id;
    private String shopUserId;
    private String shopName;
    private String sayerUserId;
    private String sayerName;
    private String relatedUserId;
    private String relatedId;
    private String relatedName;
    private String context;
    private String createTime;
    private String flag;
    private String delflag;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopUserId() {
        return shopUserId;
    }

    public void setShopUserId(String shopUserId) {
        this.shopUserId = shopUserId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSayerUserId() {
        // Example: a stored null or "null" returns "", while "123" returns "123". The field itself
        // is left unchanged.
        return sayerUserId== null?"":sayerUserId.equals("null")?"":sayerUserId;
    }

    public void setSayerUserId(String sayerUserId) {
        this.sayerUserId = sayerUserId;
    }

    public String getSayerName() {
        return sayerName;
    }

    public void setSayerName(String sayerName) {
        this.sayerName = sayerName;
    }

    public String getRelatedUserId() {
        // Normalised the same way as getSayerUserId.
        return relatedUserId==null?"":relatedUserId.equals("null")?"":relatedUserId;
    }

    public void setRelatedUserId(String relatedUserId) {
        this.relatedUserId = relatedUserId;
    }

    public String getRelatedId() {
        return relatedId==null?"":relatedId.equals("null")?"":relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getRelatedName() {
        return relatedName==null?"":relatedName.equals("null")?"":relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

    /**
     * Returned as stored, so it can be null; unlike the four id and name getters above, it is not
     * normalised.
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDelflag() {
        return delflag;
    }

    public void setDelflag(String delflag) {
        this.delflag = delflag;
    }
}

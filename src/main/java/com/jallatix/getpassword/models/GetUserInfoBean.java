/*
 * Holds one user's profile as a set of properties with no logic of its own. Each field is read and
 * written only through its own getter and setter, and nothing checks or converts values. Most
 * fields are typed Object, so they accept any value, including null, and callers must test and
 * cast what they read. The four counters are int and the flags are boolean, so a fresh instance
 * reads 0 and false for them until they are set. No call order is required.
 */
package com.jallatix.getpassword.models;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every Object field
 * null and is filled in one setter at a time.
 */
public class GetUserInfoBean {

    /**
     * An Object field keeps whatever was last assigned, such as a String, a Number or null. Its
     * getter returns that same reference, so a mutable value changed through one holder is seen by
     * every other holder.
     */
    private Object userId;
    private Object uuid;
    private Object loginId;
    private Object bbsId;
    private Object userName;
    private Object bbsName;
    private Object nick;
    private Object email;
    private Object mobile;
    private Object marketCode;
    private Object userType;
    private Object contacter;
    private Object telephone;
    private Object address;
    private Object avatar;
    private Object userStatus;
    private Object shopId;
    private Object shopName;
    /**
     * The counters are primitive int, so an unset count and a real count of zero both read as 0.
     * Any int, negative ones included, is stored as given.
     */
    private int followCount;
    private int productCount;
    private int postCount;
    private int replyCount;
    private Object imServer;
    private Object imStatus;
    private Object openId;
    /**
     * The boolean flags start as false. Each is read through an is-prefixed getter, so the
     * property here is pemission, read by isPemission and written by setPemission.
     */
    private boolean pemission;
    private Object loginResult;
    private Object loginCount;
    private boolean signStatus;
    private Object creditIntegrea;
    private boolean mobileStatus;
    private boolean emailStatus;
    private Object bbsCredits;
    private Object bbsAuthor;
    private Object bbsGroupId;

    /**
     * Each getter and setter pair only passes the reference in or out. No null check, trimming or
     * type check is made.
     */
    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getLoginId() {
        return loginId;
    }

    public void setLoginId(Object loginId) {
        this.loginId = loginId;
    }

    public Object getBbsId() {
        return bbsId;
    }

    public void setBbsId(Object bbsId) {
        this.bbsId = bbsId;
    }

    public Object getBbsAuthor() {
        return bbsAuthor;
    }

    public void setBbsAuthor(Object bbsAuthor) {
        this.bbsAuthor = bbsAuthor;
    }

    public Object getBbsGroupId() {
        return bbsGroupId;
    }

    public void setBbsGroupId(Object bbsGroupId) {
        this.bbsGroupId = bbsGroupId;
    }

    public Object getBbsCredits() {
        return bbsCredits;
    }

    public void setBbsCredits(Object bbsCredits) {
        this.bbsCredits = bbsCredits;
    }

    public Object getNick() {
        return nick;
    }

    public void setNick(Object nick) {
        this.nick = nick;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public Object getUserType() {
        return userType;
    }

    public void setUserType(Object userType) {
        this.userType = userType;
    }

    public boolean isSignStatus() {
        return signStatus;
    }

    public void setSignStatus(boolean signStatus) {
        this.signStatus = signStatus;
    }

    public Object getUuid() {
        return uuid;
    }

    public void setUuid(Object uuid) {
        this.uuid = uuid;
    }

    public boolean isEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(boolean emailStatus) {
        this.emailStatus = emailStatus;
    }

    public boolean isMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(boolean mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    /**
     * userStatus is an Object, while the email and mobile statuses below are boolean, so code
     * comparing them must handle the two kinds differently.
     */
    public Object getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Object userStatus) {
        this.userStatus = userStatus;
    }

    public Object getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(Object loginResult) {
        this.loginResult = loginResult;
    }

    /**
     * Returns the stored count unchanged. There is no increment method, so a caller adding to it
     * must call setProductCount, and a sum past Integer.MAX_VALUE wraps to a negative number.
     */
    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public Object getContacter() {
        return contacter;
    }

    public void setContacter(Object contacter) {
        this.contacter = contacter;
    }

    public Object getTelephone() {
        return telephone;
    }

    public void setTelephone(Object telephone) {
        this.telephone = telephone;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public Object getUserName() {
        return userName;
    }

    public void setUserName(Object userName) {
        this.userName = userName;
    }

    public Object getBbsName() {
        return bbsName;
    }

    public void setBbsName(Object bbsName) {
        this.bbsName = bbsName;
    }

    public Object getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(Object loginCount) {
        this.loginCount = loginCount;
    }

    /**
     * The value is an untyped Object, so numeric use needs a cast or a parse by the caller.
     */
    public Object getCreditIntegrea() {
        return creditIntegrea;
    }

    public void setCreditIntegrea(Object creditIntegrea) {
        this.creditIntegrea = creditIntegrea;
    }

    public boolean isPemission() {
        return pemission;
    }

    public void setPemission(boolean pemission) {
        this.pemission = pemission;
    }

    public Object getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(Object marketCode) {
        this.marketCode = marketCode;
    }

    public Object getOpenId() {
        return openId;
    }

    public void setOpenId(Object openId) {
        this.openId = openId;
    }

    public Object getAvatar() {
        return avatar;
    }

    public void setAvatar(Object avatar) {
        this.avatar = avatar;
    }

    public Object getShopId() {
        return shopId;
    }

    public void setShopId(Object shopId) {
        this.shopId = shopId;
    }

    public Object getShopName() {
        return shopName;
    }

    public void setShopName(Object shopName) {
        this.shopName = shopName;
    }

    public Object getImServer() {
        return imServer;
    }

    public void setImServer(Object imServer) {
        this.imServer = imServer;
    }

    public Object getImStatus() {
        return imStatus;
    }

    public void setImStatus(Object imStatus) {
        this.imStatus = imStatus;
    }
}

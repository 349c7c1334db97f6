/*
 * Wraps a list of user records together with two boolean flags, and declares the record type as a
 * nested static class. The outer object stores the List reference it is given without copying it
 * or checking it for null. getUserList therefore returns null until it is set, and later changes
 * to the list are seen by every holder. Each nested record is likewise a plain property holder
 * with getters and setters. A few of its fields are String or boolean and the rest are Object.
 */
package com.jallatix.getpassword.models;

import java.util.List;

/**
 * Starts with both flags false and userList null, so a caller iterating the list must first check
 * that it was set.
 */
public class GetUserListInfoBean {

    private boolean flag;
    private boolean newUser;
    /**
     * The list's size, order and any null entries are whatever the setter received.
     */
    private List<UserListBean> userList;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Returns the same List object that was passed to setUserList, so adding or removing through
     * it changes this bean's contents.
     */
    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Static nested class, so a record can be created without an outer instance, e.g. new
     * GetUserListInfoBean.UserListBean().
     */
    public static class UserListBean {

        /**
         * userId, mobile, userType, mobileValidateCode, registerSource and loginId are String and
         * mobileStatus is boolean. Every other field is Object, so reading those as text needs a
         * cast or String.valueOf.
         */
        private String userId;
        private Object oldUserid;
        private Object userName;
        private Object userLimit;
        private String mobile;
        private Object email;
        private Object userPassword;
        private String userType;
        /**
         * emailStatus is an Object here, while GetUserInfoBean keeps it as boolean, so copying
         * between the two beans needs a conversion.
         */
        private Object emailStatus;
        private Object creditIntegrea;
        private Object emailValidateCode;
        private Object registerTime;
        private Object errorCount;
        private Object freezeReason;
        private Object loginCount;
        private Object lastLogin;
        private Object status;
        /**
         * Defaults to false, so a record whose mobile status was never set reads as false.
         */
        private boolean mobileStatus;
        private String mobileValidateCode;
        private Object bbsId;
        private String registerSource;
        private String loginId;
        private Object marketCode;
        private Object openId;

        /**
         * userId is a String here but an Object in GetUserInfoBean, so moving it between the two
         * needs a cast or conversion.
         */
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Object getOldUserid() {
            return oldUserid;
        }

        public void setOldUserid(Object oldUserid) {
            this.oldUserid = oldUserid;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public Object getUserLimit() {
            return userLimit;
        }

        public void setUserLimit(Object userLimit) {
            this.userLimit = userLimit;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public Object getUserPassword() {
            return userPassword;
        }

        public void setUserPassword(Object userPassword) {
            this.userPassword = userPassword;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public Object getEmailStatus() {
            return emailStatus;
        }

        public void setEmailStatus(Object emailStatus) {
            this.emailStatus = emailStatus;
        }

        public Object getCreditIntegrea() {
            return creditIntegrea;
        }

        public void setCreditIntegrea(Object creditIntegrea) {
            this.creditIntegrea = creditIntegrea;
        }

        public Object getEmailValidateCode() {
            return emailValidateCode;
        }

        public void setEmailValidateCode(Object emailValidateCode) {
            this.emailValidateCode = emailValidateCode;
        }

        public Object getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(Object registerTime) {
            this.registerTime = registerTime;
        }

        public Object getErrorCount() {
            return errorCount;
        }

        public void setErrorCount(Object errorCount) {
            this.errorCount = errorCount;
        }

        public Object getFreezeReason() {
            return freezeReason;
        }

        public void setFreezeReason(Object freezeReason) {
            this.freezeReason = freezeReason;
        }

        public Object getLoginCount() {
            return loginCount;
        }

        public void setLoginCount(Object loginCount) {
            this.loginCount = loginCount;
        }

        public Object getLastLogin() {
            return lastLogin;
        }

        public void setLastLogin(Object lastLogin) {
            this.lastLogin = lastLogin;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public boolean isMobileStatus() {
            return mobileStatus;
        }

        public void setMobileStatus(boolean mobileStatus) {
            this.mobileStatus = mobileStatus;
        }

        public String getMobileValidateCode() {
            return mobileValidateCode;
        }

        public void setMobileValidateCode(String mobileValidateCode) {
            this.mobileValidateCode = mobileValidateCode;
        }

        public Object getBbsId() {
            return bbsId;
        }

        public void setBbsId(Object bbsId) {
            this.bbsId = bbsId;
        }

        public String getRegisterSource() {
            return registerSource;
        }

        public void setRegisterSource(String registerSource) {
            this.registerSource = registerSource;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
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
    }
}

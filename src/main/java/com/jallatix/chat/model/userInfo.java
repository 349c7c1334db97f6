/*
 * Holds a user info response made of an operator record and a user or shop record, both plain
 * getter and setter holders. Most getters turn missing values into defaults, but the rules differ
 * between the two classes. OperatorBean getters store an empty string in place of null. UserBean
 * getters also strip the text "null" from the value they return, without storing that stripped
 * result. Callers get these defaults only by reading through the getters.
 */
package com.jallatix.chat.model;

public class userInfo {

    private OperatorBean operator;
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public OperatorBean getOperator() {
        return operator;
    }

    public void setOperator(OperatorBean operator) {
        this.operator = operator;
    }

    public static class OperatorBean {

        private int id;
        private String loginName;
        private String realName;
        private String contactTel;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Only the login name also maps the exact text "null" to ""; the realName, contactTel,
         * workphoto and yiwugouuserid getters map only null, so a "null" string passes through
         * them.
         */
        public String getLoginName() {
            if (loginName == null || loginName.equals("null"))
                loginName = "";
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getRealName() {
            if (realName == null)
                realName = "";
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getContactTel() {
            if (contactTel == null)
                contactTel = "";
            return contactTel;
        }

        public void setContactTel(String contactTel) {
            this.contactTel = contactTel;
        }

        public String getWorkphoto() {
            if (workphoto == null)
                workphoto = "";
            return workphoto;
        }

        public void setWorkphoto(String workphoto) {
            this.workphoto = workphoto;
        }

        private String workphoto;


        /**
         * Returned as stored, with no default for null.
         */
        public String getLeaderLoginName() {
            return leaderLoginName;
        }

        public void setLeaderLoginName(String leaderLoginName) {
            this.leaderLoginName = leaderLoginName;
        }

        private String leaderLoginName;

        public String getYiwugouuserid() {
            if (yiwugouuserid == null)
                yiwugouuserid = "";
            return yiwugouuserid;
        }

        public void setYiwugouuserid(String yiwugouuserid) {
            this.yiwugouuserid = yiwugouuserid;
        }

        private String yiwugouuserid;

    }

    public static class UserBean {

        private String shopId;
        private String userId;
        private String shopName;
        private String shopAddress;
        private String mobile;
        private String photo;
        private String type;
        private String quyu;

        /**
         * shopId and userId are returned as stored, unlike the other getters of this bean.
         */
        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Null is stored as ""; then every occurrence of "null" is removed from the returned copy
         * only, so "abnullcd" returns "abcd" while the field keeps "abnullcd".
         */
        public String getShopName() {
            if (shopName == null)
                shopName = "";
            return shopName.replace("null", "");
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopAddress() {
            if (shopAddress == null)
                shopAddress = "";
            return shopAddress.replace("null", "");
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public String getMobile() {
            if (mobile == null)
                mobile = "";
            return mobile.replace("null", "");
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPhoto() {
            if (photo == null)
                photo = "";
            return photo.replace("null", "");
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        /**
         * A missing type defaults to "0" and is stored, but a literal "null" returns "" after the
         * replace, so the two absent cases give different results.
         */
        public String getType() {
            if (type == null)
                type = "0";
            return type.replace("null", "");
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Same rule as getShopName: null is stored as "", and "null" is removed from the returned
         * text.
         */
        public String getQuyu() {
            if (quyu == null)
                quyu = "";
            return quyu.replace("null", "");
        }

        public void setQuyu(String quyu) {
            this.quyu = quyu;

        }


    }
}

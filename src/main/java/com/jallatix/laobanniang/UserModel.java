/*
 * Wraps one user record in a single user field, and UserBean holds profile, shop and ranking data
 * as plain fields with getters and setters. Several getters replace a null field with a default
 * and write that default back into the field, so after the first get the bean holds "0" or ""
 * instead of null. getTurnoverNum also parses the stored text as a long and clamps anything below
 * 1000000 to "0". Fields typed Object hold whatever was stored, with no conversion.
 */
package com.jallatix.laobanniang;

public class UserModel {

    /**
     * Null until setUser is called, and getUser returns it without a default.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * createTime and updateTime are primitive longs, while many profile fields are untyped Object.
     * votecount is a String here, unlike the int in VoteModel.VoteListBean.
     */
    public static class UserBean {

        private String createUser;
        /**
         * A primitive long, so an unset time reads as 0 rather than null.
         */
        private long createTime;
        private String updateUser;
        private long updateTime;
        private String status;
        private String userId;
        /**
         * Object fields carry any stored value unchecked, so callers must cast or call toString
         * themselves and handle null.
         */
        private Object nativePlace;
        private Object dateBirth;
        private Object mobile;


        private String photo;
        private Object degree;
        private Object speciality;
        private Object gender;
        private String manifesto;
        private String story;
        private Object rank;

        private String userName;
        private String boothNo;
        private String boothModel;
        private Object boothId;
        private String subMarket;
        private String shopInfo;
        private String openId;
        private String shopUrlId;
        private String floor;
        private String shopName;
        private Object realUserId;
        private String voteRank;
        private String turnoverNum;
        private Object political;
        private String turnoverRank;
        private String generalRank;
        private String votecount;

        // Turnover below 1000000 is reported as "0"
        public String getTurnoverNum() {
            // A missing value is stored as "0" so the parse below always has text to read.
            if (turnoverNum==null){
                turnoverNum="0";
            }
            // Long.valueOf needs a whole-number string. "1500000" passes through unchanged and
            // "999999" is overwritten with "0". Text such as "12.5" throws NumberFormatException.
            // The overwrite stays in the field until setTurnoverNum is called again.
            if (Long.valueOf(turnoverNum)<1000000){
                turnoverNum="0";
            }
            return turnoverNum;
        }

        /**
         * Null becomes "0" and is kept in the field, so a rank of "0" can mean either a missing
         * value or a stored zero.
         */
        public String getGeneralRank() {
            if (generalRank==null){
                generalRank="0";
            }
            return generalRank;
        }

        public void setGeneralRank(String generalRank) {
            this.generalRank = generalRank;
        }

        public void setTurnoverNum(String turnoverNum) {
            this.turnoverNum = turnoverNum;
        }

        /**
         * Same null-to-"0" write-back as getGeneralRank, so a missing vote rank reads as "0".
         */
        public String getVoteRank() {
            if (voteRank==null){
                voteRank="0";
            }
            return voteRank;
        }

        public void setVoteRank(String voteRank) {
            this.voteRank = voteRank;
        }

        /**
         * Same null-to-"0" write-back, so a missing turnover rank reads as "0" from then on.
         */
        public String getTurnoverRank() {
            if (turnoverRank==null){
                turnoverRank="0";
            }
            return turnoverRank;
        }

        public void setTurnoverRank(String turnoverRank) {
            this.turnoverRank = turnoverRank;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Object getNativePlace() {
            return nativePlace;
        }

        public void setNativePlace(Object nativePlace) {
            this.nativePlace = nativePlace;
        }

        public Object getDateBirth() {
            return dateBirth;
        }

        public void setDateBirth(Object dateBirth) {
            this.dateBirth = dateBirth;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        /**
         * Returns "" for a missing photo and stores it, so callers can split or join the result
         * without a null check.
         */
        public String getPhoto() {
            if (photo==null){
                photo="";
            }
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }


        public Object getSpeciality() {
            return speciality;
        }

        public void setSpeciality(Object speciality) {
            this.speciality = speciality;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getManifesto() {
            return manifesto;
        }

        public void setManifesto(String manifesto) {
            this.manifesto = manifesto;
        }

        public String getStory() {
            return story;
        }

        public void setStory(String story) {
            this.story = story;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        /**
         * Like createTime, an unset update time reads as 0.
         */
        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getBoothNo() {
            return boothNo;
        }

        public void setBoothNo(String boothNo) {
            this.boothNo = boothNo;
        }

        public String getBoothModel() {
            return boothModel;
        }

        public void setBoothModel(String boothModel) {
            this.boothModel = boothModel;
        }

        public Object getBoothId() {
            return boothId;
        }

        public void setBoothId(Object boothId) {
            this.boothId = boothId;
        }


        /**
         * Returns the raw String with no default, so it can be null, unlike the rank getters.
         */
        public String getVotecount() {
            return votecount;
        }

        public void setVotecount(String votecount) {
            this.votecount = votecount;
        }


        public Object getRank() {
            return rank;
        }

        public void setRank(Object rank) {
            this.rank = rank;
        }

        public String getSubMarket() {
            return subMarket;
        }

        public void setSubMarket(String subMarket) {
            this.subMarket = subMarket;
        }

        public String getShopInfo() {
            return shopInfo;
        }

        public void setShopInfo(String shopInfo) {
            this.shopInfo = shopInfo;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        /**
         * Null becomes "" and is written back, so callers building text from the shop URL id do
         * not meet null.
         */
        public String getShopUrlId() {
            if (shopUrlId==null){
                shopUrlId="";
            }
            return shopUrlId;
        }

        public void setShopUrlId(String shopUrlId) {
            this.shopUrlId = shopUrlId;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        /**
         * Same "" write-back as getShopUrlId.
         */
        public String getShopName() {
            if (shopName==null){
                shopName="";
            }
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }


        public Object getDegree() {
            return degree;
        }

        public void setDegree(Object degree) {
            this.degree = degree;
        }

        public Object getPolitical() {
            return political;
        }

        public void setPolitical(Object political) {
            this.political = political;
        }

        public Object getGender() {
            return gender;
        }

        public void setGender(Object gender) {
            this.gender = gender;
        }

        /**
         * No default here, so this can be null. VoteListBean keeps the same field as a String that
         * defaults to "".
         */
        public Object getRealUserId() {
            return realUserId;
        }

        public void setRealUserId(Object realUserId) {
            this.realUserId = realUserId;
        }
    }
}

/*
 * Holds one page of vote data: two lists of VoteListBean entries plus pageSize and cpage, all
 * plain fields with no defaults. VoteListBean is the per-person record that ListAdapter binds. Its
 * getters for photo, turnover, ranks and realUserId swap null for a default and store it back in
 * the field. getTurnoverNum also clamps values below 1000000 to "0", which is exactly the value
 * ListAdapter tests to choose its fixed label.
 */
package com.jallatix.laobanniang;

import java.util.List;

public class VoteModel {

    /**
     * Neither list is initialised, so a missing one reads as null. Check for null before passing
     * it to ListAdapter.setDatas, whose getItemCount calls size().
     */
    private List<VoteListBean> listUser;
    /**
     * Primitive ints, so an unset pageSize or cpage reads as 0.
     */
    private int pageSize;
    private int cpage;
    private List<VoteListBean> voteList;

    public List<VoteListBean> getListUser() {
        return listUser;
    }

    public void setListUser(List<VoteListBean> listUser) {
        this.listUser = listUser;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCpage() {
        return cpage;
    }

    public void setCpage(int cpage) {
        this.cpage = cpage;
    }

    public List<VoteListBean> getVoteList() {
        return voteList;
    }

    public void setVoteList(List<VoteListBean> voteList) {
        this.voteList = voteList;
    }


    /**
     * ListAdapter binds this record. turnoverNum, voteRank and turnoverRank are declared below
     * their accessors, which Java allows. createTime is a long but updateTime is an Object.
     */
    public static class VoteListBean {

        private Object createUser;
        private long createTime;
        private Object updateUser;
        private Object updateTime;
        private String status;
        private String userId;
        private Object nativePlace;
        private Object dateBirth;
        private Object mobile;
        private Object political;
        private String photo;
        private Object degree;
        private Object speciality;
        private Object gender;
        private String manifesto;
        private String story;
        private Object rank;
        /**
         * A primitive int, so an unset count reads as 0. ListAdapter converts it with
         * String.valueOf before display.
         */
        private int votecount;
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
        private String realUserId;

        // Turnover below 1000000 is reported as "0"
        public String getTurnoverNum() {
            // A missing value is stored as "0" so Long.valueOf below has text to parse.
            if (turnoverNum==null){
                turnoverNum="0";
            }
            // "1500000" is returned as is and "999999" becomes "0". A non-integer string such as
            // "12.5" throws NumberFormatException, and that would surface inside ListAdapter's
            // bind. The "0" is stored in the field until setTurnoverNum replaces it.
            if (Long.valueOf(turnoverNum)<1000000){
                turnoverNum="0";
            }
            return turnoverNum;
        }

        public void setTurnoverNum(String turnoverNum) {
            this.turnoverNum = turnoverNum;
        }

        /**
         * ListAdapter sets this straight into a TextView, so a missing vote rank shows as "0" and
         * the default stays stored.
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
         * Same null-to-"0" write-back, which gives ListAdapter text to display for a missing
         * turnover rank.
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

        private String turnoverNum;
        private String voteRank;
        private String turnoverRank;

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
         * ListAdapter calls split(",") on this and takes element 0. The "" default gives split a
         * string even when no photo is set, and "a.jpg,b.jpg" yields "a.jpg".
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

        /**
         * A primitive long, so an unset creation time reads as 0.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getCreateUser() {
            return createUser;
        }

        public void setCreateUser(Object createUser) {
            this.createUser = createUser;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public Object getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(Object updateUser) {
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

        public int getVotecount() {
            return votecount;
        }

        public void setVotecount(int votecount) {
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
         * Unlike in UserBean, this getter and getShopName return the raw field, which can be null.
         */
        public String getShopUrlId() {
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

        public String getShopName() {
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
         * Null becomes "" and is stored back. Here realUserId is a String, while UserBean keeps it
         * as an Object with no default.
         */
        public String getRealUserId() {
            if (realUserId==null){
                realUserId="";
            }
            return realUserId;
        }

        public void setRealUserId(String realUserId) {
            this.realUserId = realUserId;
        }
    }
}

/*
 * Carries the tracking lookup result: a success flag, a text name and the dated rows.
 */
package com.jallatix.kuaidi100;

import java.util.List;

/** reply of ship/getshipdetailinfo.htm: a shipment's tracking rows, newest first */
public class KuaidiSearchItem {
    /**
     * Java leaves this false unless it is set, so a reply without the field reads as a failure.
     */
    private boolean resultFlag;
    private String expTextName;
    /**
     * Index 0 is the newest row; null until set.
     */
    private List<DataBean> data;

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getExpTextName() {
        return expTextName;
    }

    public void setExpTextName(String expTextName) {
        this.expTextName = expTextName;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** one tracking row */
    public static class DataBean {
        /**
         * time and context are both kept as the text received, and no date parsing happens here.
         */
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}

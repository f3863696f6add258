/*
 * Sign-in reward summary holding day counts, streak length, point totals, a rules text and a day
 * string. Each value sits in a private field with one getter and setter pair. No value here is
 * computed from another.
 */
package net.bravitec.model;

public class GetSignBeanEntity {

    /**
     * additionalDay and additionalDayBean carry the same note but are separate fields. Nothing
     * copies one into the other, so each must be set on its own.
     */
    private int additionalDay;  //每日连续签到赠送积分  int
    /**
     * count and serialSignNum are set independently. Nothing keeps the streak length at or below
     * the total day count.
     */
    private int count;  //签到天数  number
    /**
     * sumBean is stored as given and is not derived from commonBean or the additional point
     * fields.
     */
    private int sumBean;    //赠送总积分  int
    private int commonBean;  //普通用户连续赠送积分  int
    private int serialSignNum;  //连续签到天数  number
    private int additionalMonthBean;   // 连续签到7天后赠送积分  int
    private int additionalDayBean;//  每日连续签到赠送积分  int
    /**
     * The rules are one String that this class neither parses nor applies.
     */
    private String signBeanRules;// 赠送规则  string
    /**
     * The sign-in day is a String, not a date type, so comparing days needs parsing first.
     */
    private String day;  //签到时间  string

    public int getAdditionalDay() {
        return additionalDay;
    }

    public void setAdditionalDay(int additionalDay) {
        this.additionalDay = additionalDay;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSumBean() {
        return sumBean;
    }

    public void setSumBean(int sumBean) {
        this.sumBean = sumBean;
    }

    public int getCommonBean() {
        return commonBean;
    }

    public void setCommonBean(int commonBean) {
        this.commonBean = commonBean;
    }

    public int getSerialSignNum() {
        return serialSignNum;
    }

    public void setSerialSignNum(int serialSignNum) {
        this.serialSignNum = serialSignNum;
    }

    public int getAdditionalMonthBean() {
        return additionalMonthBean;
    }

    public void setAdditionalMonthBean(int additionalMonthBean) {
        this.additionalMonthBean = additionalMonthBean;
    }

    public int getAdditionalDayBean() {
        return additionalDayBean;
    }

    public void setAdditionalDayBean(int additionalDayBean) {
        this.additionalDayBean = additionalDayBean;
    }

    public String getSignBeanRules() {
        return signBeanRules;
    }

    public void setSignBeanRules(String signBeanRules) {
        this.signBeanRules = signBeanRules;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}

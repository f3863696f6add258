/*
 * A serializable coupon record made only of public mutable fields. They cover availability and
 * receive flags, stock and receive counts, validity times, amounts and rate, and strategy, type
 * and limit codes. There are no methods, so nothing keeps the flags and int status codes
 * consistent with each other.
 */
package net.bravitec.model;

import java.io.Serializable;

public class CouponEntity implements Serializable {
    public boolean canReceive;//是否可领取
    public boolean isCannotUse;//是否不可使用
    //领取状态
    public boolean hasGot;
    public String desc;
    public String couponName;
    public String couponNo;
    /**
     * Status, type and flag codes in this class are plain ints or booleans with no constants or
     * range checks, so any value a caller assigns is kept.
     */
    public int generateStatus;
    public int couponId;
    public int marketLimitNum;
    public int marketRmNum;
    public int generateNum;
    public int remainedNum;
    public int receiveCnt;
    public int isUseful;
    public String brief;
    public String strategyNames;
    public String couponRecordId;
    public String reason;
    public int position;
    public int grantType;
    /**
     * Every time value in this class is a String rather than a numeric timestamp, so ordering or
     * comparing times requires parsing them first.
     */
    public String currentTime;
    public int cpNum;
    public int status;
    public int dealerId;
    public int createId;
    public int updateId;
    public int categoryType;
    public String createTime;
    public int isGet;
    public String gtEndTime;
    public String gtStartTime;
    public String updateTime;
    public int useStatus;//'使用状态 0:正常 1:不能使用',
    public String useEndtime;
    public String useStarttime;
    public int platform;
    /**
     * Rate and money values are doubles, so sums or differences of coupon amounts are binary
     * floating point and can carry small rounding errors.
     */
    public double couponRate;
    public int strategyType;//策略类型 (1-满减券 优惠金额为固定值 2-折扣券，优惠金额为折扣 3-免邮券 ，优惠金额是免邮费 )',
    public int couponType;//来源 1 线下优惠券或者 2 线上优惠券券活动、3 满减券
    public int limitType;//限制类型 1按商品，2按品牌，3按分类，0全部
    public int rankId;//排名Id
    public int isFreeShipping;
    public boolean isSelect;
    public double minimumAmount;//优惠券最小金额
    public double couponAmount;//优惠券面值
    public int isCheck;//是否可以勾选
    public int isDynamic;//是否兑换
}

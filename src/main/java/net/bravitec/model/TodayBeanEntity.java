/*
 * Plain mutable data holder for two int counts, each with a getter and setter, both 0 until set.
 */
package net.bravitec.model;

public class TodayBeanEntity {

	/**
	 * sumBean : 0  今天得到的(总)
	 * serialSignNum : 0   连续签到几天
	 */

	private int sumBean;
	private int serialSignNum;

	public int getSumBean() {
		return sumBean;
	}

	public void setSumBean(int sumBean) {
		this.sumBean = sumBean;
	}

	public int getSerialSignNum() {
		return serialSignNum;
	}

	public void setSerialSignNum(int serialSignNum) {
		this.serialSignNum = serialSignNum;
	}
}

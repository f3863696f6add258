/*
 * Account profile. Mobile, email, user name, telephone, dealer name and rank can each be read and
 * written; id and dealerId have setters but no getters.
 */
package net.bravitec.model;

public class MyAccountItem {

    /**
     * The boxed Integers (id, dealerId, rank) can be null. Unboxing getRank() into an int throws
     * NullPointerException while rank is unset.
     */
    private Integer id;
    private String mobile;
    private String email;
    private String userName;
    private Integer dealerId;
    private String telephone;
    private String dealerName;
    private Integer rank;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDealerId(Integer dealerId) {
        this.dealerId = dealerId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}

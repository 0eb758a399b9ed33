/*
 * Holds one country's phone settings: name, area code, number rule, remark, and default and
 * register flags. It is filled either by setters or by copying from a CountryItem. rule and remark
 * are kept as Object and turned into strings on read. getCountryRemark, getCountryNum and
 * getPhoneNumberRule return the same values as getRemark, head and getRule.
 */
package com.sydevia.data;

/**
 * 国际区域实体
 */

public class PhoneLocalResp {
    private int id;
    private String country;
    /**
     * Boxed, so it can be null when never set, unlike def, which defaults to false.
     */
    private Boolean register;
    private boolean def;
    private String head;
    private Object rule;
    private Object remark;

    public PhoneLocalResp() {
    }

    /**
     * A null item leaves every field at its default. Otherwise name, index, rule and area code are
     * copied into country, remark, rule and head.
     */
    public PhoneLocalResp(CountryItem item) {
        if (item == null) {
            return;
        }
        country = item.getName();
        remark = item.getIndex();
        rule = item.getRule();
        head = item.getAreaCode();
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getRegister() {
        return register;
    }

    public void setRegister(Boolean register) {
        this.register = register;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setRule(Object rule) {
        this.rule = rule;
    }

    /**
     * Any stored object is returned through toString, so an Integer remark of 12 reads as "12";
     * null stays null.
     */
    public String getRemark() {
        return remark == null ? null : remark.toString();
    }

    public String getRule() {
        return rule == null ? null : rule.toString();
    }

    public String getCountryRemark() {
        return getRemark();
    }

    public String getCountryNum() {
        return head;
    }

    public String getPhoneNumberRule() {
        return getRule();
    }
}

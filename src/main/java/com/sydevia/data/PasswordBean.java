/*
 * Splits a space-separated string of key:value items into a user and a password, then exposes both
 * through getters, setters and toString.
 */
package com.sydevia.data;

import com.lib.sdk.bean.StringUtils;

/*  密码编码类 */
public class PasswordBean {
    private String user;
    private String pwd;

    /**
     * Only items with keys p1 (user) and p2 (password) are used. A null str, or an item like "p1:"
     * whose split has no second part, throws inside the try. The exception is printed and the bean
     * parsed so far is returned.
     */
    public static PasswordBean decEncode(String str){
        PasswordBean bean = new PasswordBean();
        try{
            String[] arr =str.split(" ");
            for (String item:arr){
                item = item.trim();
                if(item.contains(":")){
                    // Only the part after the first colon is kept: "p2:ab:cd" sets pwd to "ab".
                    String[] itemData =item.split(":");
                    if("p1".equals(itemData[0])){
                        bean.setUser(itemData[1]);
                    }else if("p2".equals(itemData[0])){
                        bean.setPwd(itemData[1]);
                    }
                    // Runs after every item with a colon. For example, "p1:admin p2:abc" ends with
                    // both fields "", because the 3-character password trips the check.
                    if(!StringUtils.isStringNULL(bean.pwd) && bean.pwd.length() <= 3){
                        bean.pwd = "";
                        bean.user = "";
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }
    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        return "PasswordBean{" +
                "user='" + user + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}

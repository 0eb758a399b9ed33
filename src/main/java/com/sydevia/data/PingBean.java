/*
 * Wraps a PingInnerBean result with a Name and a Ret code, exposed through plain getters and
 * setters.
 */
package com.sydevia.data;

public class PingBean {
  private PingInnerBean Ping;

  private String Name;

  private int Ret;

  public PingInnerBean getPing() {
    return Ping;
  }

  public void setPing(PingInnerBean Ping) {
    this.Ping = Ping;
  }

  public String getName() {
    return Name;
  }

  public void setName(String Name) {
    this.Name = Name;
  }

  public int getRet() {
    return Ret;
  }

  public void setRet(int Ret) {
    this.Ret = Ret;
  }
}

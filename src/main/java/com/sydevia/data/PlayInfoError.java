/*
 * Holds three strings describing a play error (error number, preview mode and process). It has
 * getters, setters and a toString that prints all three in quotes, with a null field printed as
 * null.
 */
package com.sydevia.data;

public class PlayInfoError {

  private String error_num;
  private String preview_mode;
  private String process;

  public String getError_num() {
    return error_num;
  }

  public String getPreview_mode() {
    return preview_mode;
  }

  public String getProcess() {
    return process;
  }

  public void setError_num(String error_num) {
    this.error_num = error_num;
  }

  public void setPreview_mode(String preview_mode) {
    this.preview_mode = preview_mode;
  }

  public void setProcess(String process) {
    this.process = process;
  }

  @Override public String toString() {
    return "PlayInfoError{" +
            "error_num='" + error_num + '\'' +
            ", preview_mode='" + preview_mode + '\'' +
            ", process='" + process + '\'' +
            '}';
  }
}

/*
 * Pulls an integer out of bracketed or parenthesised parts of a version-like string. Both methods
 * return 0 when the input is empty, the delimiters are missing or misplaced, or the enclosed text
 * fails AppUtils.isNumeric.
 */
package com.sydevia.utils;

import com.lib.sdk.bean.StringUtils;

import app.util.AppUtils;

public class ParamParser {

  //解析形如[119]里面的119
  public static int parseIndexAt(String value,int index){
      if(StringUtils.isStringNULL(value)){
          return 0;
      }

      String tmp = "";
      // Index 0 reads the second "[...]" group and index 1 the last one; any other index skips
      // both cases. For "a[1]b[119]" with index 0, the two "[" are at 1 and 5 and "]" at 9, giving
      // 119.
      switch (index){
          case 0:
              int firstOpen = value.indexOf("[");
              int secondOpen = value.indexOf("[",firstOpen+1);
              int close = value.indexOf("]", secondOpen);
              if (secondOpen == close || close == -1) {
                  return 0;
              }
               tmp = value.substring(secondOpen + 1, close);
               break;
          case 1:
              int lastClose = value.lastIndexOf("]");
              int lastOpen = value.lastIndexOf("[");
              if (lastClose <= lastOpen) {
                  return 0;
              }
               tmp = value.substring(lastOpen + 1, lastClose);
              break;
      }

       
       if(AppUtils.isNumeric(tmp)){
           return Integer.parseInt(tmp);
       }

       return 0;
  }

  //适配形如1.1.1(119)里面的119
  public static int parseParenIndex(String value){
      if(StringUtils.isStringNULL(value)){
          return 0;
      }
      int open = value.indexOf("(");
      // For "1.1.1(119)", open is 5 and close is 9, so the substring is "119".
      int close = value.indexOf(")",open);

      if (open== close || close == -1) {
          return 0;
      }

      String tmp = value.substring(open + 1, close);


      if(AppUtils.isNumeric(tmp)){
          return Integer.parseInt(tmp);
      }

      return 0;
  }

     
}

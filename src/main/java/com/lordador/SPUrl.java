/*
 * Builds text made of title followed by url, where only the url part is made clickable by a
 * URLSpan.
 */
package com.lordador;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;

public class SPUrl {
  String title = "";
  String url = "";
  public  SPUrl(String title,String url){
    this.title = title;
    this.url = url;
  }
  public SpannableString getSp(){
    SpannableString sp = new SpannableString(title+url);
    // For a 5-character title and a 10-character url, the span covers offsets 5 to 15.
    sp.setSpan(new URLSpan(url),title.length(), title.length()+url.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return sp;
  }
}

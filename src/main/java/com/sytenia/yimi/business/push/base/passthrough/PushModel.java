/*
 * Serializable push payload that PushTransActivity receives as an intent extra and forwards as
 * JSON. Some string fields default to empty strings, while the rest start as null. The nested
 * Alert holds a body, an image and a title.
 */
package com.sytenia.yimi.business.push.base.passthrough;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

public class PushModel implements Serializable, ProguardKeep {
  public static final String PUSH_TYPE_MESSAGE = "msg";
  public static final String PUSH_TYPE_OPEN_LIVE = "open_live";
  public static final String WEB = "web";
  /**
   * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
   */
  public static final long serialVersionUID = -8268152195856307222L;
  public String taskid;

  /**
   * Kept as a string here, while NotifyPushModel stores its timestamp as a long.
   */
  public String timestamp;
  public String abs = "";
  public String type = "";
  /**
   * Defaults to an empty string, which PushTransActivity depends on when it calls replace on the
   * link.
   */
  public String link = "";
  public String client_config = "";
  public String cmd = "";
  public String badge;
  public int inside_show;
  public String title;
  public String peerid;
  public String subtitle;
  public String sendid;
  public String md5;
  public String busi_type;
  public String seqid;
  public String image_url;
  public String pop_limit;
  public String extra_link;
  public String extra_text;
  public String extra_color;
  public String extra_style;
  public String data;
  public Alert alert;

  public PushModel() {}

  public static class Alert implements Serializable, ProguardKeep {
    public String body;
    public String image;
    public String title;
  }
}

/*
 * Pretty-number styling: colors and an image address, plus an id and BaseModel's error fields.
 */
package com.quavatro.ingkee.common.plugin.model;

public class PrettyNumberModel extends BaseModel {
    public String background_color;//背景颜色
    public String font_color; //字体颜色
    public String hang_pic; //靓号图片地址
    public int id;
}

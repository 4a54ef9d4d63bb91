/*
 * Plain public-field record for one photo entry, with its URLs, texts, comment count and share
 * data.
 */
package com.mirodor.aimeishow.bean;

public class MFTPhotoData {
    public String PhotoUrl;
    public String PhotoID;
    public int CommentCount; // 评论数
    public String Phone; // 手机
    public String PhotoThumb; // 图片缩略图
    public String PhotoIntro; // 图片描述
    public String Keyword; // 图片关键字
    public String PhotoName; // 图片名称
    public String sid;

    public String share_id;
    public int needtocomplete; // 是否需要补充图片描述：1-需要，0-不需要
}

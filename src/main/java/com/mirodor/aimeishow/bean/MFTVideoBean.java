package com.mirodor.aimeishow.bean;

import java.util.List;

/**
 * Fields are public and filled directly. videolist holds the video URLs.
 */
public class MFTVideoBean {
    /*
     * 标题 : title, 关键字 : keywords, 点击量 : click,
     * 价格 : money, 创建时间 : create_time, 视频URL : videolist, 缩略图 : litpic
     */
    public int id;
    public String title;
    public String keywords;
    public int click;
    public int money;
    public String create_time;
    public List<String> videolist;
    public String litpic;
}

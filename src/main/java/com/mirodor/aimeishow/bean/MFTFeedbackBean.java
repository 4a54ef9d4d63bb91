/*
 * Plain holder for one feedback entry: the user, message, reply and their times as text.
 */
package com.mirodor.aimeishow.bean;

public class MFTFeedbackBean {
    public String username;
    public String content;
    public String reply;
    public String dateline;
    public String re_dateline;
}

/*
 * Pairs a numeric id with a display name for a choice.
 */
package com.mirodor.aimeishow.bean;

public class MFTChooseBean {

    public long id;
    public String name;
}

/*
 * Holds one question title and its options, each option pairing an image reference with a
 * description; the getter returns the stored list itself, so changes to it show up in the bean.
 */
package com.mirodor.aimeishow.bean;

import java.util.List;

/**
 * 问答实体
 */
public class MFTQuesBean {

    private String title;
    private List<QuesOption> listOptions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<QuesOption> getListOptions() {
        return listOptions;
    }

    public void setListOptions(List<QuesOption> listOptions) {
        this.listOptions = listOptions;
    }

    public static class QuesOption {
        public String img;
        public String desc;

        public QuesOption(String img, String desc) {
            this.img = img;
            this.desc = desc;
        }
    }
}

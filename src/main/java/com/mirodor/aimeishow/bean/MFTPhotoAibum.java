/*
 * Describes one photo album by its name, count, path and uri strings plus the MFTPhotoItem entries
 * it holds, a list that starts empty and can be replaced whole through setBitList.
 */
package com.mirodor.aimeishow.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MFTPhotoAibum implements Serializable {

    private static final long serialVersionUID = 1L;

    public MFTPhotoAibum() {
    }

    public MFTPhotoAibum(String name, String count, String path, String uri) {
        this.name = name;
        this.count = count;
        this.path = path;
        this.uri = uri;
    }

    public String name;
    public String count;
    public String path;
    public String uri;
    public List<MFTPhotoItem> bitList = new ArrayList<MFTPhotoItem>();

    public List<MFTPhotoItem> getBitList() {
        return bitList;
    }

    public void setBitList(List<MFTPhotoItem> bitList) {
        this.bitList = bitList;
    }

    /**
     * The text lists name, count, path and bitList but not uri.
     */
    @Override
    public String toString() {
        return "PhotoAibum [name=" + name + ", count=" + count + ", path="
                + path + ", bitList=" + bitList + "]";
    }

}

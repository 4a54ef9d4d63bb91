/*
 * Describes a folder of images, with its cover and image list, whose identity is its path compared
 * without regard to case.
 */
package com.dalbeto.bean;

import java.util.List;

public class JKFolderData {

    public String name;

    public String path;

    public JKImageData cover;


    public List<JKImageData> images;

    @Override
    public boolean equals(Object o) {

        boolean bRet = false;
        try {

            JKFolderData bt = (JKFolderData) o;

            bRet = bt != null && this.path.equalsIgnoreCase(bt.path);
        } catch (ClassCastException e) {

            e.printStackTrace();

            bRet = super.equals(o);
        }

        return bRet;

    }

    @Override
    public int hashCode() {
        int h = 0;
        if (path != null) {
            for (int i = 0; i < path.length(); i++) {
                // Folding each character to lower case gives paths that equalsIgnoreCase treats as
                // equal the same hash; "A" and "a" both give 97.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
            }
        }
        return h;
    }

}

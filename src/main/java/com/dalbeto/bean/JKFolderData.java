package com.dalbeto.bean;

import java.util.List;

public class JKFolderData {

    public String name;

    public String path;

    public JKImageData cover;


    public List<JKImageData> images;

    /**
     * Equal when paths match ignoring case; a non-folder argument falls back to Object.equals.
     */
    @Override
    public boolean equals(Object o) {

        boolean bRet = false;
        try {

            JKFolderData bt = (JKFolderData) o;

            bRet = this.path.equalsIgnoreCase(bt.path);
        } catch (ClassCastException e) {

            e.printStackTrace();

            bRet = super.equals(o);
        }

        return bRet;

    }

}

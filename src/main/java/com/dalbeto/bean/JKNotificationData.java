/*
 * Pairs an Android Notification with an int ID, which are null and 0 until the setters are called.
 */
package com.dalbeto.bean;

import android.app.Notification;

public class JKNotificationData {

    private Notification Notifi = null;

    private int ID = 0;

    public Notification getNotifi() {

        return Notifi;
    }

    public void setNotifi(Notification nfNotifi) {

        Notifi = nfNotifi;
    }

    public int getID() {

        return ID;
    }

    public void setID(int nID) {

        ID = nID;
    }

}

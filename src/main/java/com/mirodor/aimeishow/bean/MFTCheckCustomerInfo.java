/*
 * Holds an SMS code with integer action and second fields.
 */
package com.mirodor.aimeishow.bean;

public class MFTCheckCustomerInfo {

    public String   sms_code ;
    public int      action ;
    public int      second ;
    
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.mirodor.aimeishow.bean;

public class MFTUpdateMain {
}

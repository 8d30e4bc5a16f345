/*
 * Holds a single phone number as a public mutable string field.
 */
package com.welbevo.stsdk.login.bean;

public class PhoneData {

    public String phone;
}

/*
 * Manual check that calls getUserInfo with a sample client id.
 */
package com.cylezo.api;

public class test
{
    public static void main(String[] args)
    {
        UserApi userApi = new UserApi();
        userApi.getUserInfo("code2@yy.sample0001");
    }
}

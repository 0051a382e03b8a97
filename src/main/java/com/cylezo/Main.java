/*
 * Prints the getPopList response for a fixed sample domain.
 */
package com.cylezo;

import com.cylezo.api.PopAddrApi;

public class Main
{

    public static void main(String[] args)
    {
        PopAddrApi api = new PopAddrApi();
        System.out.print(api.getPopList("test.sample0001"));
    }
}

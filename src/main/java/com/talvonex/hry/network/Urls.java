/*
 * HOST is read from hry.host once, when Urls is first used, so the property must be set before
 * then and must end with a slash, since the paths are appended directly.
 */
package com.talvonex.hry.network;

/**
 * Addresses of the shop's backend. The system property hry.host sets the base address; by
 * default it is the shop stand-in (stubs/server) on this machine.
 */
public class Urls {

    private static final String HOST = System.getProperty("hry.host", "http://localhost:8089/");

    public static final String SHOP_RED_ENVELOPES_LIST = HOST + "shop/red_envelopes/list";

    public static final String SHOP_RED_ENVELOPES_USE_CONDITION = HOST + "shop/red_envelopes/use_condition";
}

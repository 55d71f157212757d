package com.jalrotia.intent;

/**
 * HTTP头部
 */
public class HttpConstants {

    /**
     * 缓存控制
     */
    public static final String CACHE_CONTROL = "cache-control";
    
    /**
    *  Cookie
    */
   public static final String COOKIE = "cookie";
    
    /**
     * 缓存时间控制
     */
    public static final String EXPIRES = "expires";
    
}

// Stand-in for the Hikvision 6.x demo's constants (not in the tree): the video platform's address and account.
package com.demo.sdk6x.constants;

public class Constants {
    public static String ADDR = "https://localhost";
    public static String ADDR_yhm = "admin";
    public static String ADDR_mm = "";
}

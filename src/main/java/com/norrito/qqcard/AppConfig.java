package com.norrito.qqcard;

public class AppConfig {
    /**
     * Ads are only ever shown when this is true, and ImagesActivity also skips them for pick or
     * capture requests.
     */
    public static boolean adEnabled = false;

    /**
     * The ad is shown when a random value in 0.0-1.0 is below this value.
     */
    public static float adProbability = 0.5f;

    public static String homeUrl = "http://app-home.example/app/qqcard/index.html";
    //百度图片墙搜索地址
    public static String baiduSearchUrl = "http://wapp.baidu.com/" +
            "f/q-0--1C0D21BD50C91C8A74A489761C721C1E-sz%401320_1004%2C-2-3-0--1/m?" +
            "word=%E7%85%A7%E7%89%87%E5%A2%99&tn6=bdISP&tn4=bdKSW&tn7=bdPSB&lp=6093&lm=16842752&sub4=%E8%BF%9B%E5%90%A7";

    public static int screenHeight;
    public static int screenWidth;
    public static float ratio;
}

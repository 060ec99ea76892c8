package sah.photo.video.music.lovecallerid.Love_CallerID;

import java.util.ArrayList;
import java.util.Random;

public class LoveCaller {
    public static int startAd = 0, counter, temp, moreTotal, splashTotal;
    public static int height, width;
    public static boolean flag1 = true, testflag = true,flag2=true,flag3=true,flag4=true,flag5=true,flag6=true;

    public static ArrayList<String> moreIMG;
    public static ArrayList<String> splashIMG;
    public static ArrayList<String> moreId;
    public static boolean gcmflag=true;


    public static int minBig = 3;
    public static int maxBig = 5;
    /**
     * Returns a value in [min, max], both ends included; with the defaults minBig 3 and maxBig 5
     * that is 3, 4 or 5. A new Random is built on every call.
     */
    public static int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

}

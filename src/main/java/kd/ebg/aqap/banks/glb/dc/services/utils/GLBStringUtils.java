package kd.ebg.aqap.banks.glb.dc.services.utils;

import java.util.regex.Pattern;

public class GLBStringUtils {
    private static final Pattern BLANK = Pattern.compile("\\s+");

    /**
     * 去掉空格、制表符和换行符. Applied to the text that is signed and to the text that is sent, so
     * the two are the same.
     */
    public static String replaceBlank(String str) {
        return BLANK.matcher(str).replaceAll("");
    }
}

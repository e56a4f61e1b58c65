// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.bos.dataentity.resource;

public class ResManager {
    /** 多语言文本: the stand-in has one language and gives the text itself. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}

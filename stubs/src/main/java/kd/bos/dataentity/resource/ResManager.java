// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.bos.dataentity.resource;

public class ResManager {
    /** The stand-in has no translations: it returns the text as given. */
    public static String loadKDString(String text, String resId, String project, Object... args) {
        return text;
    }
}

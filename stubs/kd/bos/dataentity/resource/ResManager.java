package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's resource manager (the host platform can't be had here). There
 * are no resource bundles here, so a text is loaded as itself.
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, SubSystemType systemType) {
        return text;
    }
}

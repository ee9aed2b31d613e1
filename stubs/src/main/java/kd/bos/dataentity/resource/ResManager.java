package kd.bos.dataentity.resource;

/**
 * Stand-in of the platform's resource manager: there are no translations, so the text is returned.
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}

/*
 * Stand-in for the bank front-end framework's resource manager: gives back the text it is handed,
 * as no other language resources are shipped.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}

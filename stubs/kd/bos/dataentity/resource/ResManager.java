// Stand-in for the host platform's kd.bos.dataentity.resource.ResManager: no resource files exist here,
// so the given text is returned as it is.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}

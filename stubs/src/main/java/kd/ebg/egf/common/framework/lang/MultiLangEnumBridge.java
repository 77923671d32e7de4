// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.lang;

/** A text with its resource id; the stand-in has no translations. */
public class MultiLangEnumBridge {
    private final String text;

    public MultiLangEnumBridge(String text, String resId, String project) {
        this.text = text;
    }

    public String getDescription() {
        return text;
    }
}

// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.receipt.parse.impl;

/** Reads fields from a receipt file name: the name without its extension, split on getFileSplit(). */
public abstract class AbstractFileParser {
    private String[] parts = new String[0];

    public abstract String getFileSplit();

    /** The platform hands the parser the name of the file to read. */
    public void setFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot < 0 ? fileName : fileName.substring(0, dot);
        parts = base.split(java.util.regex.Pattern.quote(getFileSplit()), -1);
    }

    public String getParsedString(int index) {
        return parts[index];
    }

    public int getFileSplitLength() {
        return parts.length;
    }
}

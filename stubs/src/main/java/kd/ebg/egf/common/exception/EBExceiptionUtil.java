// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static RuntimeException serviceException(Throwable cause) {
        return new RuntimeException(cause.getMessage(), cause);
    }

    public static RuntimeException serviceException(String message) {
        return new RuntimeException(message);
    }

    public static RuntimeException serviceException(String message, Throwable cause) {
        return new RuntimeException(message + " " + cause.getMessage(), cause);
    }
}

// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;

public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    /** A new config whose marked fields hold the login's parameter of that name, else the default. */
    public <T> T buildConfig(Class<T> type, String bankLoginId) {
        EBContext context = EBContext.getContext();
        if (!bankLoginId.equals(context.getBankLoginID())) {
            throw new ReceiptException("unknown bank login " + bankLoginId);
        }
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                EBConfigMark mark = field.getAnnotation(EBConfigMark.class);
                if (mark != null) {
                    String value = context.getBankParameters().get(mark.name());
                    field.setAccessible(true);
                    field.set(config, value != null ? value : mark.defaultValue());
                }
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new ReceiptException(e);
        }
    }
}

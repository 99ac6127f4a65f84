package alrelix.dlc.eula.util;

/**
 * Puts bindings in place of the {0}, {1}, ... placeholders of a message.
 */
public class NLSBind {

    public static String bind(String message, String binding) {
        return bind(message, new String[] { binding });
    }

    public static String bind(String message, String binding1, String binding2) {
        return bind(message, new String[] { binding1, binding2 });
    }

    /**
     * A placeholder without a binding stays as it is.
     */
    public static String bind(String message, String[] bindings) {
        if (message == null || bindings == null) {
            return message;
        }
        String bound = message;
        for (int idx = 0; idx < bindings.length; idx++) {
            bound = bound.replace("{" + idx + "}", String.valueOf(bindings[idx]));
        }
        return bound;
    }
}

package javax.comm;

/** Stands in for the Java Communications API's PortInUseException (javax.comm). */
public class PortInUseException extends Exception {

    public PortInUseException(String message) {
        super(message);
    }
}

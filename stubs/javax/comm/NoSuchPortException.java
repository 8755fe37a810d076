package javax.comm;

/** Stands in for the Java Communications API's NoSuchPortException (javax.comm). */
public class NoSuchPortException extends Exception {

    public NoSuchPortException(String message) {
        super(message);
    }
}

package javax.comm;

/** Stands in for the Java Communications API's UnsupportedCommOperationException (javax.comm). */
public class UnsupportedCommOperationException extends Exception {

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}

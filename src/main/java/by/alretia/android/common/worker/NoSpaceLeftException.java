/*
 * Unchecked signal that storage is full; ComplexTask reports it as ERROR_NO_SPACE and rolls back
 * the chain.
 */
package by.alretia.android.common.worker;

public class NoSpaceLeftException extends ExecutionRuntimeException {

    public NoSpaceLeftException() {
    }

    public NoSpaceLeftException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoSpaceLeftException(String detailMessage) {
        super(detailMessage);
    }

    public NoSpaceLeftException(Throwable throwable) {
        super(throwable);
    }
}

/*
 * Unchecked base for failures a chain step may throw; ComplexTask reports it as ERROR and rolls
 * back, and two subclasses get more specific statuses.
 */
package by.alretia.android.common.worker;

public class ExecutionRuntimeException extends RuntimeException {
	
    private static final long serialVersionUID = 8352434108989406553L;

    public ExecutionRuntimeException() {
	}

	public ExecutionRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ExecutionRuntimeException(String detailMessage) {
		super(detailMessage);
	}
	
	public ExecutionRuntimeException(Throwable throwable) {
		super(throwable);
	}

}

/*
 * Unchecked signal that a download timed out; ComplexTask reports it as ERROR_TIMEOUT and rolls
 * back the chain.
 */
package by.alretia.android.common.worker;

public class DownloadTimeoutException extends ExecutionRuntimeException {

	public DownloadTimeoutException() {
		
	}
	
	public DownloadTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public DownloadTimeoutException(String detailMessage) {
		super(detailMessage);
	}
	
	public DownloadTimeoutException(Throwable throwable) {
		super(throwable);
	}

}

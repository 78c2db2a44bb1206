/*
 * Stand-in for the bank front-end framework's exception factory. A pay-unknown exception tells the
 * host that a payment's outcome is not known, unlike a plain service error.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static class PayUnknownException extends EBServiceException {
        public PayUnknownException(String message) {
            super(message);
        }
    }

    public static EBServiceException payUnknownException(String message) {
        return new PayUnknownException(message);
    }

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        EBServiceException exception = new EBServiceException(message);
        exception.initCause(cause);
        return exception;
    }
}

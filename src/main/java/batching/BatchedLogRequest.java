/*
 * Value class behind LogRequestBatch that wraps a list of log requests. Equality, hashing and text
 * output all follow the wrapped list.
 */
package batching;

import androidx.annotation.NonNull;

import java.util.List;

final class BatchedLogRequest extends LogRequestBatch {

    private final List<LogRequest> logRequests;

    BatchedLogRequest(List<LogRequest> logRequests) {
        // Rejecting null here means equals and hashCode can use the list without null checks.
        if (logRequests == null) {
            throw new NullPointerException("Null logRequests");
        } else {
            // The caller's list is stored by reference, so later changes to it show through this
            // batch.
            this.logRequests = logRequests;
        }
    }

    @NonNull
    public List<LogRequest> getLogRequests() {
        return this.logRequests;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof LogRequestBatch) {
            LogRequestBatch that = (LogRequestBatch)o;
            return this.logRequests.equals(that.getLogRequests());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Equal lists give equal hashes, which keeps this consistent with equals.
        return 1000003 ^ this.logRequests.hashCode();
    }

    public String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}

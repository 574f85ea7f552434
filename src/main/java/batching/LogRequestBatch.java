/*
 * Batch of log requests, with a factory that returns the list-backed implementation and a builder
 * for the encoding configuration.
 */
package batching;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.util.List;

import encoding.EncodingConfig;
import encoders.EncoderBuilder;

@AutoValue
public abstract class LogRequestBatch {

    @NonNull
    public static LogRequestBatch create(@NonNull List<LogRequest> requests) {
        // A null list throws NullPointerException from the constructor.
        return new BatchedLogRequest(requests);
    }

    @NonNull
    public static EncodingConfig builder() {
        // The encoder is configured from LogSource.CONFIG and leaves out null values.
        return new EncoderBuilder().configureWith(LogSource.CONFIG).ignoreNullValues(true).build();
    }

    @NonNull
    public abstract List<LogRequest> getLogRequests();
}

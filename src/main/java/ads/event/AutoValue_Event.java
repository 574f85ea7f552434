/*
 * Immutable Event holding an optional code, a required payload and a required priority, with
 * equals, hashCode and toString built from all three fields.
 */
package ads.event;

import androidx.annotation.Nullable;

final class AutoValue_Event<T> extends Event<T> {

  private final Integer code;
  private final T payload;
  private final Priority priority;

  AutoValue_Event(@Nullable Integer code, T payload, Priority priority) {
    this.code = code;
    // Payload and priority must not be null, and this is what lets equals and hashCode call them
    // without null checks.
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Nullable
  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Event counts as equal when its code, payload and priority match, even if it is a
    // different implementation class.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
          && this.payload.equals(that.getPayload())
          && this.priority.equals(that.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is mixed in by multiplying by 1000003 and then XORing in its hash; a null code
    // adds 0.
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority
        + "}";
  }

}

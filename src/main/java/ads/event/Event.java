package ads.event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {

  // Optional code describing the event; events created by of() leave it null.
  @Nullable
  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();

  /**
   * Gives a null code and Priority.DEFAULT; a null payload throws NullPointerException.
   */
  public static <T> Event<T> of(T payload) {
    return new AutoValue_Event<T>(null, payload, Priority.DEFAULT);
  }
}

package util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Provides methods to {@link #checkArgument check conditions}, {@link #checkState check the
 * object's internal state},  {@linkplain #checkNotEmpty  check strings}, or
 * {@linkplain #checkNotNull  check null-safety}.
 */
@Deprecated
public final class Assertions {

  /**
   * Throws an IllegalArgumentException if the {@code expression} is false.
   *
   * @param expression a boolean expression.
   * @throws IllegalArgumentException if {@code expression} is false.
   */
  public static void checkArgument(boolean expression) {
    if (!expression) {
      // Thrown without a message. Use the two-argument form when the cause must be visible.
      throw new IllegalArgumentException();
    }
  }

  /**
   * Throws an IllegalArgumentException if the {@code expression} is false.
   *
   * @param expression a boolean expression.
   * @param errorMessage The message for the thrown exception.
   * @throws IllegalArgumentException if {@code expression} is false.
   */
  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      // errorMessage is only converted on failure, so passing an object defers its toString. A
      // null message becomes "null".
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /**
   * Throws IndexOutOfBoundsException if value is not in the range [lower, upper).
   *
   * @param value the value to check.
   * @param lower the lower bound of the range.
   * @param upper the upper bound of the range.
   * @return the checked value.
   * @throws IndexOutOfBoundsException if value is not in the range [lower, upper).
   */
  public static int checkIndexInRange(int value, int lower, int upper)
      throws IndexOutOfBoundsException {
    // Lower is inclusive and upper exclusive, so 5 in [0, 5) throws while 4 passes. If lower >=
    // upper, every value throws.
    if (value < lower || value >= upper) {
      throw new IndexOutOfBoundsException();
    }
    return value;
  }

  /**
   * Ensures that an object reference is not null.
   *
   * @param reference an object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null.
   */
  public static <T> T checkNotNull(@Nullable T reference) {
    if (reference == null) {
      // NullPointerException is for a null argument. checkStateNotNull throws
      // IllegalStateException for a null the instance itself holds.
      throw new NullPointerException();
    }
    return reference;
  }

  /**
   * Ensures that a String reference is not null or empty.
   *
   * @param string a String reference
   * @return the non-null, non-empty reference that was validated
   * @throws IllegalArgumentException if {@code string} is null or empty
   */
  public static String checkNotEmpty(@Nullable String string) {
    // Both null and "" fail. A string of spaces passes.
    if (TextUtils.isEmpty(string)) {
      throw new IllegalArgumentException();
    }
    return string;
  }

  /**
   * Ensures the truth of an expression involving the state of the calling instance, but not
   * involving any parameters to the calling method.
   *
   * @param expression  a boolean expression
   * @throws IllegalStateException if {@code expression} is false
   */
  public static void checkState(boolean expression) {
    if (!expression) {
      // IllegalStateException, unlike checkArgument, so callers can tell bad state from a bad
      // argument.
      throw new IllegalStateException();
    }
  }

  /**
   * Ensures the truth of an expression involving the state of the calling instance, but not
   * involving any parameters to the calling method.
   *
   * @param expression  a boolean expression
   * @param errorMessage The message for the thrown exception.
   * @throws IllegalStateException if {@code expression} is false
   */
  public static void checkState(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

  /**
   * Ensures that the given object reference is not null. Upon successful validation returns {@code
   * reference} for inline use.
   *
   * @param reference An object reference.
   * @return The non-null reference that was validated.
   * @throws IllegalStateException if {@code reference} is null.
   */
  public static <T> T checkStateNotNull(@Nullable T reference) {
    if (reference == null) {
      throw new IllegalStateException();
    }
    return reference;
  }

  /**
   * Ensures that the given object reference is not null. Upon successful validation returns
   * {@code reference} for inline use.
   *
   * @param reference An object reference.
   * @param errorMessage The message for the thrown exception.
   * @return The non-null reference that was validated.
   * @throws IllegalStateException if {@code reference} is null.
   */
  public static <T> T checkStateNotNull(@Nullable T reference, Object errorMessage) {
    if (reference == null) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
    return reference;
  }
}

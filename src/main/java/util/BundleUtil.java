package util;

import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Util methods for dealing with {@link Bundle} instances.
 */
@Deprecated
public final class BundleUtil {

  /**
   * Resolved lazily and shared by all callers. Two threads may both look it up, each storing an
   * equivalent Method.
   */
  @Nullable private static Method getIBinderMethod;

  /**
   * Returns the IBinder stored under the given key. See {@link Bundle#getBinder(String)}.
   *
   * <p>This thin wrapper is needed because {@link Bundle#getBinder(String)} is only available at
   * API 18+. The API version is checked before calling {@link Bundle#getBinder(String)}. For older
   * versions, we use reflection to invoke {@code Bundle#getIBinder(String)}.
   */
  @Nullable
  public static IBinder getBinder(Bundle bundle, @Nullable String key) {
    if (Platform.SDK_INT >= 18) {
      return bundle.getBinder(key);
    } else {
      return getBinderReflectively(bundle, key);
    }
  }

  @SuppressWarnings("deprecation")
  @Nullable
  private static IBinder getBinderReflectively(Bundle bundle, @Nullable String key) {
    // A failed lookup leaves the field null, so every later call repeats the lookup and logs
    // again.
    if (getIBinderMethod == null) {
      try {
        getIBinderMethod = Bundle.class.getMethod("getIBinder", String.class);
        getIBinderMethod.setAccessible(true);
      } catch (NoSuchMethodException e) {
        LogUtil.w("BundleUtil", "Failed to retrieve getIBinder method", e);
        return null;
      }
    }
    try {
      // Invocation failures return null, the same as an absent key, so callers cannot tell the two
      // apart.
      return (IBinder) getIBinderMethod.invoke(bundle, key);
    } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
      LogUtil.w("BundleUtil", "Failed to invoke getIBinder via reflection", e);
      return null;
    }
  }

}

/*
 * Static helpers for metadata entries: populateEntry leaves the builder untouched and both getters
 * return null.
 */
package metadata;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

import media.MediaFormat;
import media.MediaInfo;

/**
 * A utility class for metadata related operations.
 */
@SuppressWarnings("deprecation")
public final class MetadataUtil {

  public static void populateEntry(Metadata.Entry entry, MediaInfo.Builder builder) {

  }

  /**
   * Callers must handle null, which is returned for every entry.
   */
  @Nullable
  public static MediaFormat getEntryInfo(Metadata.Entry entry) {
    return null;
  }

  @Nullable
  public static byte[] getEntryData(Metadata.Entry entry) {
    return null;
  }
}

package metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * A receiver of metadata.
 */
@Deprecated
public interface MetadataOutput {

  /**
   * Receives metadata.
   *
   * @param metadata The metadata.
   */
  void onMetadata(Metadata metadata);
}

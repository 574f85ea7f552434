package metadata;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Decodes {@link Metadata} from binary data.
 */
@Deprecated
public interface MetadataDecoder {

  /**
   * Decodes the given input buffer.
   *
   * @param inputBuffer the buffer to decode.
   * @return the decoded metadata, or null.
   */
  @Nullable
  Metadata decode(DecoderInputBuffer inputBuffer);
}

package metadata;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

import util.Assertions;

/**
 * Metadata decoder base class.
 */
@Deprecated
public abstract class MetadataDecoderBase implements MetadataDecoder {
  @SuppressWarnings("ByteBufferBackingArray")
  @Override
  @Nullable
  public final Metadata decode(DecoderInputBuffer inputBuffer) {
    // Subclasses may read buffer.array() from index 0, since the data must be non-null, at
    // position 0, array-backed and at array offset 0.
    ByteBuffer buffer = Assertions.checkNotNull(inputBuffer.data);
    Assertions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
    // The checks above run even for decode-only buffers, which return null without reaching
    // decodeBuffer.
    return inputBuffer.isDecodeOnly() ? null : decodeBuffer(inputBuffer, buffer);
  }

  /**
   * Decodes the given buffer.
   *
   * @param buffer The buffer to decode.
   * @return The metadata output by the decoder.
   */
  @Nullable
  protected abstract Metadata decodeBuffer(DecoderInputBuffer buffer, ByteBuffer data);
}

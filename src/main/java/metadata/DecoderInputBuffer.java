package metadata;

import decoder.SampleBuffer;

/**
 * Holds input for a decoder.
 */
@Deprecated
public final class DecoderInputBuffer extends SampleBuffer {

  /**
   * Public and mutable. It stays 0 until a caller sets it.
   */
  public long timeUs;

  public DecoderInputBuffer() {
    super(1);
  }
}

package media.seek;

import audio.SeekHeader;

import com.google.android.exoplayer2.C;

import extractor.ConstantBitrateSeekMap;

/**
 * A seek map for constant bitrate streams, calculated from the bitrate and frame size in the header.
 */
@Deprecated
/* package */ final class BitrateSeekMap extends ConstantBitrateSeekMap implements SeekMapWithDataEnd {

  /**
   * Bitrate and frame size come from the header; the base class turns byte positions into times
   * from them.
   */
  public BitrateSeekMap(long inputLength, long firstFramePosition, SeekHeader.Info headerInfo,
      boolean allowSeeksIfLengthUnknown) {
    super(
        inputLength,
        firstFramePosition,
        headerInfo.bitrate,
        headerInfo.frameSize,
        allowSeeksIfLengthUnknown);
  }

  /**
   * No data end is known for this stream, so the unset position is returned.
   */
  @Override
  public long getDataEndPosition() {
    return C.POSITION_UNSET;
  }

  @Override
  public long getTimeUs(long position) {
    return positionToTimeUs(position);
  }
}

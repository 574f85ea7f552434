package media.seek;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.metadata.id3.MlltFrame;

import util.Util;

import extractor.SeekMap;
import extractor.SeekPoint;

/**
 * An MP3 {@link SeekMap} that interpolates a MLLT frame to locate sync frames within a stream.
 */
@Deprecated
/* package */ final class MlltSeekMap implements SeekMapWithDataEnd {

  private final long durationUs;
  private final long[] referencePositions;
  private final long[] referenceTimesMs;

  public static MlltSeekMap fromMlltFrame(long firstFramePosition, MlltFrame mlltFrame,
      long durationUs) {
    int numberOfReferences = mlltFrame.bytesDeviations.length + 1;
    long[] referencePositions = new long[numberOfReferences];
    long[] referenceTimesMs = new long[numberOfReferences];
    referencePositions[0] = firstFramePosition;
    referenceTimesMs[0] = 0;
    for (int index = 1; index < numberOfReferences; ++index) {
      referencePositions[index] = referencePositions[index - 1]
          + (mlltFrame.bytesBetweenReference + mlltFrame.bytesDeviations[index - 1]);
      referenceTimesMs[index] = referenceTimesMs[index - 1]
          + (mlltFrame.millisecondsBetweenReference + mlltFrame.millisecondsDeviations[index - 1]);
    }
    return new MlltSeekMap(referencePositions, referenceTimesMs, durationUs);
  }

  /**
   * Linearly interpolates a value or finds the closest value in an array.
   *
   * <p>Finds the floor index of {@code in} in {@code ins}. If that is the last index, it returns
   * the entries of {@code ins} and {@code values} at that index. Otherwise it returns {@code in}
   * together with the value linearly interpolated between the two nearest entries of
   * {@code values}.
   *
   * @param in The input value.
   * @param ins The input values from which to interpolate.
   * @param values The values from which to interpolate.
   * @return The input and the interpolated value.
   */
  private static Pair<Long, Long> interpolate(long in, long[] ins, long[] values) {
    // Example: ins {0, 100}, values {0, 1000}, in 25 gives fraction 0.25 and output 250. Equal
    // neighbouring ins give fraction 0 to avoid dividing by zero.
    int index = Util.binarySearchFloor(ins, in, true, true);
    long insLower = ins[index];
    long valuesLower = values[index];
    int indexUpper = index + 1;
    // At or past the last entry the stored pair is returned instead of in, so the result never
    // goes beyond the table.
    if (indexUpper == ins.length) {
      // 'in' is out of upper bounds, so return latest value.
      return Pair.create(insLower, valuesLower);
    }
    long insUpper = ins[indexUpper];
    long valuesUpper = values[indexUpper];
    double fraction = insUpper == insLower ? 0 : (((double) in - insLower) / (insUpper - insLower));
    // The cast cuts off the fraction, so outputs round toward zero, e.g. 0.3 * 1000 + 0 gives 300.
    long output = (long) (fraction * (valuesUpper - valuesLower)) + valuesLower;
    return Pair.create(in, output);
  }

  private MlltSeekMap(long[] referencePositions, long[] referenceTimesMs, long durationUs) {
    this.referencePositions = referencePositions;
    this.referenceTimesMs = referenceTimesMs;
    // An unset duration is taken from the last reference time, e.g. 5000 ms becomes
    // 5,000,000 us.
    this.durationUs = durationUs == C.TIME_UNSET ? Util.msToUs(referenceTimesMs[referenceTimesMs.length - 1])
        : durationUs;
  }

  // SeekMap implementation.

  @Override
  public long getDataEndPosition() {
    return C.POSITION_UNSET;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    // Clamped to [0, durationUs] before the ms conversion, so negative or too-late seeks land at
    // the ends.
    long timeMs = Util.usToMs(Util.clamp(timeUs, 0, durationUs));
    Pair<Long, Long> timeMsAndDataStartOffset = interpolate(timeMs, referenceTimesMs, referencePositions);
    timeUs = Util.msToUs(timeMsAndDataStartOffset.first);
    long position = timeMsAndDataStartOffset.second;
    return new SeekMap.SeekPoints(new SeekPoint(timeUs, position));
  }

  @Override
  public long getTimeUs(long position) {
    long timeMs = interpolate(position, referencePositions, referenceTimesMs).second;
    return Util.msToUs(timeMs);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

}

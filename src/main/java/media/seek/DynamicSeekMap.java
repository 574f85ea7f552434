package media.seek;

import util.LongArray;
import util.Util;

import extractor.SeekMap;
import extractor.SeekPoint;

/**
 * A {@link SeekMap} built from sampled pairs of time and byte position. The duration can be
 * updated after construction.
 */
@Deprecated
/* package */ final class DynamicSeekMap implements SeekMapWithDataEnd {

  /**
   * Returned as is by getDataEndPosition and never changed.
   */
  private final long dataEndPosition;
  private final LongArray timesUs;
  private final LongArray positionsBytes;
  private long durationUs;

  public DynamicSeekMap(long durationUs, long startBytes, long dataEndPosition) {
    this.durationUs = durationUs;
    this.dataEndPosition = dataEndPosition;
    timesUs = new LongArray();
    positionsBytes = new LongArray();
    // The seed point (0 us, startBytes) keeps both lists non-empty, so index size()-1 is always
    // valid.
    timesUs.add(0L);
    positionsBytes.add(startBytes);
  }

  /**
   * Returns whether {@code timeUs} lies less than 100 ms after the last sampled time.
   *
   * @param timeUs The time of the frame.
   * @return Whether the frame is within 100 ms of the last sample.
   */
  public boolean isWithinTail(long timeUs) {
    // 100000 us is 100 ms. With a last sample at 2,000,000 us, 2,050,000 is within the tail and
    // 2,100,000 is not. Any time earlier than the last sample also counts as within it.
    return timeUs - timesUs.get(timesUs.size() - 1) < 100000;
  }

  /**
   * Adds a new data point unless the frame lies within 100 ms of the last sample.
   *
   * @param timeUs The time of the frame.
   * @param bytes The byte position of the frame.
   */
  public void addSample(long timeUs, long bytes) {
    // Earlier or close times are skipped, so timesUs stays strictly increasing for the binary
    // search. positionsBytes is searched too, so callers must add bytes in nondecreasing order.
    if (!isWithinTail(timeUs)) {
      timesUs.add(timeUs);
      positionsBytes.add(bytes);
    }
  }

  /**
   * Sets the duration of the underlying stream.
   *
   * @param durationUs The duration of the stream.
   */
  /* package */ void setDurationUs(long durationUs) {
    this.durationUs = durationUs;
  }

  // SeekMap implementation.

  @Override
  public long getDataEndPosition() {
    return dataEndPosition;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    int floorIndex = Util.binarySearchFloor(timesUs, timeUs, true, true);
    SeekPoint floorSeekPoint =
        new SeekPoint(timesUs.get(floorIndex), positionsBytes.get(floorIndex));
    // A point only when the time hits a sample exactly or lies at or after the last one; otherwise
    // the floor and the next sample bracket it.
    if (floorSeekPoint.timeUs == timeUs || floorIndex == timesUs.size() - 1) {
      return new SeekMap.SeekPoints(floorSeekPoint);
    }
    int ceilingIndex = floorIndex + 1;
    SeekPoint ceilingSeekPoint =
        new SeekPoint(timesUs.get(ceilingIndex), positionsBytes.get(ceilingIndex));
    return new SeekMap.SeekPoints(floorSeekPoint, ceilingSeekPoint);
  }

  @Override
  public long getTimeUs(long position) {
    // Returns the time of the sample at or before the position, with no interpolation.
    int index = Util.binarySearchFloor(positionsBytes, position, true, true);
    return timesUs.get(index);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }
}

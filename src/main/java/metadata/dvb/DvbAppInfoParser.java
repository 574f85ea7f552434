/*
 * Decodes a DVB application information section into a Metadata of AppInfoTable entries.
 * decodeBuffer checks the first byte for the table id and hands the whole buffer to
 * parseAppInfoSection. That method walks the section header, then each application entry, taking
 * its version, a base URL from 0x02 descriptors and a name from 0x15 descriptors. An entry is
 * kept, as the version plus the base URL followed by the name, only when both strings were found;
 * with no kept entry the result is null.
 */
package metadata.dvb;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;

import metadata.DecoderInputBuffer;
import metadata.MetadataDecoderBase;

import util.BitReader;

import common.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class DvbAppInfoParser extends MetadataDecoderBase {

  @Nullable
  private static Metadata parseAppInfoSection(BitReader sectionData) {
    sectionData.skipBits(12); // table_id (8), section_syntax_indicator (1), reserved (3)
    int sectionLength = sectionData.readBits(12);
    // getPosition counts bytes, so sectionEnd is a byte offset. For example, a section_length of
    // 100 read at byte 3 gives 3 + 100 - 4 = 99.
    int sectionEnd = sectionData.getPosition() + sectionLength - 4; // Exclude the CRC.

    sectionData.skipBits(44); // table_id_extension (16) reserved (2), version_number (5),
    // current_next_indicator (1), section_number (8), last_section_number (8), reserved (4),
    sectionData.skipBytes(sectionData.readBits(12)); // common_descriptor_length
    // These 16 bits come just before the application loop; the loop below is bounded by sectionEnd
    // instead.
    sectionData.skipBits(16);

    List<AppInfoTable> applicationInformation = new ArrayList<>();
    while (sectionData.getPosition() < sectionEnd) {
      // Skip 48 bit application_identifier() ->
      //   organization_id (32)
      //   application_id (16)
      sectionData.skipBits(48);
      int applicationVersion = sectionData.readBits(8);
      sectionData.skipBits(4); // reserved (4)

      int applicationProfileInfoLength =
          sectionData.readBits(12); // application_profiles_info_length
      int applicationProfileEnd = sectionData.getPosition() + applicationProfileInfoLength;

      String applicationName = null;
      String applicationBaseUrl = null;
      while (sectionData.getPosition() < applicationProfileEnd) {
        int descriptorTag = sectionData.readBits(8);
        int descriptorLength = sectionData.readBits(8);

        int endOfDescriptorPosition = sectionData.getPosition() + descriptorLength;
        if (descriptorTag == 0x02) {
          int transportProtocolLabel = sectionData.readBits(16);
          sectionData.skipBits(8); // transport_protocol_lable
          if (transportProtocolLabel == 0x03) {
            // Each pass reads one length-prefixed base URL and skips its extensions, so when there
            // are several bases the last one wins.
            while (sectionData.getPosition() < endOfDescriptorPosition) {
              int urlLength = sectionData.readBits(8); // URL_length
              // URL_base_byte
              applicationBaseUrl = sectionData.readString(urlLength, Charsets.DEFAULT_CHARSET);
              int numUrlExtensions = sectionData.readBits(8);
              for (int i = 0; i < numUrlExtensions; i++) {
                int urlExtensionLength = sectionData.readBits(8); // URL extension length
                sectionData.skipBytes(urlExtensionLength);
              }
            }
          }
        } else if (descriptorTag == 0x15) {
          applicationName = sectionData.readString(descriptorLength, Charsets.DEFAULT_CHARSET);
        }
        // setPosition takes a bit offset, hence the factor 8. Jumping to the descriptor's end
        // skips any bytes left unread, including the whole body of an unhandled tag.
        sectionData.setPosition(endOfDescriptorPosition * 8);
      }
      sectionData.setPosition(applicationProfileEnd * 8);

      // For example, a base "b/" and a name "n" give the string "b/n".
      if (applicationName != null && applicationBaseUrl != null) {
        applicationInformation.add(new AppInfoTable(applicationVersion,
            applicationBaseUrl + applicationName));
      }
    }
    return applicationInformation.isEmpty() ? null : new Metadata(applicationInformation);
  }

  @Nullable
  @Override
  protected Metadata decodeBuffer(DecoderInputBuffer buffer, ByteBuffer data) {
    byte tableId = data.get();
    if (tableId == 0x74) { // App Info section table ID
      // The reader spans the backing array from its start to the limit, so parseAppInfoSection
      // meets the table_id byte again and skips it with its first 12 bits. Other table ids yield
      // null.
      return parseAppInfoSection(new BitReader(data.array(), data.limit()));
    }
    return null;
  }
}

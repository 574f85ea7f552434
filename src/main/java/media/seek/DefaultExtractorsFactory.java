/*
 * Supplies extractors for MP3 media. The two-argument form passes this factory to
 * ExtractorsFactories along with the URI and response headers, and the no-argument form returns
 * the Mp3Extractor set.
 */
package media.seek;

import android.net.Uri;

import java.util.List;
import java.util.Map;

import extractor.Extractor;
import extractor.ExtractorsFactories;
import extractor.ExtractorsFactory;

/**
 * {@link ExtractorsFactory} that creates the extractors provided by {@link Mp3Extractor}.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return ExtractorsFactories.createExtractors(this, uri, responseHeaders);
    }

    @Override
    public final Extractor[] createExtractors() {
        return Mp3Extractor.newExtractors();
    }
}

/*
 * Resolves incoming web links on the pt and www city-guide hosts to DeepLinkManager for the
 * deeplinkdispatch router. A fixed, read-only table of thirty URI templates is built once when the
 * class loads. parseUri scans that table in order and returns the first entry whose matches
 * accepts the URI, or null if none does. The templates cover the bare host with and without a
 * slash, and one or two path segments with and without a trailing slash, so each of these shapes
 * has its own entry. The table never changes after class load.
 */
package com.braririo.app.presentation.deep_links;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements the deeplinkdispatch Parser contract, so the dispatcher can hand it a URI string and
 * get back the DeepLinkEntry to route to, or null.
 */
public final class DeepLinkActivityDetailsModuleLoader implements Parser {

    /**
     * Every entry has type CLASS, target DeepLinkManager and a null method name, so a match only
     * tells the caller that DeepLinkManager handles the link. The templates differ only in host,
     * number of path segments and trailing slash. Wrapping Arrays.asList in unmodifiableList stops
     * callers from adding, removing or replacing entries, any of which would change what parseUri
     * returns.
     */
    public static final List<DeepLinkEntry> REGISTRY =
            Collections.unmodifiableList(
                    Arrays.asList(
        new DeepLinkEntry("https://pt.city-guide.example/{paramA}/{paramB}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://pt.city-guide.example/{paramA}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://pt.city-guide.example/{paramA}/{paramB}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}/{paramB}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://pt.city-guide.example/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://pt.city-guide.example",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://pt.city-guide.example/{paramA}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null),
        new DeepLinkEntry("https://www.city-guide.example/{paramA}",
            DeepLinkEntry.Type.CLASS, DeepLinkManager.class, null)));

    @Override
    public DeepLinkEntry parseUri(String uri) {
        // Order decides the result: the scan stops at the first match, so an entry earlier in
        // REGISTRY shadows any later entry that accepts the same URI, including an identical
        // template listed again further down.
        for (DeepLinkEntry entry : REGISTRY) {
            if (entry.matches(uri)) {
                return entry;
            }
        }
        // Null tells the dispatcher this parser has no route; for example, a URI that no template
        // accepts walks all thirty entries and ends here.
        return null;
    }
}

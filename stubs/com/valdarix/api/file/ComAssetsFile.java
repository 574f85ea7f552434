/* Stand-in for the DBT API (maker's own ad SDK) class ComAssetsFile: only the members this project calls; plain local behaviour. */
package com.valdarix.api.file;

public class ComAssetsFile {

    /**
     * The real SDK removes old cached ad source files. This stand-in keeps no cache, so there is
     * nothing to remove.
     */
    public static void deleteOldSource() {
    }
}

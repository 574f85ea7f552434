/*
 * Looks up Android resources by name and type in the app's own package. A key that lacks either
 * part counts as absent, and a zero result from getIdentifier means no match.
 */
package ads.channel;

import android.content.Context;

public class ResourceLookup {

    /**
     * True only when both key parts are set and getIdentifier finds a nonzero id.
     */
    public static boolean hasResource(Context context, ResourceKey resourceKey) {
        String type = resourceKey.getType();
        String name = resourceKey.getName();

        if (type != null && name != null)
            if (context.getResources().getIdentifier(name, type, context.getPackageName()) != 0)
                return true;

        return false;
    }

    /**
     * Returns 0 when either key part is null or no resource matches.
     */
    public static int getResourceId(Context context, ResourceKey resourceKey) {
        int resourceId = 0;
        String type = resourceKey.getType();
        String name = resourceKey.getName();

        if (type != null && name != null)
            resourceId = context.getResources().getIdentifier(name, type, context.getPackageName());

        return resourceId;
    }

    /**
     * With an id of 0 the Resources lookup throws NotFoundException, so check hasResource first;
     * getStringValue below behaves the same way.
     */
    public static int getIntValue(Context context, ResourceKey resourceKey) {
        return context.getResources().getInteger(getResourceId(context, resourceKey));
    }

    public static String getStringValue(Context context, ResourceKey resourceKey) {
        return context.getResources().getString(getResourceId(context, resourceKey));
    }

    public static class ResourceKey {
        private final String type;
        private final String name;

        // The resource name comes first, then its type (e.g. "string", "integer").
        public ResourceKey(String name, String type) {
            this.type = type;
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}

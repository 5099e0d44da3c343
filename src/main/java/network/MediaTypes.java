package network;

import okhttp3.MediaType;

/**
 * Content types of the request bodies the screens send.
 */
public class MediaTypes {

    /**
     * JSON in UTF-8, the type SyncService also sends its bodies with.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}

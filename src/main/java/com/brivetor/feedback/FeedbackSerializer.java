package com.brivetor.feedback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON (Gson, keys = field names) for crash information and playback problem reports.
 */
public class FeedbackSerializer {
    /**
     * A Gson instance is thread-safe, so one shared instance serves every sender and collector
     * thread.
     */
    private static final Gson GSON = new Gson();

    public static String serialize(Object info) {
        return GSON.toJson(info);
    }

    /**
     * Null for null, empty or unreadable JSON.
     */
    public static FeedbackInfo deserialize(String json) {
        try {
            // JsonSyntaxException extends JsonParseException, so malformed text also lands in the
            // catch.
            return GSON.fromJson(json, FeedbackInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

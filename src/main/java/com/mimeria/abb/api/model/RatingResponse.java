/*
 * Gson target for the rating endpoint: one enable flag plus the message texts for the first and
 * repeat prompts and for each star count. Fields absent from the JSON stay null or false.
 */
package com.mimeria.abb.api.model;

/** The API's rating config. */
public class RatingResponse {
    public Rating rating;

    public static class Rating {
        public boolean enabled;
        public String firstMessage;
        public String repeatMessage;
        public String oneStarMessage;
        public String twoStarMessage;
        public String threeStarMessage;
        public String fourStarMessage;
        public String fiveStarMessage;
    }
}

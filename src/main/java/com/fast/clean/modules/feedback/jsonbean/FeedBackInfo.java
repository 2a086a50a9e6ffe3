/*
 * Request body for a feedback submit: Feedback wraps a FeedbackContent with the email and composed
 * text.
 */
package com.fast.clean.modules.feedback.jsonbean;

public class FeedBackInfo {
    public static class Feedback{
        public long user_id;
        public FeedbackContent feedback;
    }

    public static class FeedbackContent{
        public String email;
        public String content;
        public String score;
    }
}

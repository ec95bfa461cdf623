/*
 * Response model for questionnaires, read as nested levels. Each questionnaire has a schema whose
 * properties map holds named screens. Each screen's properties map holds named steps, and each
 * step's properties.value object holds answer limits and choices. The layout mirrors JSON Schema,
 * where properties holds named children and required lists names. Under Gson, absent numeric and
 * boolean keys leave fields at 0 and false, so a missing limit cannot be told apart from zero.
 */
package ru.telledex.android.models.json.visit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class QuestionariesJson extends DefaultMstAnswer {

    @SerializedName("questionaries")
    public ArrayList<QuestionaryJson> questionaries;

    public static class QuestionaryJson {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("questionary_group")
        public String questionaryGroup;

        @SerializedName("schema")
        public QuestionarySchemaJson schema;

        /**
         * Start and end are kept as raw strings; no date parsing happens here.
         */
        @SerializedName("ends_at")
        public String ends_at;

        @SerializedName("starts_at")
        public String starts_at;

        @SerializedName("optional")
        public boolean optional;
    }

    public static class QuestionarySchemaJson {
        @SerializedName("properties")
        public Map<String, QuestionaryScreenJson> screens;
    }
    
    public static class QuestionaryScreenJson {
        @SerializedName("title")
        public String title;
        
        @SerializedName("subtitle")
        public String subtitle;

        @SerializedName("required")
        public List<String> required_steps ;
        
        @SerializedName("properties")
        public Map<String, QuestionaryStepJson> steps;
    }
    
    public static class QuestionaryStepJson {
        @SerializedName("question_id")
        public int questionId;

        @SerializedName("title")
        public String title;

        /**
         * Limits sit one level deeper, under properties then value, so reading them takes
         * step_properties.properties.
         */
        @SerializedName("properties")
        public StepProperties step_properties;

        @SerializedName("answer_type")
        public String answer_type;

        @SerializedName("photo_required")
        public boolean is_photo_required;

        /**
         * Read together with is_photo_required; if the key is absent the count stays 0.
         */
        @SerializedName("required_photo_qty")
        public int required_photo_count;
    }

    public static class StepProperties {
        @SerializedName("value")
        public Properties properties;
    }

    public static class Properties {
        @SerializedName("minimum")
        public int minimum;

        @SerializedName("maximum")
        public int maximum;

        @SerializedName("min_length")
        public int minCommentLength;

        @SerializedName("max_length")
        public int maxCommentLength;

        /**
         * Answer choices arrive as a plain string array and stay null when the key is absent.
         */
        @SerializedName("answers")
        public String[] answers;
    }

}

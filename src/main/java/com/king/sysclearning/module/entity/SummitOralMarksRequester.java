/*
 * Request body for submitting oral scores: the user, the book, and one Achievement per scored
 * sentence. Achievement starts as an empty list, so callers can add to it without a null check.
 */
package com.king.sysclearning.module.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SummitOralMarksRequester  implements Serializable{

    public String UserID;
    public String BookID;
    public ArrayList<SummitOralMarksRequesterAchievement> Achievement=new ArrayList<>();


    public static class SummitOralMarksRequesterAchievement  implements Serializable{

        /**
         * The boxed fields stay null until they are set.
         */
        public Integer SerialNumber;
        public Integer TextSerialNumber;
        public String AudioFileID;
        public Float Score;

    }

}

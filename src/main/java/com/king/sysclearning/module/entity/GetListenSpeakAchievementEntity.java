/*
 * Describes the listen-and-speak achievement reply: data holds sub-modules, each with finished and
 * required counts and a dated score history. History entries compare by AverageScore, so sorting
 * them puts lower scores first.
 */
package com.king.sysclearning.module.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetListenSpeakAchievementEntity extends GetSuccessEntity {

    /**
     * Package-private, with no accessor in this class.
     */
    GetListenSpeakAchievementEntityData data;

    public static class GetListenSpeakAchievementEntityData  implements Serializable{
        public ArrayList<GetListenSpeakAchievementEntityDataSubModules> SubModules;
    }

    public static class GetListenSpeakAchievementEntityDataSubModules  implements Serializable{
        //项目ID
        public String SecondModuleID;
        //中文名称
        public String SecondModuleName;
        //英文名称
        public String EnglishName;
        //完成次数
        public int FinishedTimes;
        //需要完成的次数
        public int RequiredTimes;
        public ArrayList<GetListenSpeakAchievementEntityDataSubModulesHistory> History;
    }

    public static class GetListenSpeakAchievementEntityDataSubModulesHistory  implements Serializable, Comparable<GetListenSpeakAchievementEntityDataSubModulesHistory> {
        //任务分数
        public Float AverageScore;
        //日期
        public String Date;

        @Override
        public int compareTo(GetListenSpeakAchievementEntityDataSubModulesHistory another) {
            // For example, 80.5 against 72 gives 1, equal scores give 0, and 72 against 80.5 gives
            // -1; a null AverageScore on either side throws NullPointerException when it is
            // unboxed.
            return AverageScore -another.AverageScore>0 ? 1 :AverageScore - another.AverageScore==0?0:-1 ;
        }
    }
}

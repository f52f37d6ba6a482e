/*
 * Describes the listen-and-speak list reply: overall finished and required counts plus a list of
 * entries. Each entry can hold its own nested List of the same type.
 */
package com.king.sysclearning.module.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetListenSpeakListEntity extends GetSuccessEntity {

    GetListenSpeakListEntityData data;

    public static class GetListenSpeakListEntityData  implements Serializable{
        //任务完成情况：已完成次数
        public int FinishedTimes;
        //任务完成情况：总任务数
        public int RequiredTimes;
        public ArrayList<GetListenSpeakListEntityDataList> List;

    }

    public static class GetListenSpeakListEntityDataList  implements Serializable{

        //序号
        public int SerialNumber;
        //录音文件URL标识
        public String AudioFileID;
        //播放次数
        public String PlayTimes;
        //照片路径
        public String Image;
        public String Content;
        /**
         * The same type nests here, so an entry can carry child entries.
         */
        public ArrayList<GetListenSpeakListEntityDataList> List;
        //（临时变量，listView中复用）本地录音文件地址
        public String lastRecordAudioAddress;
        //（临时变量，listView中复用）上次成绩
        public double lastScore;
        // 多一个整个课文的句子序列号
        public int TextSerialNumber;
        /**
         * An int score, while lastScore above is a double.
         */
        public int Score;
    }
}

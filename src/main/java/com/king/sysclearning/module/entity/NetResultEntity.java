package com.king.sysclearning.module.entity;

import java.io.Serializable;

/**
 * Outcome of one test request, shown by TestNetResultFragment.
 */
public class NetResultEntity implements Serializable {

    public String nameString;
    public String methodString;
    public String resultString;
    public String beanString;
    public String resultFormatString;
}

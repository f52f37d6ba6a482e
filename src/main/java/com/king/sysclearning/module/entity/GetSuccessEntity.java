package com.king.sysclearning.module.entity;

import java.io.Serializable;

/**
 * Reply envelope: Success and Message; subclasses add their data.
 */
public class GetSuccessEntity implements Serializable {

    public boolean Success;
    public String Message;
}
